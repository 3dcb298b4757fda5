/*
 * Implements Animation.AnimationListener with empty callbacks, so subclasses override only the
 * events they need.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners

import android.view.animation.Animation

open class AnimationListenerAdapter : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationEnd(animation: Animation) = Unit
    override fun onAnimationRepeat(animation: Animation) = Unit
}
