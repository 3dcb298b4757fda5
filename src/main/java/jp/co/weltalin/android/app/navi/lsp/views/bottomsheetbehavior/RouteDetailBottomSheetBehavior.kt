/*
 * Gives the route-detail sheet its drag rules by returning RouteDetailDragCallback from
 * dragCallback, which CommonBottomSheetBehavior uses. The callback limits the sheet's top while it
 * is dragged. On release it chooses between expanded, collapsed and a sub-peak state, and only
 * then asks viewDragHelper to settle. While settling, the state reads STATE_SETTLING until the
 * posted SettleRunnable completes. If settling does not start, the chosen state is set at once.
 */
package jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import kotlin.math.abs
import androidx.core.math.MathUtils

/**
 * ルート詳細画面のPeekBehavior
 */
class RouteDetailBottomSheetBehavior<V : View> constructor(
    context: Context, attrs: AttributeSet?
) :
    CommonBottomSheetBehavior<V>(context, attrs) {

    /**
     * One instance serves every read of dragCallback.
     */
    private val callback: RouteDetailDragCallback = RouteDetailDragCallback()

    override val dragCallback: CommonBottomSheetBehavior<V>.ViewDragCallback
        get() = callback

    inner class RouteDetailDragCallback : ViewDragCallback() {
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return MathUtils.clamp(
                top,
                minOffset,
                if (hideable) maxOffsetSub else maxOffset
            )
        }

        /**
         * When not hideable this is the span between the two offsets, e.g. maxOffset 600 minus
         * minOffset 100 gives 500.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            return if (hideable) parentHeight - maxOffsetSub else maxOffset - minOffset
        }

        override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
            var top: Int
            var targetState: Int
            if (yVelocity < 0) { // Moving up
                top = maxOffset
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
                // A release with no velocity snaps to the closer end: top 200 with minOffset 100
                // and maxOffset 600 is 100 away against 400, so it expands.
                val currentTop = releasedChild.top
                if (abs(currentTop - minOffset) < abs(currentTop - maxOffset)) {
                    top = minOffset
                    targetState = STATE_EXPANDED
                } else {
                    top = maxOffset
                    targetState = STATE_COLLAPSED
                }
            } else {
                // A downward fling that is not a hide, including any downward fling when hideable
                // is false, returns to the collapsed position.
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
            // Capture is refused while dragging, and otherwise only the view held by viewRef is
            // captured.
            return when {
                state == STATE_DRAGGING -> false
                // A touch that began on a scrolling child is not taken while this view's scrollY
                // is non-zero.
                touchingScrollingChild && child.scrollY != 0 -> false
                // 中身が上にスクロールできる間はSheetをドラッグさせない
                state == STATE_EXPANDED && activePointerId == pointerId &&
                    scroll?.canScrollVertically(-1) == true -> false
                else -> (viewRef != null && viewRef?.get() === child)
            }
        }
    }
}
