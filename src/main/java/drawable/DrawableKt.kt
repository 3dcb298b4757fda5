/*
 * Turns a Drawable into a Bitmap of the requested size and config, defaulting to its intrinsic
 * size and ARGB_8888. A BitmapDrawable whose bitmap already has the wanted config is returned or
 * scaled. Any other drawable is drawn onto a new canvas with temporary bounds.
 */
package drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * drawable to bitmap
 * @receiver Drawable
 */
fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null
): Bitmap {
    // drawableが BitmapDrawable かつ 所望のconfig と同じ場合
    if ((this is BitmapDrawable) && ((config == null) || (this.bitmap.config == config))) {
        // サイズが異なる場合はスケーリング
        return if ((width == this.bitmap.width) && (height == this.bitmap.height)) {
            // The drawable's own bitmap is returned, not a copy.
            this.bitmap
        } else {
            // For example, a 100x100 bitmap asked for at 50x50 is filtered down and keeps its
            // config.
            Bitmap.createScaledBitmap(this.bitmap, width, height, true)
        }
    }

    val oldBounds = bounds

    // The coordinates are copied because setBounds changes the Rect that bounds returns.
    val oldLeft = oldBounds.left
    val oldTop = oldBounds.top
    val oldRight = oldBounds.right
    val oldBottom = oldBounds.bottom

    val bitmap = Bitmap.createBitmap(
        width,
        height,
        config ?: Bitmap.Config.ARGB_8888
    )

    // drawableをキャンバスに描画する
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))

    // 大きさを元に戻す
    setBounds(oldLeft, oldTop, oldRight, oldBottom)

    return bitmap
}
