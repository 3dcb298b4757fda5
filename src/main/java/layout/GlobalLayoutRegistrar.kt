package layout

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the listener once, at the view's next global layout, when its size and its children's are
 * known; it registers itself on creation and takes itself off before calling the listener.
 */
class GlobalLayoutRegistrar(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        listener.onGlobalLayout()
    }
}
