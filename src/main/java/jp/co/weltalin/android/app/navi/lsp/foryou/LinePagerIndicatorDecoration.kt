/*
 * Draws a centred row of short line segments near the bottom of a horizontally scrolling
 * RecyclerView, one segment per adapter item. All inactive segments are drawn first, then the
 * active one on top. The active segment slides and grows into the next slot according to how far
 * the first visible item has scrolled left. Colours and sizes are read from resources once, and a
 * single Paint is reused with its colour and stroke changed for each line.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.apps.map.R

class LinePagerIndicatorDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val colorInactive = ContextCompat.getColor(context, R.color.surface_limited_foryou_indicator_inactive_ui2021)
    private val colorActive = ContextCompat.getColor(context, R.color.surface_limited_foryou_indicator_active_ui2021)
    private val colorBorder = ContextCompat.getColor(context, R.color.common_bg_transparent)

    private val indicatorBottom = context.resources.getDimension(R.dimen.for_you_indicator_bottom)
    private val indicatorWidth = context.resources.getDimension(R.dimen.for_you_indicator_width)
    private val indicatorPadding = context.resources.getDimension(R.dimen.for_you_indicator_padding)
    private val indicatorStroke = context.resources.getDimension(R.dimen.for_you_indicator_stroke)
    private val indicatorBorder = context.resources.getDimension(R.dimen.for_you_indicator_border)

    private val paint = Paint().apply {
        strokeWidth = indicatorStroke
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val interpolator = AccelerateDecelerateInterpolator()

    private fun drawInactiveIndicators(canvas: Canvas, left: Float, top: Float, count: Int, interval: Float) {
        paint.color = colorInactive
        for (index in 0 until count) {
            val x = index * interval + left
            // With a border, each segment is first drawn wider in the border colour, so
            // indicatorBorder shows on each side. The paint is then restored, so the following
            // line and the later lines use the normal stroke.
            if (indicatorBorder > 0) {
                paint.strokeWidth = indicatorStroke + indicatorBorder * 2
                paint.color = colorBorder
                canvas.drawLine(x, top, x + indicatorWidth, top, paint)
                paint.strokeWidth = indicatorStroke
                paint.color = colorInactive
            }
            canvas.drawLine(x, top, x + indicatorWidth, top, paint)
        }
    }

    private fun drawActiveIndicator(canvas: Canvas, recyclerView: RecyclerView, left: Float, top: Float, interval: Float) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val index = layoutManager.findFirstVisibleItemPosition()
            if (index == RecyclerView.NO_POSITION) return // View is not shown yet
            val view = layoutManager.findViewByPosition(index) ?: return
            // This is the share of the first visible view scrolled off to the left. For example, a
            // width of 1000 with left at −250 gives 0.25, which the ease-in-out curve maps to
            // about 0.146.
            val length = -view.left.toFloat() / view.width
            val fraction = interpolator.getInterpolation(length)
            drawActiveIndicator(canvas, left + index * interval, top, index, fraction, interval, layoutManager.itemCount)
        }
    }

    private fun drawActiveIndicator(canvas: Canvas, left: Float, top: Float, index: Int, fraction: Float, interval: Float, count: Int) {
        paint.color = colorActive
        // The start moves right while the end stays put, so the current segment shrinks. Once
        // fraction·interval reaches indicatorWidth, nothing is drawn for it.
        val x = left + fraction * interval // offset for dragging indicator
        val end = left + indicatorWidth
        if (x < end) canvas.drawLine(x, top, end, top, paint)
        // The next segment grows from its left edge in step with the fraction. It is skipped for
        // the last item, which has no next slot.
        if (fraction > 0 && index < count - 1) {
            // draw next indicator
            val nextX = left + interval
            val nextEnd = nextX + indicatorWidth * fraction
            if (nextX < nextEnd) canvas.drawLine(nextX, top, nextEnd, top, paint)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // calculate position
        val adapter = parent.adapter ?: return
        val count = adapter.itemCount
        // With zero or one item, no indicator is drawn.
        if (count < 2) return // Hide with less than two items
        // Example: 3 items of width 10 with padding 5 give 40, centred by the next line.
        val width = (count - 1) * indicatorPadding + count * indicatorWidth
        val left = (parent.width - width) / 2
        val interval = indicatorWidth + indicatorPadding
        // The paint's stroke width here is the normal stroke, because the border drawing always
        // restores it.
        val top = parent.height - paint.strokeWidth - indicatorBottom
        // draw all the dots
        drawInactiveIndicators(c, left, top, count, interval) // Draw inactive indicators
        drawActiveIndicator(c, parent, left, top, interval) // Draw the active indicator
    }
}
