package com.mapbox.promoted.view.mbp

import androidx.lifecycle.LifecycleOwner
import app.mapapi.PmvApiQuery
import pmv.PMVPlayerConfig
import pmv.PmvListener
import pmv.PmvLoadCallback

/**
 * Prepares the card's video player for the promotion's VAST URL and starts playback once the VAST
 * document and the player are ready.
 */
internal object MBPCardVideoHandler {

    fun setUpVideo(cardView: MapboxPromotedMBPCardView) {
        val vastUrl = cardView.promotion.videoUrl ?: return
        val player = cardView.vastPlayer
        val query = PmvApiQuery(cardView.config.sdk.sessionId, cardView.currentZoomLevel.toString())
        player.setup(
            PMVPlayerConfig(vastUrl, cardView.config.sdk.token.orEmpty(), query),
            (cardView.context as? LifecycleOwner)?.lifecycle,
            null
        )
        player.load(object : PmvLoadCallback {
            override fun onLoaded() {
                player.play(object : PmvListener {
                    override fun onPlayerReady() {}
                    override fun onPlayerError() {}
                    override fun onPlayerPause() {}
                    override fun onPlayerResume() {}
                })
            }

            override fun onRelease() {}

            override fun onLoadError() {}
        })
    }
}
