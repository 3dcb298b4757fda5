package globallayout

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs [listener] once, just before [view] is next drawn (after it has been laid out), and then
 * unregisters itself. The listener's answer decides whether that frame is drawn.
 */
class LayoutWaitCallback(
    private val view: View,
    private val listener: ViewTreeObserver.OnPreDrawListener
) : ViewTreeObserver.OnPreDrawListener {

    init {
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return listener.onPreDraw()
    }
}
