package com.mapbox.promoted.view.mbp.summary

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A panel that opens to its content's height and closes to nothing, at once or over 300 ms.
 */
class MBPExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** 0 when closed, 1 when open. */
    private var expansion = 0f
    private var animator: ValueAnimator? = null

    val isExpanded: Boolean get() = expansion > 0f

    fun expand(immediate: Boolean = false) = setExpanded(true, immediate)

    fun collapse(immediate: Boolean = false) = setExpanded(false, immediate)

    fun toggle(immediate: Boolean = false) = setExpanded(!isExpanded, immediate)

    private fun setExpanded(expanded: Boolean, immediate: Boolean) {
        val target = if (expanded) 1f else 0f
        animator?.cancel()
        if (immediate) {
            setExpansion(target)
            return
        }
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = 300
            addUpdateListener { setExpansion(it.animatedValue as Float) }
            start()
        }
    }

    private fun setExpansion(value: Float) {
        expansion = value
        visibility = if (value == 0f) View.GONE else View.VISIBLE
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * expansion))
    }
}
