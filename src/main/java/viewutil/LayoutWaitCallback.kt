package viewutil

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the listener once, just before the view is next drawn (its layout is done by then); it
 * registers itself on creation and takes itself off first. The listener's answer decides whether
 * that frame is drawn; the form with a plain action lets it draw.
 */
class LayoutWaitCallback(
    private val view: View,
    private val listener: ViewTreeObserver.OnPreDrawListener
) : ViewTreeObserver.OnPreDrawListener {

    constructor(view: View, action: () -> Unit) :
        this(view, ViewTreeObserver.OnPreDrawListener { action(); true })

    init {
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onPreDraw(): Boolean {
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return listener.onPreDraw()
    }
}
