/*
 * A WebView that decides, once per touch gesture, when to stop its ancestors from intercepting
 * touches. A down event records the start point and clears the drag flag. The first move that
 * qualifies sets the flag, and every later move in that gesture repeats the disallow request. All
 * events still reach the WebView's own handling.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import kotlin.math.abs

class PoiEndWebView(context: Context?, attrs: AttributeSet?) : WebView(context!!, attrs) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var forceDisallowIntercept = false
    private var dragging: Boolean = false
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f

    private var touchSequence: Int = 0

    /**
     * When true, the first move of each gesture disallows interception whatever its direction.
     */
    fun setForceDisallowIntercept(force: Boolean) {
        this.forceDisallowIntercept = force
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchSequence = 0
            }
            else -> {
                // do nothing
            }
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    this.requestDisallowInterceptTouchEvent(true)
                } else {
                    val dx = abs(event.x - downX)
                    val dy = abs(event.y - downY)
                    // && binds tighter than ||. A move from (10,10) to (22,15) gives dx 12 > dy 5
                    // and qualifies, as does any move once scrollY is nonzero.
                    if (this.forceDisallowIntercept || dx > dy && dx > 0 || this.scrollY != 0) {
                        dragging = true
                        this.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }

        return super.onTouchEvent(event)
    }
}
