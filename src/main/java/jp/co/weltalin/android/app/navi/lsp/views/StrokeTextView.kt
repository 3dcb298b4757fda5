/*
 * Draws the text twice to give it an outline. The first pass is a 1 dp stroke with round joins in
 * the common_surface colour, and the second fills the glyphs in the view's own colours on top.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R

@SuppressLint("AppCompatCustomView")
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas?) {
        // The full colour list, including state colours, is saved before the stroke pass so the
        // fill pass can restore it exactly.
        val originalTextColors = textColors

        paint.style = Paint.Style.STROKE

        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeMiter = 10f

        setTextColor(ContextCompat.getColor(context, R.color.common_surface))
        paint.strokeWidth = ScreenUtils.dpToPx(1).toFloat()
        super.onDraw(canvas)

        // The fill is drawn second and covers the inner half of the stroke, which is centred on
        // the glyph outline, leaving only the outer edge visible as the outline.
        paint.style = Paint.Style.FILL

        setTextColor(originalTextColors)
        super.onDraw(canvas)
    }
}
