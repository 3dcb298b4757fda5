/*
 * Lays out children like a FrameLayout but paints a background drawable with an arrow drawable on
 * one side. getArrowDirection turns arrowGravity into a side, and updatePadding reserves the
 * arrow's intrinsic height there so children stay clear of it. onDraw paints the arrow, then the
 * background sized to leave that strip free. The arrow's place along its side comes from
 * getArrowOffsetX or getArrowOffsetY, clamped away from the rounded corners.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R
import kotlin.math.max
import kotlin.math.min

/**
 * Tooltip that draws a background with an arrow on one of its sides
 */
class FloatTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gravity for arrow image
     */
    var arrowGravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        set(value) {
            if (value == field) {
                return
            }
            field = value
            updatePadding()
        }

    /**
     * Offset of the arrow along the edge it is drawn on
     */
    var arrowPadding = 0
        set(value) {
            if (value == field) {
                return
            }
            field = value
            // Do not update padding, only need to update arrow position
            invalidate()
        }

    private val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.tooltip_arrow)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.float_tooltip_background)!!
    private val backgroundRadius = context.resources.getDimensionPixelSize(R.dimen.tooltip_background_radius)

    init {
        // A ViewGroup skips onDraw by default, so without this the arrow and background would
        // never be painted.
        setWillNotDraw(false)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, jp.co.weltalin.android.app.navi.lsp.R.styleable.FloatTooltip)
            arrowGravity = typedArray.getInteger(jp.co.weltalin.android.app.navi.lsp.R.styleable.FloatTooltip_arrowGravity, arrowGravity)
            arrowPadding = typedArray.getDimensionPixelOffset(jp.co.weltalin.android.app.navi.lsp.R.styleable.FloatTooltip_arrowPadding, arrowPadding)
            typedArray.recycle()
        }

        // Called again because the setters above return early when a styled value equals the
        // default, and padding must be set even when no attributes are given.
        updatePadding()
    }

    private fun drawArrow(canvas: Canvas) {
        // The translate and rotate calls below are undone by restoreToCount, so the background is
        // drawn on the untransformed canvas.
        val saveCount = canvas.save()
        val horizontalOffset = getArrowOffsetX().toFloat()
        val verticalOffset = getArrowOffsetY().toFloat()
        when (getArrowDirection()) {
            ArrowDirection.BOTTOM -> {
                canvas.translate(horizontalOffset, (measuredHeight - arrowDrawable.intrinsicHeight).toFloat())
                canvas.rotate(180f, arrowDrawable.intrinsicWidth / 2f, arrowDrawable.intrinsicHeight / 2f)
            }
            ArrowDirection.TOP -> {
                canvas.translate(horizontalOffset, 0f)
            }
            ArrowDirection.LEFT -> {
                // With intrinsic width 24 and height 12, rotating by 270 about the drawable's
                // centre leaves a footprint from x 6 to 18; shifting by -(24 - 12) / 2 = -6 puts
                // it at 0 to 12, flush with the left edge.
                canvas.translate(-(arrowDrawable.intrinsicWidth - arrowDrawable.intrinsicHeight) / 2f, verticalOffset)
                canvas.rotate(270f, arrowDrawable.intrinsicWidth / 2f, arrowDrawable.intrinsicHeight / 2f)
            }
            ArrowDirection.RIGHT -> {
                // Same footprint after the 90 degree turn; with the sizes above and measuredWidth
                // 200 the shift is 200 - 18 = 182, so the arrow covers x 188 to 200.
                canvas.translate(measuredWidth - (arrowDrawable.intrinsicWidth + arrowDrawable.intrinsicHeight) / 2f, verticalOffset)
                canvas.rotate(90f, arrowDrawable.intrinsicWidth / 2f, arrowDrawable.intrinsicHeight / 2f)
            }
            else -> {
                // No transform
            }
        }
        arrowDrawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun drawBackground(canvas: Canvas) {
        drawArrow(canvas)
        // Leave room for the arrow on its side
        when (getArrowDirection()) {
            ArrowDirection.TOP -> {
                backgroundDrawable.setBounds(0, arrowDrawable.intrinsicHeight, width, height)
            }
            ArrowDirection.BOTTOM -> {
                backgroundDrawable.setBounds(0, 0, width, height - arrowDrawable.intrinsicHeight)
            }
            ArrowDirection.LEFT -> {
                backgroundDrawable.setBounds(arrowDrawable.intrinsicHeight, 0, width, height)
            }
            ArrowDirection.RIGHT -> {
                backgroundDrawable.setBounds(0, 0, width - arrowDrawable.intrinsicHeight, height)
            }
            else -> {
                // Keep current bounds
            }
        }
        backgroundDrawable.draw(canvas)
    }

    private fun updatePadding() {
        when (getArrowDirection()) {
            ArrowDirection.TOP -> {
                setPadding(0, arrowDrawable.intrinsicHeight, 0, 0)
            }
            ArrowDirection.BOTTOM -> {
                setPadding(0, 0, 0, arrowDrawable.intrinsicHeight)
            }
            ArrowDirection.LEFT -> {
                setPadding(arrowDrawable.intrinsicHeight, 0, 0, 0)
            }
            ArrowDirection.RIGHT -> {
                setPadding(0, 0, arrowDrawable.intrinsicHeight, 0)
            }
            else -> {
                // No padding
            }
        }
    }

    private fun getArrowDirection(): ArrowDirection? {
        return when {
            // Checks run left, top, right, bottom, so left beats top and top beats right; the
            // default CENTER_HORIZONTAL | TOP fails the left test and resolves to TOP.
            arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT -> {
                ArrowDirection.LEFT
            }
            arrowGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP -> {
                ArrowDirection.TOP
            }
            arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT -> {
                ArrowDirection.RIGHT
            }
            arrowGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM -> {
                ArrowDirection.BOTTOM
            }
            else -> {
                null
            }
        }
    }

    private fun getArrowOffsetX(): Int {
        // A centred gravity puts the arrow mid-edge shifted by arrowPadding; any other horizontal
        // gravity measures arrowPadding in from the right edge.
        val pickedOffset = if (arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) {
            width / 2 - arrowDrawable.intrinsicWidth / 2 + arrowPadding
        } else {
            width - arrowPadding - arrowDrawable.intrinsicWidth / 2
        }
        // With width 200, arrow width 20, radius 8 and centred padding 0 the result is 90; if the
        // view is too narrow, e.g. width 30, the upper bound 2 wins.
        return min(max(backgroundRadius, pickedOffset), width - backgroundRadius - arrowDrawable.intrinsicWidth)
    }

    private fun getArrowOffsetY(): Int {
        val pickedOffset = if (arrowGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) {
            // Uses the intrinsic width because on the left and right sides the rotated arrow's
            // width runs along the edge.
            height / 2 - arrowDrawable.intrinsicWidth / 2 + arrowPadding
        } else {
            height - arrowPadding - arrowDrawable.intrinsicWidth / 2
        }
        return min(max(backgroundRadius, pickedOffset), height - backgroundRadius - arrowDrawable.intrinsicWidth)
    }

    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
        super.onDraw(canvas)
    }

    /**
     * Enum class indicated the place of arrow
     */
    private enum class ArrowDirection { LEFT, TOP, RIGHT, BOTTOM }
}
