/*
 * Drives the rain radar time line. A seek bar with range 0..46 is turned into an observation
 * index, which is shown as a time label and published to RainCountViewModel. The class watches
 * RainStateViewModel for the current ObservationSeries and MapUiEventViewModel for refreshes,
 * which snap the bar back to progress 24. SeekBarPlayer steps the bar once a second, and this
 * class, as the bar's listener, rounds odd steps up, stops playback at the end and calls
 * guildLoginIfItRequires before letting the bar go past 36.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders

import app.viewmodel.MapUiEventViewModel
import app.radar.ObservationSeries

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainCountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer.RainStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.MapLayerPlayOrPauseView

class RainLayerTimeLineViewer(
        activity: FragmentActivity,
        private val lifecycleOwner: LifecycleOwner,
        timeView: TextView,
        currentTimeView: View,
        private val seekBar: SeekBar,
        playButton: MapLayerPlayOrPauseView,
        private val guildLoginIfItRequires: () -> Boolean
) : SeekBar.OnSeekBarChangeListener {

    companion object {
        // Turns a yyyyMMddHHmmss timestamp into the label shown on the time line
        private fun formatTime(time: String?): String? {
            // Null or empty input gives null, and so does text that fails to parse.
            if (time.isNullOrEmpty()) {
                return null
            }
            val format: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            try {
                val date: Date? = format.parse(time)
                if (date != null) {
                    return SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(date.time)
                }
            } catch (e: ParseException) {
            }
            return null
        }
    }

    private var currentTimeline: ObservationSeries? = null

    private val timeLabelUpdater = TimeLabelUpdater(timeView, currentTimeView, 24)

    private val playbackController = SeekBarPlayer(seekBar, playButton, 1000)

    private val currentIndexViewModel by lazy { ViewModelProviders.of(activity).get(RainCountViewModel::class.java) }

    init {
        with(activity) {
            ViewModelProviders.of(activity).get(RainStateViewModel::class.java).state.observe(lifecycleOwner) {
                updateTimeline(it)
            }

            ViewModelProviders.of(activity).get(MapUiEventViewModel::class.java).index.observe(lifecycleOwner) {
                onDataRefreshed(it)
            }

            // Progress 24 is the start point; 46 maps to index 17 and 0 maps to index -12.
            seekBar.max = 46
            seekBar.setOnSeekBarChangeListener(this@RainLayerTimeLineViewer)
            playbackController.seekTo(24)

            // Published directly because onProgressChanged ignores changes until the owner is
            // resumed.
            currentIndexViewModel.count.value = progressToIndex(seekBar.progress)

        }
    }

    // Progress 24 is index 0; the seek bar moves in steps of two outside the range 25..36
    private fun progressToIndex(value: Int): Int {
        // Examples: 46 gives (46-36)/2+12 = 17, 30 gives 6, 24 gives 0 and 20 gives -2; integer
        // division truncates toward zero.
        return when {
            value > 36 -> (value - 36) / 2 + 12
            value > 24 -> (value - 24)
            else -> (value - 24) / 2
        }
    }

    private fun updateTimeline(series: ObservationSeries?) {
        currentTimeline = series
        val i = progressToIndex(seekBar.progress)
        // Uses the current progress, so a new series relabels the same position without moving the
        // bar.
        timeLabelUpdater.updateTime(seekBar.progress, formatTime(series?.getTimeAt(i)))
    }

    private fun onDataRefreshed(id: Int?) {
        // Any non-null refresh id pauses playback and returns the bar to progress 24.
        id?.let { playbackController.seekTo(24) }
    }

    private fun updateProgress(progress: Int) {
        val position = progressToIndex(progress)
        timeLabelUpdater.updateTime(progress, formatTime(currentTimeline?.getTimeAt(position)))
        currentIndexViewModel.count.value = position
    }

    override fun onStartTrackingTouch(bar: SeekBar) {
    }

    override fun onProgressChanged(sk: SeekBar, progress: Int, fromUser: Boolean) {
        if(!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        // Odd values outside 25..36 step up by one, so 39 becomes 40 and playback moves two steps
        // per tick in those ranges.
        if ((progress > 24) && (progress <= 36) || progress % 2 == 0) {
        } else {
            sk.progress = progress + 1
        }

        playbackController.stopIfAtEnd()

        // When the check returns true, the bar is not allowed past 36: it is held at 36 and
        // playback is paused.
        if(sk.progress > 36 && guildLoginIfItRequires()) {
            sk.progress = 36
            playbackController.pause()
        }else {
            updateProgress(sk.progress)
        }
    }

    override fun onStopTrackingTouch(bar: SeekBar) {
    }
}
