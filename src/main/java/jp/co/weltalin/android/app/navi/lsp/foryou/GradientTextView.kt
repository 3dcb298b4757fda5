/*
 * Text view that paints a rounded, two-colour linear gradient behind its text. The gradient shader
 * is rebuilt from the measured size after every measure pass. onDraw paints the background first,
 * so the text lands on top. The colour setters only invalidate, so a colour change reaches the
 * shader only on the next onMeasure.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.sin

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var radius: Float = 0F
        set(value) {
            field = value
            invalidate()
        }
    var gradientStartColor: Int = Color.argb(0x63, 0x4D, 0x51, 0xAA)
        set(value) {
            field = value
            invalidate()
        }
    var gradientEndColor: Int = Color.argb(0x63, 0x32, 0x57, 0x8F)
        set(value) {
            field = value
            invalidate()
        }

    private val titleBgPaint = Paint().apply { isDither = true }

    private fun drawTitleBackground(canvas: Canvas) {
        // Nothing is drawn before the view has a measured height.
        if (measuredHeight > 0) {
            canvas.drawRoundRect(
                0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat(),
                radius, radius, titleBgPaint
            )
        }
    }

    /**
     * The gradient line passes through the centre, with its ends at centre ± (x·sin, y·cos). At
     * 99.09°, sin≈0.987 and cos≈−0.158. For a 200×40 view that gives a line from about (1.3, 23.2)
     * to (198.7, 16.8): nearly left to right, rising slightly.
     */
    private fun titleBgDrawableFroDraw(): LinearGradient {
        val x: Int = measuredWidth / 2
        val y: Int = measuredHeight / 2
        val angle: Double = gradientAngleInRadians
        val sin: Double = sin(angle)
        val cos: Double = StrictMath.cos(angle)
        val gradient = LinearGradient(
            (x * (1 - sin)).toFloat(), (y * (1 - cos)).toFloat(),
            (x * (1 + sin)).toFloat(), (y * (1 + cos)).toFloat(),
            intArrayOf(gradientStartColor, gradientEndColor),
            gradientPercents, Shader.TileMode.CLAMP
        )
        return gradient
    }

    override fun onDraw(canvas: Canvas) {
        drawTitleBackground(canvas)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        titleBgPaint.shader = titleBgDrawableFroDraw()
    }

    companion object {
        private val gradientPercents = floatArrayOf(-0.0048F, 0.9952F)
        private val gradientAngleInRadians = Math.toRadians(99.09)
    }
}
