package app.view

import android.view.ViewGroup

/**
 * Declares attach and detach against a container, with animation on by default and an optional
 * completion callback.
 */
interface ViewAttacher {
    fun attach(container: ViewGroup, withAnimation: Boolean = true, doneFunction: (() -> Unit)? = null)
    fun detach(container: ViewGroup, withAnimation: Boolean = true, doneFunction: (() -> Unit)? = null)
}
