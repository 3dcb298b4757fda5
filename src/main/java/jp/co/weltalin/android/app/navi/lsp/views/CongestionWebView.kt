/*
 * A WebView that keeps horizontal drags from its ancestors and skips the base overScrollBy logic.
 * The touch listener records where each gesture starts, and once a move runs more sideways than
 * vertical it asks the parent chain not to intercept; it returns false, so the WebView still
 * handles every event.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class CongestionWebView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : WebView(context!!, attrs, defStyleAttr) {

    init {
        // The lambda runs only on touch, after the property initializers below have set the fields
        // it uses.
        setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    isHorizontalScrolling = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isHorizontalScrolling) {
                        requestDisallowInterceptTouchEvent(true)
                    } else {
                        val xDiff = abs(event.x - downX)
                        val yDiff = abs(event.y - downY)
                        if (xDiff > yDiff && xDiff > 0) {
                            isHorizontalScrolling = true
                            requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
            false
        }
    }

    private var isHorizontalScrolling = false

    private var downX = 0f
    private var downY = 0f

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // Returns false without calling super, so the base View code that clamps the scroll and
        // calls onOverScrolled never runs.
        return false
    }
}
