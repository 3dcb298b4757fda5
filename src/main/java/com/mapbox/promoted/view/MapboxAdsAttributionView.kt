/*
 * Inflates an overlay with two tappable views and forwards each tap to an AttributionCallback. The
 * tapped view stays disabled until the callback invokes onDone. The overlay attaches to or
 * detaches from a parent ViewGroup, either at once or with a 350 ms alpha fade. parentGroup
 * records the current parent, so hideIfAttached can later fade the overlay out without being given
 * the parent. On show, the view is added before the fade-in starts. On hide, it is removed only
 * when the fade-out ends.
 */
package com.mapbox.promoted.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.view.ViewAttacher
import app.view.ViewIdMap
import com.mapbox.promoted.R
import com.mapbox.promoted.model.MapboxPromotion

class MapboxAdsAttributionView(context: Context) : FrameLayout(context), ViewAttacher {

    /**
     * Implementations must call onDone, or the tapped view stays disabled.
     */
    interface AttributionCallback {
        fun onInfoClicked(attributionView: MapboxAdsAttributionView, onDone: () -> Unit)
        fun onPromotionClicked(attributionView: MapboxAdsAttributionView, promotion: MapboxPromotion, onDone: () -> Unit)
    }

    private val viewBinder: ViewIdMap
    var callback: AttributionCallback? = null
    /**
     * Set when attaching starts and cleared when detaching starts, in both the animated and the
     * immediate paths.
     */
    private var parentGroup: ViewGroup? = null
    val adLandingURL: Uri = Uri.parse("https://www.ads.example/ads?utm_source=partnermap&utm_medium=adssdk&utm_campaign=watermark_210620")

    /**
     * Must be set before the promotion view is tapped while a callback exists; reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var promotion: MapboxPromotion

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the layout's children are added to this FrameLayout, and
        // the returned root is this view itself.
        val rootView = inflater.inflate(R.layout.ads_attribution_view, this, true) as ViewGroup
        viewBinder = ViewIdMap(rootView)
        // Only registered ids can be fetched later through viewBinder.get.
        viewBinder.addViewsById(
            listOf(
                R.id.ads_attribution_info,
                R.id.ads_attribution_promotion
            )
        )
        
        viewBinder.get(R.id.ads_attribution_info).setOnClickListener { handleInfoClick(this, it) }
        viewBinder.get(R.id.ads_attribution_promotion).setOnClickListener { handlePromotionClick(this, it) }
    }

    private fun handleInfoClick(attributionView: MapboxAdsAttributionView, view: View) {
        // Without a callback the tap is ignored and the view stays enabled.
        attributionView.callback?.let {
            // Disabling before the callback runs blocks repeat taps until onDone re-enables the
            // view.
            view.isEnabled = false
            it.onInfoClicked(attributionView) {
                view.isEnabled = true
            }
        }
    }

    private fun handlePromotionClick(attributionView: MapboxAdsAttributionView, view: View) {
        attributionView.callback?.let {
            view.isEnabled = false
            it.onPromotionClicked(attributionView, attributionView.promotion) {
                view.isEnabled = true
            }
        }
    }

    /**
     * The animated path hands off to createHideAnimator, which clears parentGroup at once; removal
     * waits until the fade ends.
     */
    override fun detach(parent: ViewGroup, animate: Boolean, onDone: (() -> Unit)?) {
        if (animate) {
            createHideAnimator(parent, onDone).start()
        } else {
            parentGroup = null
            parent.removeView(this)
        }
    }

    /**
     * The animated path adds the view immediately through createShowAnimator; only onDone waits
     * for the fade-in to end.
     */
    override fun attach(parent: ViewGroup, animate: Boolean, onDone: (() -> Unit)?) {
        if (animate) {
            createShowAnimator(parent, onDone).start()
        } else {
            parentGroup = parent
            parent.addView(this)
        }
    }

    /**
     * The caller must start the returned animator. The view is already in the parent when this
     * method returns.
     */
    fun createShowAnimator(parent: ViewGroup, onDone: (() -> Unit)?): ObjectAnimator {
        parentGroup = parent
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        parent.addView(this)
        alpha.duration = 350
        alpha.addListener(ShowAnimationListener(onDone))
        return alpha
    }

    /**
     * Clearing parentGroup up front makes a later hideIfAttached return false instead of starting
     * a second fade-out.
     */
    fun createHideAnimator(parent: ViewGroup, onDone: (() -> Unit)? = null): ObjectAnimator {
        parentGroup = null
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        alpha.duration = 350
        alpha.addListener(HideAnimationListener(parent, this, onDone))
        return alpha
    }

    fun hideIfAttached(): Boolean {
        // The inner return exits hideIfAttached with true, so false is reached only when no parent
        // is recorded.
        return parentGroup?.let {
            createHideAnimator(it).start()
            return true
        } ?: false
    }

    private class ShowAnimationListener(private val onDone: (() -> Unit)?) : Animator.AnimatorListener {

        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * onDone runs only from here; the start, repeat and cancel handlers do nothing.
         */
        override fun onAnimationEnd(animation: Animator) {
            onDone?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    private class HideAnimationListener(private val parent: ViewGroup, private val attributionView: MapboxAdsAttributionView, private val onDone: (() -> Unit)?) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * The view is removed only here, so it stays in the parent throughout the fade-out before
         * onDone runs.
         */
        override fun onAnimationEnd(animation: Animator) {
            parent.removeView(attributionView)
            onDone?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }
}
