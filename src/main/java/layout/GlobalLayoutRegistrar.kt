package layout

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs [listener] once, at the next global layout of [view] (when its size and position are
 * known), and then unregisters itself.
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
