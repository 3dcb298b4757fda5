/*
 * Draws a rounded balloon with an arrow on one edge and animates the balloon in and out. The arrow
 * gravity picks an edge through getArrowDirection. updatePadding reserves the arrow's height on
 * that edge so that children stay inside the body. onDraw paints the turned arrow and the
 * background, trimmed away from that edge, before the children. The arrow's place along the edge
 * comes from the gravity's centring bits and arrowPadding, kept clear of the corners by the
 * background radius. Call prepareAnimationWhenShowing before startAnimationWhenShowing; hiding
 * fades, collapses the height, then runs the caller's animator.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.transit.ytransit_sdk.R
import kotlin.math.max
import kotlin.math.min

/**
 * YTBalloon has a balloon arrow by [YTBalloon.arrowGravity] and [YTBalloon.arrowPadding].
 * You can use [YTBalloon.prepareAnimationWhenShowing], [YTBalloon.startAnimationWhenShowing] or
 * [YTBalloon.startAnimationWhenHiding]
 * to animate showing and hiding.
 */
class YTBalloon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The arrow is drawn unrotated for TOP and turned for the other edges. Its bounds stay at its
     * intrinsic size, so it is placed only by moving the canvas.
     */
    private val arrow =
        ContextCompat.getDrawable(context, R.drawable.yt_ic_balloon_triangle)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    private val tooltipBackground =
        ContextCompat.getDrawable(context, R.drawable.yt_bg_balloon)!!
    private val radius = context.resources.getDimensionPixelSize(R.dimen.yt_balloon_background_radius)

    /**
     * Initial translationY value of this View
     */
    private var initialTranslationY: Float = translationY

    /**
     * The position of the arrow, The arrow attaches to this gravity except for
     * Gravity.NO_GRAVITY and Gravity.CENTER
     */
    var arrowGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        set(newValue) {
            if (newValue == field) {
                return
            }
            field = newValue
            updatePadding()
        }

    /**
     * Padding from default arrow position defined by [YTBalloon.arrowGravity]
     */
    var arrowPadding = 0
        set(newValue) {
            if (newValue == field) {
                return
            }
            field = newValue
            // The arrow's padding only moves the arrow, so a redraw is enough and the layout
            // padding stays as it is.
            invalidate()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // LinearLayout skips onDraw unless this flag is cleared, and the balloon paints itself
        // there.
        setWillNotDraw(false)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.Balloon)
            arrowGravity = a.getInteger(R.styleable.Balloon_arrowGravity, arrowGravity)
            arrowPadding = a.getDimensionPixelOffset(R.styleable.Balloon_arrowPadding, arrowPadding)
            a.recycle()
            // This call is needed because an XML gravity equal to the default returns early from
            // the setter, which then does not update the padding.
            updatePadding()
        }
    }

    private fun drawArrow(canvas: Canvas) {
        val save: Int = canvas.save()
        val ox = getArrowOffsetX().toFloat()
        val oy = getArrowOffsetY().toFloat()
        when (getArrowDirection()) {
            ArrowDirection.BOTTOM -> {
                canvas.translate(ox, (measuredHeight - arrow.intrinsicHeight).toFloat())
                canvas.rotate(
                    180F, arrow.intrinsicWidth.toFloat() / 2,
                    arrow.intrinsicHeight.toFloat() / 2
                )
                arrow.draw(canvas)
            }

            ArrowDirection.LEFT -> {
                // The 270-degree turn about the arrow's centre swaps its width and height, and
                // shifting by half their difference puts it flush with the left edge. Example: a
                // 20×10 arrow shifts left by 5 and then covers x 0..10.
                canvas.translate(
                    -(arrow.intrinsicWidth - arrow.intrinsicHeight).toFloat() / 2,
                    oy
                )
                canvas.rotate(270F, arrow.intrinsicWidth / 2f, arrow.intrinsicHeight / 2f)
                arrow.draw(canvas)
            }

            ArrowDirection.RIGHT -> {
                // The same swap applies on the right side. With a 20×10 arrow and a width of 100,
                // x is 100 − 15 = 85, so after the 90-degree turn the arrow covers x 90..100.
                canvas.translate(
                    measuredWidth - (arrow.intrinsicHeight + arrow.intrinsicWidth) / 2f,
                    oy
                )
                canvas.rotate(90F, arrow.intrinsicWidth / 2f, arrow.intrinsicHeight / 2f)
                arrow.draw(canvas)
            }

            ArrowDirection.TOP -> {
                canvas.translate(ox, 0f)
                arrow.draw(canvas)
            }

            else -> arrow.draw(canvas)
        }

        canvas.restoreToCount(save)
    }

    /**
     * The arrow is painted first. The background then leaves out the arrow-height strip on the
     * arrow's edge, the same strip updatePadding reserves. With no direction, the background keeps
     * whatever bounds it had before.
     */
    private fun drawArrowBackground(canvas: Canvas) {
        drawArrow(canvas)

        when (getArrowDirection()) {
            ArrowDirection.BOTTOM -> {
                tooltipBackground.setBounds(0, 0, width, height - arrow.intrinsicHeight)
            }

            ArrowDirection.LEFT -> {
                tooltipBackground.setBounds(arrow.intrinsicHeight, 0, width, height)
            }

            ArrowDirection.RIGHT -> {
                tooltipBackground.setBounds(0, 0, width - arrow.intrinsicHeight, height)
            }

            ArrowDirection.TOP -> {
                tooltipBackground.setBounds(0, arrow.intrinsicHeight, width, height)
            }

            else -> Unit
        }

        tooltipBackground.draw(canvas)
    }

    /**
     * Order matters here. LEFT is tested before TOP, and TOP before RIGHT, so TOP|LEFT gives LEFT
     * and TOP|RIGHT gives TOP. CENTER and NO_GRAVITY give null.
     */
    private fun getArrowDirection(): ArrowDirection? = when {
        (arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT -> ArrowDirection.LEFT

        (arrowGravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP -> ArrowDirection.TOP

        (arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT -> ArrowDirection.RIGHT

        (arrowGravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM -> ArrowDirection.BOTTOM

        else -> null
    }

    private fun getArrowOffsetX(): Int {
        // With horizontal centring, the arrow sits in the middle and arrowPadding moves it right.
        // Any other horizontal gravity measures arrowPadding in from the right edge.
        val offset = if ((arrowGravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            (width / 2) - (arrow.intrinsicWidth / 2) + arrowPadding
        } else {
            width - arrowPadding - arrow.intrinsicWidth / 2
        }
        // The offset is clamped to stay between the rounded corners. Example: with a width of 200,
        // a radius of 16 and a 20-px arrow, x lies in 16..164.
        return min(max(radius, offset), width - radius - arrow.intrinsicWidth)
    }

    private fun getArrowOffsetY(): Int {
        // This is the vertical counterpart. It uses intrinsicWidth because that becomes the
        // arrow's length along the edge once it is turned for LEFT or RIGHT.
        val offset = if ((arrowGravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            (height / 2) - (arrow.intrinsicWidth / 2) + arrowPadding
        } else {
            height - arrowPadding - arrow.intrinsicWidth / 2
        }
        return min(max(radius, offset), height - radius - arrow.intrinsicWidth)
    }

    private fun updatePadding() {
        // The padding on the arrow's edge equals the arrow's height, which keeps children off the
        // strip. For no direction, the existing padding is left unchanged.
        when (getArrowDirection()) {
            ArrowDirection.BOTTOM -> {
                setPadding(0, 0, 0, arrow.intrinsicHeight)
            }

            ArrowDirection.LEFT -> {
                setPadding(arrow.intrinsicHeight, 0, 0, 0)
            }

            ArrowDirection.RIGHT -> {
                setPadding(0, 0, arrow.intrinsicHeight, 0)
            }

            ArrowDirection.TOP -> {
                setPadding(0, arrow.intrinsicHeight, 0, 0)
            }

            else -> Unit
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawArrowBackground(canvas)
        super.onDraw(canvas)
    }

    /**
     * Call this method before showing animation as a combination of
     * [YTBalloon.startAnimationWhenShowing]
     */
    fun prepareAnimationWhenShowing() {
        // Sets the start state for startAnimationWhenShowing: moved by the dimension from the
        // translation recorded at construction, fully transparent, yet visible.
        translationY =
            initialTranslationY + context.resources.getDimension(R.dimen.yt_balloon_translate_animation_y)
        alpha = 0f
        visibility = View.VISIBLE
    }

    /**
     * Get animation at the time of hiding this YTBalloon
     * @param lastAnim the animation to perform after the animation of this YTBalloon
     */
    fun startAnimationWhenHiding(lastAnim: Animator) {
        val alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            .apply {
                duration = 250
            }

        // Collapses the height by rewriting layoutParams on every frame. At 0 the view becomes
        // GONE with its own height back, for the next show, and detaches the listener.
        val shownHeight = layoutParams.height
        // The collapse starts from the measured height, so a WRAP_CONTENT balloon also shrinks
        // from its real size in pixels.
        val heightAnim = ValueAnimator.ofInt(measuredHeight, 0).apply {
            addUpdateListener { valueAnimator ->
                val height = valueAnimator.animatedValue as Int
                val layoutParams = layoutParams
                layoutParams.height = if (height == 0) shownHeight else height
                this@YTBalloon.layoutParams = layoutParams
                if (height == 0) {
                    visibility = View.GONE
                    removeAllUpdateListeners()
                }
            }
            duration = 250
        }

        AnimatorSet().apply {
            // The steps run one after another: a 250 ms fade, then a 250 ms collapse, so lastAnim
            // starts about 500 ms after this call.
            play(alphaAnim).before(heightAnim).before(lastAnim)
            start()
        }
    }

    fun startAnimationWhenShowing() {
        val alphaAnim =
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
                .apply {
                    duration = 400
                }
        // The balloon slides from its current translation, normally the prepared offset, back to
        // the recorded resting value while fading in over the same 400 ms.
        val translationAnim = ObjectAnimator.ofFloat(
            this,
            "translationY",
            translationY,
            initialTranslationY
        ).apply {
            duration = 400
        }
        AnimatorSet().apply {
            play(alphaAnim).with(translationAnim)
            start()
        }
    }

    private enum class ArrowDirection {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
