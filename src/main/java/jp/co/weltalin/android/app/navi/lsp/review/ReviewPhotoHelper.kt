/*
 * Turns an image picked by URI into a JPEG file sized for upload. toFileObservable loads the URI
 * as a bitmap through ImageLoader, and the load callback hands the bitmap to emitCompressedFile.
 * That method rejects small images, scales very large ones down to about ten million pixels, picks
 * a JPEG quality from the estimated size, and writes the file to the cache directory. Failures
 * reach subscribers as PhotoUploadException. createImageFile separately names a file in the app's
 * external pictures directory.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import rx.Emitter
import rx.Observable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * コメント画像のファイル生成用ヘルパーです
 */
internal object ReviewPhotoHelper {

    private val cacheDirectory = MainApplication.getInstance().cacheDir
    private val picturesDirectory =
        MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    /**
     * File names come from this timestamp to the millisecond, so two files created within the same
     * millisecond get the same name.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.JAPAN)

    /**
     * Measures the size by fully encoding the bitmap at quality 100 into memory.
     */
    private fun getJpegSize(bitmap: Bitmap): Int {
        val os = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
        return os.toByteArray().size
    }

    private fun isOversized(bitmap: Bitmap): Boolean {
        // For example, 4000×3000 is 12,000,000 pixels, which is over the limit.
        return bitmap.width * bitmap.height > 10000000
    }

    private fun isLargeEnough(bitmap: Bitmap): Boolean {
        return bitmap.width >= 120 &&
            bitmap.height >= 120
    }

    private fun writeJpegFile(bitmap: Bitmap, quality: Int): File {
        // The cache file is named by the timestamp alone, with no extension.
        val file = File(cacheDirectory.absolutePath, dateFormat.format(Date()))
        val stream = FileOutputStream(file)
        // A recycled bitmap writes nothing, so an empty file is returned.
        if (!bitmap.isRecycled) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
        stream.close()
        return file
    }

    private fun scaleDown(bitmap: Bitmap): Bitmap {
        var result = bitmap
        if (isOversized(result)) {
            // The square root is taken because the factor applies to both sides. For 4000×3000 it
            // is sqrt(10M/12M) ≈ 0.913, giving 3651×2738, about 9.996M pixels.
            val scale =
                Math.sqrt((10000000.0 / (result.width * result.height).toDouble()))
            result = Bitmap.createScaledBitmap(
                result,
                (result.width * scale).toInt(),
                (result.height * scale).toInt(),
                true
            )
        }
        return result
    }

    fun createImageFile(): File? {
        val fileName = "${dateFormat.format(Date())}.jpg"
        // Returns null when the external pictures directory is unavailable. mkdir creates only the
        // last directory level.
        return picturesDirectory?.let {
            if (!it.exists()) {
                it.mkdir()
            }
            File(it, fileName)
        }
    }

    fun emitCompressedFile(emitter: Emitter<File>, resource: Bitmap) {
        // An image under 120 px on either side ends the stream with an error, and no file is
        // written.
        if (!isLargeEnough(resource)) {
            emitter.onError(PhotoUploadException())
            emitter.onCompleted()
            return
        }

        val scaledBitmap = scaleDown(resource)
        // This is the ratio of the 8,388,608-byte limit to the quality-100 size. For example,
        // 16,777,216 bytes gives 0.5.
        val scale = 8388608 / getJpegSize(scaledBitmap).toFloat()
        // A ratio above 1 gives quality 90. Otherwise the quality is 100×ratio, floored at 50. For
        // example, 0.5 gives 50, and a 12,000,000-byte estimate gives 69.
        val quality = if (scale > 1) 90 else (100 * scale).toInt().run {
            if (this < 50) 50 else this
        }
        val file = writeJpegFile(scaledBitmap, quality.run {
            if (this > 90) 90 else this
        })

        // The file written at the chosen quality can still exceed the limit; that case is reported
        // as an error instead of a file.
        if (file.length() > 8388608L) {
            emitter.onError(PhotoUploadException())
        } else {
            emitter.onNext(file)
        }
        emitter.onCompleted()
    }

    /** URI から ファイルを作成する Observable を生成
     * @param uri
     * @return Observable<File>
     */
    fun toFileObservable(uri: Uri): Observable<File> {
        // The load starts on each subscription, and BUFFER keeps an emitted file until the
        // subscriber requests it.
        return Observable.create<File>({ emitter ->
            val applicationContext = MainApplication.getInstance().applicationContext
            ImageLoader.with(applicationContext).asBitmap()
                .load(uri)
                .into(ResourceCallback(emitter))
        }, Emitter.BackpressureMode.BUFFER)
    }

    private class ResourceCallback(
        private val emitter: Emitter<File>
    ) : SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            emitCompressedFile(emitter, resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // A failed load emits only onError; there is no onCompleted.
            emitter.onError(PhotoUploadException())
        }
    }
}
