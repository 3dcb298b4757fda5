/*
 * Draws a ring gauge showing how many tabs are open out of a fixed maximum. Setting tabCount
 * triggers a redraw. onDraw first paints a full background ring, then a coloured arc from the top
 * whose sweep grows with the count. Both colours change at the 90 and 100 percent thresholds.
 */
package jp.co.weltalin.android.app.map.multitask.toolbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import jp.co.weltalin.android.apps.map.R

internal class TabIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val rate: Float
        get() = 100f * tabCount / MAX_TAB_COUNT

    var tabCount: Int = 0
        set(value) {
            // Returning early on an unchanged value avoids needless layout and redraw passes.
            if (value == field) return
            field = value
            requestLayout()
            invalidate()
        }

    private fun drawRingSegment(canvas: Canvas, color: Int, start: Float, sweep: Float) {
        val paint = Paint().apply {
            this.color = color
            strokeWidth = (width / 2).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.BUTT
        }

        // 親Viewの一番外側を通る様に描画するので 線幅/2の方だけ内側に描画する
        val padding = paint.strokeWidth / 2

        canvas.drawArc(
                RectF(
                        padding,
                        padding,
                        width - padding,
                        height - padding
                ),
                start,
                sweep,
                false,
                paint
        )
    }

    override fun onDraw(canvas: Canvas) {
        // 背景の円を描画
        super.onDraw(canvas)
        drawRingSegment(canvas, when {
            rate < 90 -> context.getColor(R.color.text_limited_multitask_chart_neutral_ui2021)
            else -> context.getColor(R.color.text_limited_multitask_chart_low_warning_ui2021)
        }, 0F, 360F)

        // The arc sweeps 360 * rate / 100 clockwise from -90 degrees, so 45 tabs draw a 162-degree
        // arc starting at the top.
        drawRingSegment(canvas, when {
            rate >= 100 -> context.getColor(R.color.text_limited_multitask_chart_alert_ui2021)
            rate >= 90 -> context.getColor(R.color.text_limited_multitask_chart_warning_ui2021)
            else -> context.getColor(R.color.text_limited_multitask_chart_low_neutral_ui2021)
        }, -90F, 360F * (rate / 100))
    }

    companion object {
        private const val MAX_TAB_COUNT = 100
    }
}
