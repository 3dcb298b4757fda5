package com.mapbox.promoted.view.mbp

import android.view.View
import android.view.ViewGroup

/**
 * Removes a closed card from its parent, then runs the caller's completion.
 */
internal class DetachCallback(
    private val parent: ViewGroup,
    private val view: View,
    private val onDone: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        parent.removeView(view)
        onDone?.invoke()
    }
}
