/*
 * Plays a seek bar forward one step every duration milliseconds on the main looper, using the play
 * button's activated state as the playing flag.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar

import jp.co.weltalin.android.app.navi.lsp.views.MapLayerPlayOrPauseView

class SeekBarPlayer(private val seekBar: SeekBar, private val playButton: MapLayerPlayOrPauseView, private val duration: Long) : Runnable {
    private val handler = Handler(Looper.getMainLooper())

    init {
        playButton.setOnClickListener { view: View -> handlePlayClick() }
    }

    fun pause() {
        // Drops every pending step, so no tick runs after a pause.
        handler.removeCallbacksAndMessages(null)
        playButton.setActivated(false)
    }

    fun stopIfAtEnd() {
        if (isAtEnd) {
            pause()
        }
    }

    override fun run() {
        if (!playButton.isActivated) {
            return
        }
        val i = seekBar.progress + 1
        // At max the loop stops posting but leaves the button activated; callers use stopIfAtEnd
        // to clear it.
        if (i > seekBar.max) {
            return
        }
        seekBar.progress = i
        handler.postDelayed(this, duration)
    }

    private val isAtEnd: Boolean
        get() = seekBar.progress == seekBar.max

    private fun handlePlayClick() {
        // Pressing play at the end rewinds to 0 first.
        if (!playButton.isActivated && isAtEnd) {
            seekTo(0)
        }
        stopIfAtEnd()
        togglePlayback()
    }

    private fun togglePlayback() {
        handler.removeCallbacksAndMessages(null)
        // At the end nothing is toggled, so playback does not start.
        if (isAtEnd) {
            return
        }
        playButton.setActivated(!playButton.isActivated())
        if (playButton.isActivated) {
            handler.postDelayed(this, duration)
        }
    }

    fun seekTo(i: Int) {
        pause()
        seekBar.progress = i
    }
}
