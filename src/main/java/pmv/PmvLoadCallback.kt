package pmv

/**
 * Load callbacks of the video ad player: the VAST document and the player are both ready, the
 * player was released, or the VAST document could not be fetched.
 */
interface PmvLoadCallback {
    fun onLoaded()

    fun onRelease()

    fun onLoadError()
}
