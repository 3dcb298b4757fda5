/*
 * Gives a bottom sheet its own drag rules by returning CarRouteDragCallback from dragCallback, for
 * CommonBottomSheetBehavior to use. While dragging, the callback keeps the sheet's top between
 * minOffset and a lower limit that depends on hideable. On release it picks a target top and state
 * from the fling velocity and the current top, then asks viewDragHelper to settle there.
 * SettleRunnable finishes the state change. tryCaptureView decides which touches may start a drag.
 */
package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.abs
import androidx.core.math.MathUtils

class CarRouteBottomSheetBehavior<V : View> constructor(
    context: Context,
    attrs: AttributeSet?
) : CommonBottomSheetBehavior<V>(context, attrs) {

    /**
     * Created once, so every read of dragCallback gives the base class the same instance.
     */
    private val callback: CarRouteDragCallback = CarRouteDragCallback()

    override val dragCallback: CommonBottomSheetBehavior<V>.ViewDragCallback
        get() = callback

    inner class CarRouteDragCallback : ViewDragCallback() {
        /**
         * Keeps the dragged top between minOffset and maxOffset, or maxOffsetSub when hideable, so
         * the sheet cannot be pulled past either limit.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return MathUtils.clamp(
                top,
                minOffset,
                if (hideable) maxOffsetSub else maxOffset
            )
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return if (hideable) parentHeight - maxOffsetSub else maxOffset - minOffset
        }

        override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
            var top: Int
            var targetState: Int
            if (yVelocity < 0) { // Moving up
                top = maxOffset
                // An upward fling expands only if the sheet is already above the collapsed
                // position; one starting at or below maxOffset goes back to collapsed.
                if (releasedChild.top < top) {
                    targetState = STATE_EXPANDED
                    top = minOffset
                } else {
                    targetState = STATE_COLLAPSED
                }
            } else if (hideable && shouldHide(releasedChild, yVelocity)) {
                top = parentHeight
                targetState = STATE_HIDDEN
            } else if (yVelocity == 0f) {
                val currentTop = releasedChild.top
                // With no fling the nearer end wins: minOffset 100, maxOffset 600 and top 300 give
                // 200 against 300, so the sheet expands; at top 350 the tie collapses, because the
                // test is strictly less-than.
                if (abs(currentTop - minOffset) < abs(currentTop - maxOffset)) {
                    top = minOffset
                    targetState = STATE_EXPANDED
                } else {
                    top = maxOffset
                    targetState = STATE_COLLAPSED
                }
            } else {
                top = maxOffset
                targetState = STATE_COLLAPSED
            }
            // 非表示にする代わりにサブのピーク高さで止める
            if (targetState == STATE_HIDDEN) {
                top = maxOffsetSub
                targetState = STATE_COLLAPSED_SUB
                isPeekHeightSubStatus = true
            }
            // STATE_SETTLING holds while SettleRunnable animates toward targetState; if
            // settleCapturedViewAt returns false, the target state applies at once.
            if (viewDragHelper.settleCapturedViewAt(releasedChild.left, top)) {
                setStateInternal(STATE_SETTLING)
                ViewCompat.postOnAnimation(
                    releasedChild,
                    SettleRunnable(releasedChild, targetState)
                )
            } else {
                setStateInternal(targetState)
            }
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (state == STATE_DRAGGING) {
                return false
            }
            if (touchingScrollingChild && child.scrollY != 0) {
                return false
            }
            // 縦スクロール出来ている場合はSheetをドラッグして制御はしたくないのでここで判定
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                // Copying the property into a local lets the null check below smart-cast it.
                val scroll = scroll
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    // Let the content scroll up
                    return false
                }
            }
            return viewRef != null && viewRef?.get() === child
        }
    }
}
