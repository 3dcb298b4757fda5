/*
 * Routes taps on the promoted card's banner, attribution controls, action-bar buttons and tabs to
 * the card's callback, tagging each tap with an MBPActionType and the card's promotion.
 * setUpClickEvents attaches the listeners. It covers the banner and attribution views and, through
 * setOnClickEventsForActionBar, the same button ids inside both appBarLayout and bottomActionView.
 * The button handlers share one pattern: with no callback the tap is dropped, and otherwise the
 * view is disabled until the completion lambda passed to onTappedActions re-enables it. Tab
 * selection is matched by tab text instead and passes no completion lambda.
 */
package com.mapbox.promoted.view.mbp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.mapbox.promoted.R
import com.mapbox.promoted.view.mbp.tab.MBPTabType
import com.mapbox.promoted.view.mbp.tab.tabTitle

/**
 * A tab is identified by comparing its text with each MBPTabType's tabTitle(). A null tab or
 * unmatched text falls to the empty branch. Unselect and reselect report nothing, so tapping the
 * tab that is already selected sends no second action.
 */
internal fun MapboxPromotedMBPCardView.createTabSelectedListener(): TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val text = tab?.text
        when (text) {
            MBPTabType.NEWS.tabTitle() -> callback?.onTappedActions(MBPActionType.NEWS, promotion)
            MBPTabType.PRODUCTS.tabTitle() -> callback?.onTappedActions(MBPActionType.PRODUCT, promotion)
            MBPTabType.MEDIA.tabTitle() -> callback?.onTappedActions(MBPActionType.MEDIA, promotion)
            else -> {}
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

/**
 * Every lookup is nullable, so a layout without one of these ids simply skips that button. Because
 * the same ids are searched under each parent, both copies of a button get the same handler.
 */
private fun MapboxPromotedMBPCardView.setOnClickEventsForActionBar(parent: View) {
    parent.findViewById<TextView?>(R.id.routeAction)?.setOnClickListener(this::onRouteClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_detail_site)?.setOnClickListener(this::onDetailSiteClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_call)?.setOnClickListener(this::onCallClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_line)?.setOnClickListener(this::onLineClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_twitter)?.setOnClickListener(this::onTwitterClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_facebook)?.setOnClickListener(this::onFacebookClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_instagram)?.setOnClickListener(this::onInstagramClick)
    parent.findViewById<TextView?>(R.id.mbx_ads_mbp_action_play_store)?.setOnClickListener(this::onPlayStoreClick)
}

private fun MapboxPromotedMBPCardView.onCallClick(v: View) {
    callback?.let {
        // Disabling before the call blocks repeat taps. The button stays disabled until the
        // callback runs the lambda, so a callback that never calls it leaves this button unusable.
        v.isEnabled = false
        it.onTappedActions(MBPActionType.CALL, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onLineClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.LINE, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onTwitterClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.TWITTER, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onFacebookClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.FACEBOOK, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onInstagramClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.INSTAGRAM, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onPlayStoreClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.PLAY_STORE, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onRouteClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.ROUTE, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onDetailSiteClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.DETAIL_SITE, promotion) {
            v.isEnabled = true
        }
    }
}

internal fun MapboxPromotedMBPCardView.setUpClickEvents() {
    findViewById<ImageView?>(R.id.mbx_ads_mbp_card_banner)?.setOnClickListener(this::onBannerClick)
    findViewById<TextView?>(R.id.mbx_ads_mbp_card_banner_attr_button)?.setOnClickListener(this::onAttributionClick)
    findViewById<TextView?>(R.id.attributionText)?.setOnClickListener(this::onAttributionTextClick)
    setOnClickEventsForActionBar(appBarLayout)
    setOnClickEventsForActionBar(bottomActionView)
}

private fun MapboxPromotedMBPCardView.onBannerClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.BANNER, promotion) {
            v.isEnabled = true
        }
    }
}

private fun MapboxPromotedMBPCardView.onAttributionClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.ATTRIBUTION, promotion) {
            v.isEnabled = true
        }
    }
}

/**
 * The attribution text and the attribution button report the same ATTRIBUTION type, so the
 * callback cannot tell which one was tapped.
 */
private fun MapboxPromotedMBPCardView.onAttributionTextClick(v: View) {
    callback?.let {
        v.isEnabled = false
        it.onTappedActions(MBPActionType.ATTRIBUTION, promotion) {
            v.isEnabled = true
        }
    }
}
