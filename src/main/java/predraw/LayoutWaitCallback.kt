package predraw

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the listener once, on the first pre-draw of the view after this is made (when the view has
 * been measured and laid out), and then stops listening. The listener's result decides whether
 * that frame is drawn.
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
