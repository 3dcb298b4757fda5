package com.mapbox.promoted.view.mbp

import android.animation.Animator
import android.view.View

/**
 * Makes the view visible when its fade-in starts (the fade-out leaves it INVISIBLE or GONE).
 */
internal class FadeInListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
