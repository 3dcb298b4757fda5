/*
 * Downloads images by URL on a single background thread and decodes the bytes into Bitmaps. A
 * single load posts its bitmap to the main thread, or posts null if anything fails. A batch load
 * collects the decoded bitmaps in a map keyed by URL, skips failed URLs after logging them, and
 * calls back on the executor thread. restart cancels pending downloads and replaces the executor.
 */
package app.promo2

import ads.AdsLogger
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.util.logThrowable
import com.mapbox.promoted.pme.model.PMESDKLogType
import welmenex.PmeTracker
import promoted.api.ApiRequester
import promoted.api.UrlRequests
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ImageLoader(
    private val pmeClient: PmeTracker?
) {
    /**
     * lazyOf wraps a value that is already built, so the main-thread Handler is created when the
     * loader is constructed.
     */
    private val mainHandler: Handler by lazyOf(Handler(Looper.getMainLooper()))
    private val imageApi: UrlRequests by lazy { UrlRequests() }
    private val apiClientLazy = lazy { ApiRequester() }
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()
    private fun resolveApiClient() = apiClientLazy.value

    fun restart() {
        executor.shutdownNow()
        resolveApiClient().clearRequestedUrls()
        executor = Executors.newSingleThreadExecutor()
    }

    fun loadImage(
        url: String,
        callback: ((Bitmap?) -> Unit)?
    ) {
        if(executor.isShutdown) return
        executor.execute { fetchImage(url, callback) }
    }

    fun loadImages(
        urls: List<String>,
        callback: ((HashMap<String, Bitmap>) -> Unit)?
    ) {
        if(executor.isShutdown) return
        executor.execute { fetchImages(urls, callback) }
    }

    private fun fetchImage(
        url: String,
        callback: ((Bitmap?) -> Unit)?
    ) {
        try {
            val requestResult = resolveApiClient().request(imageApi.urlRequest(url))
            if (requestResult.isFailure) {
                throw requestResult.exceptionOrNull() ?: Throwable("image api unknown")
            }
            val imageBytes = requestResult.getOrThrow()
            // decodeByteArray returns null for bytes it cannot decode, so the callback can receive
            // null even when no exception was thrown.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            mainHandler.post { callback?.invoke(bitmap) }
        } catch (e: Throwable) {
            e.logThrowable(pmeClient, url, PMESDKLogType.errorImageResource)
            AdsLogger.logError(e)
            mainHandler.post { callback?.invoke(null) }
        }
    }

    private fun fetchImages(
        urls: List<String>,
        callback: ((HashMap<String, Bitmap>) -> Unit)?
    ) {
        // An empty list gets an empty map straight away, still on the executor thread, and no
        // request is made.
        if (urls.isEmpty()) {
            callback?.invoke(hashMapOf())
            return
        }
        // Because the map is keyed by URL, a URL listed twice is fetched twice and only the last
        // bitmap is kept.
        val results: HashMap<String, Bitmap> = hashMapOf()
        for (url in urls) {
            try {
                val requestResult = resolveApiClient().request(imageApi.urlRequest(url))
                if (requestResult.isFailure) {
                    throw requestResult.exceptionOrNull() ?: Throwable("image api unknown")
                }
                val imageBytes = requestResult.getOrThrow()
                // The non-null declared type makes Kotlin throw when decoding returns null, so an
                // undecodable image is caught, logged and left out of the map.
                val bitmap: Bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                results[url] = bitmap
            } catch (e: Throwable) {
                e.logThrowable(pmeClient, url, PMESDKLogType.errorImageResource)
                AdsLogger.logError(e)
            }
        }
        // Unlike loadImage, this callback is not posted to the main handler, so it runs on the
        // executor thread.
        callback?.invoke(results)
    }
}
