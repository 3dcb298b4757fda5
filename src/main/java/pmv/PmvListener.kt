/*
 * Callbacks for a PMV player's ready, error, pause and resume events.
 */
package pmv

interface PmvListener {
    fun onPlayerReady()

    fun onPlayerError()

    fun onPlayerPause()

    fun onPlayerResume()
}
