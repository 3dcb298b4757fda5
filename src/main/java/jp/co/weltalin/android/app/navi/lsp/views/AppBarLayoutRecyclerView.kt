package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AppBarStateChangeListener

/**
 * RecyclerView with linked AppBarLayout
 *
 * Features:
 * - While the list is scrolled to top, downward drags longer than [minMove] are not handled by the list.
 *
 * Note:
 * - Call [initAppBar] to link an AppBarLayout; until then touches are handled as usual
 */
class AppBarLayoutRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Whether to handle scrolling
     *
     * Will be set to true when call [initAppBar]. On each non-IDLE state change of AppBarLayout it is
     * true only for ENDED_EXPANDING.
     */
    private var handleScroll = false

    /**
     * A flag represents current move event is skipped
     *
     * This flag is set in [onTouchEvent].
     */
    var isScrollSkipped = false
        private set

    /**
     * Move threshold
     *
     * Only when vertical drag distance is more than [minMove], the event will be skip.
     */
    private val minMove = 10f

    /**
     * The vertical position of last event
     *
     * Set to -1 when in initial state or a UP or CANCEL event was found. Used to calculate movement.
     */
    private var lastY = -1f

    /**
     * Init AppBarLayout that linked with this [RecyclerView]
     *
     * @param appBarLayout The linked [AppBarLayout]
     */
    fun initAppBar(appBarLayout: AppBarLayout) {
        handleScroll = true
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // IDLE keeps the previous value, so handling only changes when the bar finishes
                // expanding or moves to another state.
                if (state == State.IDLE) {
                    return
                }
                handleScroll = state == State.ENDED_EXPANDING
            }
        })
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Downward drags are held back only while linked and while the list sits exactly at the
        // top (offset 0).
        if (!handleScroll || computeVerticalScrollOffset() != 0) {
            if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
                lastY = -1f
            }
            return super.onTouchEvent(e)
        }

        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = e.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = -1f
            }
            MotionEvent.ACTION_MOVE -> {
                when {
                    // No DOWN was recorded, for example when the gesture began while the list was
                    // scrolled, so this move only sets the baseline.
                    lastY < 0 -> {
                        lastY = e.y
                    }
                    lastY < e.y -> { // Dragging downwards while at the top
                        // Once skipped, every further downward move is refused until a
                        // non-downward move, UP or CANCEL reaches the reset below.
                        if (isScrollSkipped) {
                            return false
                        }
                        // lastY is not updated on MOVE, so distance is measured from the DOWN
                        // point. With lastY 100, a move to 111 is skipped but a move to 110 is
                        // handled.
                        if (lastY + minMove < e.y) {
                            isScrollSkipped = true
                            return false
                        }
                    }
                }
            }
        }
        // Reached by every event not refused above, so any handled event clears the skip.
        isScrollSkipped = false
        return super.onTouchEvent(e)
    }
}
