/*
 * Material Chip whose checked state is never changed by taps: toggle does nothing, and a
 * hand-written touch handler turns a down/up pair into one performClick while tracking the pressed
 * state itself. It can also carry a searchbar BarItem, and each non-null close icon set on it
 * flips its activated state.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.chip.Chip
import searchbar.BarItem

class FilterChip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Chip(context, attrs, defStyleAttr) {

    // keep searchbar's BarItem.
    var barItem: BarItem? = null

    override fun toggle() {
        // do nothing.
    }

    override fun setCloseIcon(drawable: Drawable?) {
        super.setCloseIcon(drawable)

        // flip the activated state whenever a close icon is set.
        if (drawable != null) {
            // Because this flips rather than sets, assigning a non-null icon twice returns the
            // chip to its earlier activated state.
            isActivated = !isActivated
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Disabled or non-clickable chips pass every event on unhandled.
        if (!isEnabled || !isClickable) return false

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true claims the gesture so the later UP and CANCEL events reach this
                // handler.
                isPressed = true
                true
            }
            MotionEvent.ACTION_UP -> {
                // Clicks only if the press survived until release, so a cancelled gesture fires no
                // click.
                if (isPressed) {
                    performClick()
                    isPressed = false
                }
                false
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                false
            }
            else -> false
        }
    }
}
