package jp.co.weltalin.android.app.navi.lsp.map.route

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Bitmap / View 操作 utility を集約する object。
 */
object BitmapUtils {

    /**
     * Drawable を Bitmap に変換する。
     *
     * @param sourceDrawable 変換元の Drawable
     * @return 変換された Bitmap、変換できない場合は null
     */
    fun toBitmap(sourceDrawable: Drawable?): Bitmap? {
        sourceDrawable ?: return null
        return if (sourceDrawable is BitmapDrawable) {
            sourceDrawable.bitmap
        } else {
            // A separate instance from the constant state is drawn, so setting bounds leaves the
            // caller's drawable untouched. No constant state means null.
            val newDrawable = (sourceDrawable.constantState ?: return null).newDrawable().mutate()
            // createBitmap throws when intrinsic width or height is not positive, as with
            // drawables that report -1.
            if (newDrawable.intrinsicWidth <= 0 || newDrawable.intrinsicHeight <= 0) return null
            val bitmap = android.graphics.Bitmap.createBitmap(
                newDrawable.intrinsicWidth,
                newDrawable.intrinsicHeight,
                android.graphics.Bitmap.Config.ARGB_8888
            )
            // create Canvas and set bounds to the size of copied drawable
            val canvas = Canvas(bitmap)
            newDrawable.setBounds(0, 0, canvas.width, canvas.height)
            // draw the Drawable on to the canvas
            newDrawable.draw(canvas)
            bitmap
        }
    }

    /**
     * View をビットマップとしてキャプチャする。
     *
     * @param view キャプチャ対象の View
     * @param reMeasure true の場合、View を再計測・再配置してからキャプチャする
     * @param scale キャプチャ倍率
     * @return 生成された Bitmap
     */
    fun captureView(view: View, reMeasure: Boolean = false, scale: Float = 1f): Bitmap {
        if (reMeasure) {
            val measuredFlag = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(measuredFlag, measuredFlag)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // At least 1 pixel because createBitmap rejects zero sizes; width 1 at scale 0.5 would
        // otherwise be 0.
        val result = Bitmap.createBitmap(
            kotlin.math.max(1, (view.measuredWidth * scale).toInt()),
            kotlin.math.max(1, (view.measuredHeight * scale).toInt()),
            Bitmap.Config.ARGB_8888
        )
        // The blank bitmap is returned only when both sides are empty; one empty side still draws.
        if (view.measuredWidth <= 0 && view.measuredHeight <= 0) return result
        val canvas = BitmapCanvas(result)
        // The view draws at its measured size, so 200x100 at scale 0.5 fills a 100x50 bitmap.
        if (scale != 1f) {
            canvas.scale(scale, scale)
        }
        view.draw(canvas)
        return result
    }
}
