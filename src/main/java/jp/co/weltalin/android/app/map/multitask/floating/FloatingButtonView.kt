/*
 * A button the user can drag. Its position lives in the leftMargin and topMargin of its layout
 * params. During a drag the button follows the finger inside the parent's bounds. On release it
 * snaps horizontally to the nearer side edge, and a touch that never moved counts as a click. It
 * draws nothing when rendered into a BitmapCanvas.
 */
package jp.co.weltalin.android.app.map.multitask.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapCanvas
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R

class FloatingButtonView : FrameLayout {

    /**
     * The top limit includes the action bar height, so dragging cannot push the button under the
     * bar.
     */
    private val topMargin: Int = resources.getDimensionPixelSize(R.dimen.multitask_floating_top) +
            ScreenUtils.getActionBarHeight(context)
    private val edgeMargin = resources.getDimensionPixelSize(R.dimen.multitask_floating_margin)

    /**
     * These mirror the margins last applied; they start at the top-left inset.
     */
    private var currentLeft = edgeMargin
    private var currentTop = topMargin

    private var lastTouchX = 0
    private var lastTouchY = 0
    private var isDragged = false

    private fun snapToEdge() {
        // The button's centre plus the margin is compared with the parent's centre. Example with
        // parent 1000, width 100, margin 20: a left of 300 gives 370 ≤ 500 and snaps to 20, while
        // a left of 450 gives 520 and snaps to 880.
        val left =  if (currentLeft + (width / 2) + edgeMargin <= getDisplayCenter()) {
            edgeMargin
        } else {
            getParentViewWidth() - width - edgeMargin
        }
        val top = currentTop
        currentLeft = left
        applyMargins(left, top)
    }

    private fun applyMargins(left: Int, top: Int) {
        // Without MarginLayoutParams the move is silently dropped; unchanged margins skip
        // requestLayout.
        val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (lp.leftMargin == left && lp.topMargin == top) return
        lp.leftMargin = left
        lp.topMargin = top
        requestLayout()
    }

    private fun clampToParent() {
        // maxOf is applied last, so if the parent is narrower than the button plus both margins,
        // the edge margin wins.
        currentLeft = maxOf(edgeMargin, minOf(currentLeft, getParentViewWidth() - width - edgeMargin))
        currentTop = maxOf(topMargin, minOf(currentTop, getParentViewHeight() - height))
        applyMargins(currentLeft, currentTop)
    }

    private fun getDisplayCenter(): Int {
        return getParentViewWidth() / 2
    }

    private fun getParentViewHeight(): Int {
        // This requires the view to be attached to a parent View; otherwise the cast throws.
        return (parent as View).height
    }

    private fun getParentViewWidth(): Int {
        return (parent as View).width
    }

    override fun draw(canvas: Canvas) {
        // BitmapCanvasの場合は描画をskip
        if (canvas is BitmapCanvas) return
        super.draw(canvas)
    }

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applies the remembered position to the layout params once the view is attached.
        applyMargins(currentLeft, currentTop)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // Raw screen coordinates are used, so the deltas are not skewed by the view moving under
        // the finger.
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The stored position is resynced from the view's actual bounds at the start of
                // each gesture.
                currentLeft = left
                currentTop = top
                lastTouchX = x
                lastTouchY = y
                isDragged = false
            }

            // A cancel also snaps to an edge, but it counts as a click too if there was no
            // movement.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                snapToEdge()
                if (!isDragged) {
                    performClick()
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // dx is the previous position minus the current one. A finger moving from 100 to
                // 130 gives dx = -30, so currentLeft grows by 30.
                val dx = lastTouchX - x
                val dy = lastTouchY - y

                currentLeft -= dx
                currentTop -= dy
                clampToParent()

                lastTouchX = x
                lastTouchY = y
                // Once any movement happens the flag stays set until the next ACTION_DOWN.
                isDragged = isDragged || dx != 0 || dy != 0
            }
        }
        return true
    }
}
