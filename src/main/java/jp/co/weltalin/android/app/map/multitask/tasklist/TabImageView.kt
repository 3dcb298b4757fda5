/*
 * Draws a card-like image with rounded corners. A placeholder fill and the image are clipped to a
 * rounded rectangle, then a border is stroked whose width and color follow the selected state. The
 * height comes from the width and the drawable's aspect ratio, or, with no drawable, from the
 * nearest CoordinatorLayout ancestor or the screen. onMeasure rebuilds the clip path that onDraw
 * uses, so drawing relies on a prior measure pass.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Size
import android.view.ViewParent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import jp.co.weltalin.android.apps.map.R

class TabImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    AppCompatImageView(context, attributeSet) {
    /**
     * Dimensions, colors and paints are looked up once, on first use.
     */
    private val radius: Float by lazy {
        context.resources.getDimension(R.dimen.multitask_card_radius)
    }
    private val borderSelectWidth: Float by lazy {
        context.resources.getDimension(R.dimen.multitask_tab_border_select)
    }
    private val borderDefaultWidth: Float by lazy {
        context.resources.getDimension(R.dimen.multitask_tab_border_default)
    }
    private val path = Path()
    private val borderSelectColor: Int by lazy {
        ContextCompat.getColor(
            context,
            R.color.border_limited_multitask_key_ui2021,
        )
    }
    private val borderDefaultColor: Int by lazy {
        ContextCompat.getColor(
            context,
            R.color.border_limited_multitask_primary_ui2021,
        )
    }
    private val paint: Paint by lazy {
        Paint().also {
            it.style = Paint.Style.STROKE
            it.isAntiAlias = true
        }
    }
    private val backgroundPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(
                context,
                R.color.surface_limited_multitask_placeholder_ui2021,
            )
            isAntiAlias = true
        }
    }

    /**
     * Returns the current laid-out size of the first CoordinatorLayout up the parent chain. That
     * size is zero if the layout has not run yet.
     */
    private fun getContainerSize(): Size {
        var parent: ViewParent? = this.parent
        while (parent != null) {
            if (parent is CoordinatorLayout) {
                return Size(parent.width, parent.height)
            }
            parent = parent.parent
        }
        // no CoordinatorLayout ancestor: fall back to the screen size
        return resources.displayMetrics.run {
            Size(widthPixels, heightPixels)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The clip covers only the fill and the image. Restoring before the border lets the stroke
        // be drawn without being cut to the path.
        canvas.save()
        canvas.clipPath(path)
        canvas.drawRoundRect(
            0.0f,
            0.0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            radius,
            radius,
            backgroundPaint,
        )
        super.onDraw(canvas)
        canvas.restore()
        // A single paint is reconfigured on every draw, so both states share it.
        if (isSelected) {
            paint.strokeWidth = borderSelectWidth
            paint.color = borderSelectColor
        } else {
            paint.strokeWidth = borderDefaultWidth
            paint.color = borderDefaultColor
        }
        canvas.drawRoundRect(
            0.0f,
            0.0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            radius,
            radius,
            paint,
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // Keeps the drawable's proportions: a width of 300 with a 400 by 200 drawable gives a
        // height of 150.
        val height: Int = drawable?.let {
            width * it.intrinsicHeight / it.intrinsicWidth
        } ?: run {
            // 画像が無い前提なので、realsizeを取る
            val realsize = getContainerSize()
            return@run width * realsize.height / realsize.width
        }
        setMeasuredDimension(width, height)
        // The path is reset and rebuilt for each new measured size, so the clip in onDraw matches
        // the bounds.
        path.reset()
        path.addRoundRect(
            0f,
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            radius,
            radius,
            Path.Direction.CW,
        )
    }
}
