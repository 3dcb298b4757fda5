/*
 * Controls a bottom sheet whose detail content sits in a ScrollView, built on BottomSheetBehavior.
 * The behavior is created lazily on the first call to show or the first touch, with peekHeight set
 * to minHeight and a DetailBottomSheetCallback attached. show expands the sheet and links the
 * callback's drag handling to the scroll position, while a touch listener set at construction
 * consumes downward swipes on the collapsed sheet.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment

class DetailBottomSheetPresenter(
    private val fragment: BaseFragment, val container: View?, val minHeight: Int, private val scrollView: ScrollView
) {

    private val bottomSheetCallback by lazy {
        DetailBottomSheetCallback(this)
    }

    /**
     * Throws on first access if container is null; the sheet is not hideable, so it can only
     * collapse to minHeight.
     */
    val bottomSheetBehavior by lazy {
        (BottomSheetBehavior.from(container!!) as BottomSheetBehavior<*>).apply {
            peekHeight = minHeight
            isHideable = false
            bottomSheetCallback.also {
                addBottomSheetCallback(it)
            }
        }
    }
    private var measuredHeight: Int = 0

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        measuredHeight = container?.measuredHeight ?: 0
        fragment.view?.visibility = View.VISIBLE
        // Expand-on-drag is on once the content is scrolled away from the top and off at scrollY
        // 0.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            bottomSheetCallback.setExpandOnDrag(scrollY != 0)
        }
    }

    init {
        container?.setOnTouchListener(object : View.OnTouchListener {
            private var downY = 0f
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // When the sheet is not collapsed the listener never consumes events, leaving them
                // to the sheet and its content.
                return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    false
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downY = event.y
                        }
                        MotionEvent.ACTION_UP -> {
                            // A release more than 10 px below the press point is consumed; for
                            // example, a press at y 100 and a release at y 115 gives 15, so it
                            // returns true.
                            if (event.y - downY > 10.0f) {
                                return true
                            }
                        }
                    }
                    false
                }
            }
        })
    }

    /**
     * With a zero or negative peek height a collapsed sheet shows nothing, so the whole fragment
     * view is hidden.
     */
    fun onStateChanged(newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            if (minHeight <= 0) {
                fragment.view?.visibility = View.GONE
            }
        }
    }

}
