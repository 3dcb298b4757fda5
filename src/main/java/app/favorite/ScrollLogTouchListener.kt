/*
 * Watches touches on a view to log scroll direction and advance the favorite-button tooltip. The
 * first MOVE of a gesture records the starting y, and each MOVE sets the tooltip step to 8. On UP,
 * the final y is compared with that start to log a scroll event, and then the start is cleared.
 * Returning false leaves each event to the view's own handling.
 */
package app.favorite

import android.view.MotionEvent
import android.view.View
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip.ToolTipStepViewModel

class ScrollLogTouchListener(
    private val ult: PlaceDetailUlt,
    private val customLoggerManager: CustomLoggerManager,
    private val favoriteButtonToolTipViewModel: ToolTipStepViewModel
) : View.OnTouchListener {
    /**
     * A negative value means no start is recorded yet. The first MOVE sets it and UP or CANCEL resets it.
     */
    private var startY = -1f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Only the first MOVE after a reset records a start, so later moves do not shift
                // the reference point.
                if (startY < 0f) {
                    startY = event.y
                }
                val favoriteToolTipStep = favoriteButtonToolTipViewModel.step
                favoriteToolTipStep.setValue(8)
            }
            MotionEvent.ACTION_UP -> {
                // A finger moving down logs dir=up: start 100 and end 250 logs "up". Equal
                // positions, or an UP with no recorded MOVE, log nothing.
                if (0f <= startY && startY < event.y) {
                    // タッチ位置が下へ移動した
                    customLoggerManager.logEvent(
                        "scroll",
                        hashMapOf("dir" to "up")
                    )
                } else if (0f <= startY && event.y < startY) {
                    // タッチ位置が上へ移動した
                    customLoggerManager.logEvent(
                        "scroll",
                        hashMapOf("dir" to "down")
                    )
                }
                startY = -1f
            }
            // CANCEL clears the start without logging, so an aborted gesture is never reported.
            MotionEvent.ACTION_CANCEL -> {
                startY = -1f
            }
        }
        return false
    }
}
