/*
 * Draws a header pinned over the top of a RecyclerView and makes that pinned header clickable. The
 * header belongs to the section of the first visible item. onDrawOver asks the StickyHeaderAdapter
 * for the header position and view, lays the view out at the list's width, and pushes it upward
 * when the next header reaches it. It stores the drawn height and view in stickyHeight and
 * stickyView. The touch handler, registered on the list in init, reads those two fields, so hit
 * testing always uses the band drawn in the most recent frame.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * スクロールされても常にheaderを表示します。headerがない場合スクロールヘッダーが
 * 非表示になります
 */
class StickyItemDecoration(
    private val recyclerView: RecyclerView,
    private val adapter: StickyHeaderAdapter,
    private val listener: View.OnClickListener
) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    /**
     * Positions use RecyclerView.NO_POSITION for "none". getNextHeaderPosition is called with the
     * position just after the current header.
     */
    interface StickyHeaderAdapter {
        fun getHeaderPosition(parent: RecyclerView, itemPosition: Int): Int
        fun getNextHeaderPosition(parent: RecyclerView, itemPosition: Int): Int
        fun getHeaderView(parent: RecyclerView, position: Int): View?
    }

    private var stickyHeight = 0
    private var stickyView: View? = null
    /**
     * Whether a press started inside the pinned band and is still in progress. It is copied onto
     * the header view at each draw.
     */
    private var isStickyPressed = false
    companion object {
        private const val TAP_TIMEOUT: Long = 5000
    }
    /**
     * Elapsed-realtime milliseconds of the last ACTION_DOWN inside the band, compared against
     * TAP_TIMEOUT on ACTION_UP.
     */
    private var touchDown: 
        Long = 0

    init {
        recyclerView.addOnItemTouchListener(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleStickTouch(event: MotionEvent): Boolean {
        // Events below the band clear any press and return false, so the list scrolls normally.
        // When no header was drawn, stickyHeight is 0, so any event with y above 0 lands here.
        if (event.y > stickyHeight) {
            setStickyPressed(false)
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                setStickyPressed(true)

                touchDown = SystemClock.elapsedRealtime()
            }
            MotionEvent.ACTION_UP -> if (isStickyPressed) {
                setStickyPressed(false)

                // A tap counts only if the finger lifts within TAP_TIMEOUT of going down. With a
                // down at 1000 ms, an up at 5800 ms gives 6000 >= 5800 and clicks, while an up at
                // 6500 ms does nothing.
                if (touchDown + TAP_TIMEOUT >= SystemClock.elapsedRealtime()) {
                    listener.onClick(stickyView)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> setStickyPressed(false)
        }

        // Returning true from onInterceptTouchEvent makes the RecyclerView send the rest of the
        // gesture to onTouchEvent instead of scrolling.
        return true
    }

    /**
     * The header is not attached to the list, so it must be measured and laid out by hand. The
     * width is exact to the parent and the height is unspecified, both less the parent's padding.
     * It is placed at the origin, and onDrawOver moves it with a canvas translation.
     */
    private fun layoutSticky(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            header.layoutParams.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            header.layoutParams.height
        )

        header.measure(childWidthSpec, childHeightSpec)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun setStickyPressed(value: Boolean) {
        // Skipping repeated values avoids redundant redraws on every move event.
        if (isStickyPressed == value) return

        isStickyPressed = value

        if (stickyHeight > 0) {
            // Redrawing lets onDrawOver apply the new pressed state to the header. This only
            // happens when a header is actually on screen.
            recyclerView.invalidate()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Reset first so that any early return below leaves touch handling with no band and no
        // view.
        stickyHeight = 0
        stickyView = null

        val topChildPosition = parent.firstVisibleItemPosition()
        if (topChildPosition == RecyclerView.NO_POSITION) return

        val stickyHeaderPosition = adapter.getHeaderPosition(parent, topChildPosition)
        if (stickyHeaderPosition == RecyclerView.NO_POSITION) return

        val top = parent.getItemTopAt(stickyHeaderPosition)
        if (top == 0) return

        val header = adapter.getHeaderView(parent, stickyHeaderPosition) ?: return
        val nextStickyHeaderPosition = adapter.getNextHeaderPosition(parent, stickyHeaderPosition + 1)
        val headerNextY = parent.getItemTopAt(nextStickyHeaderPosition)

        // Set stick view pressed state
        header.isPressed = isStickyPressed

        layoutSticky(parent, header)

        c.save()

        val dy: Int
        // With a header height of 48 and the next header's top at 100, dy is 0 and the band is 48
        // tall. With the next top at 30, dy is -18, so the header is drawn from -18 to 30 and the
        // band is 30. The pinned header therefore slides up as the next one arrives.
        if (header.height <= headerNextY) {
            dy = 0
            stickyHeight = header.height
        } else {
            dy = headerNextY - header.height
            stickyHeight = headerNextY
        }

        stickyView = header
        c.translate(0f, dy.toFloat())
        header.draw(c)
        c.restore()
    }

    override fun onInterceptTouchEvent(parent: RecyclerView, event: MotionEvent): Boolean {
        return handleStickTouch(event)
    }

    /**
     * Disallow requests from children are ignored, so this listener keeps seeing events in the
     * band.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onTouchEvent(parent: RecyclerView, event: MotionEvent) {
        handleStickTouch(event)
    }
}
