/*
 * Draws a stretch of text on a filled rounded rectangle in fixed surface and text colors. The
 * constructor works out the corner radius, both colors and the top inset once, from resources and
 * dp values. draw then fills a rectangle as wide as the measured text, from the line top plus the
 * inset down to the line bottom, and paints the text over it at the baseline. getSize reports the
 * same text width, rounded, so no horizontal padding is added around the text.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.view.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil

/**
 * リストの駅番と駅名との間の背景付き span
 */
internal class RoundedBackgroundSpan : ReplacementSpan {

    private val cornerRadius: Float
    private var backgroundColor: Int
    private var textColor: Int
    private var topMargin: Float

    constructor(context: Context, topMarginArg: Float?) : super() {
        cornerRadius = ScreenUtil.dpToPx(context, 4f)
        backgroundColor =
            ResUtil.getColor(context, R.color.yt_surface_limited_station_exit_ui2021)
        textColor = ResUtil.getColor(context, R.color.yt_text_limited_station_exit_ui2021)
        // A null argument falls back to a 2dp inset; a given value is also treated as dp, so 3f
        // becomes dpToPx(3).
        topMargin =
            topMarginArg?.let { ScreenUtil.dpToPx(context, it) } ?: ScreenUtil.dpToPx(context, 2f)
    }

    private fun measureText(paint: Paint, text: CharSequence, start: Int, end: Int): Float {
        return paint.measureText(text, start, end)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val rect = RectF(
            x,
            top + topMargin,
            x + measureText(paint, text, start, end),
            bottom.toFloat()
        )
        // The background is drawn before the text so the text stays on top; the shared paint is
        // recolored for each pass.
        paint.color = backgroundColor
        canvas.drawRoundRect(
            rect,
            cornerRadius,
            cornerRadius,
            paint
        )
        paint.color = textColor
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is left untouched, so the span does not change the line's ascent or descent.
        return Math.round(paint.measureText(text, start, end))
    }
}
