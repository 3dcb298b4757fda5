/*
 * Draws its text twice per frame to outline it. The first pass strokes it in outlineColor at
 * outlineSize, and the second fills it in the normal color on top, covering the inner half of the
 * stroke.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import jp.co.weltalin.android.app.navi.lsp.R

class OutlineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val outlineSize: Float
    private val outlineColor: Int
    private val attributes by lazy {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.OutlineTextView,
            0,
            0
        )
    }

    init {
        // Both default to 0.
        outlineSize = attributes.getDimensionPixelSize(R.styleable.OutlineTextView_outlineSize, 0).toFloat()
        outlineColor = attributes.getColor(R.styleable.OutlineTextView_outlineColor, 0)
        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // Saved before the stroke pass swaps the color, then restored for the fill pass. The
        // stroke width and style are reset too, so the paint ends each draw as a plain fill.
        val currentTextColor = textColors.defaultColor

        setTextColor(outlineColor)
        paint.strokeWidth = outlineSize
        paint.style = Paint.Style.STROKE
        super.onDraw(canvas)

        setTextColor(currentTextColor)
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
    }
}
