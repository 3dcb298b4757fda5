/*
 * Binds a jam-layer seek bar to a timeline of observation times. Timeline updates from
 * JamStateViewModel refresh the current-time label, the relative-hour labels at both ends and the
 * bar's maximum. Seek bar moves, whether from the user or from SeekBarPlayer, become a relative
 * index that is published to JamCountViewModel. Progress maps to an index counted back from the
 * bar's end, so the rightmost position is 0. A non-null event from MapUiEventViewModel makes the
 * player seek to the stored index.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import app.viewmodel.MapUiEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamCountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer.JamStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.MapLayerPlayOrPauseView
import jp.co.weltalin.android.apps.map.R
import weather.Observation
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class JamLayerTimeLineViewer(
    private val activity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    timeView: TextView,
    private val nearestTimeView: TextView,
    private val farthestTimeView: TextView,
    private val seekBar: AppCompatSeekBar,
    playButton: MapLayerPlayOrPauseView
) : SeekBar.OnSeekBarChangeListener {
    private val playController: SeekBarPlayer
    private val timeLabelUpdater: TimeLabelUpdater
    private val currentIndexViewModel: JamCountViewModel by lazy {
        activity.run {
            ViewModelProviders.of(this).get(JamCountViewModel::class.java)
        }
    }

    private var currentTimeLine: Observation? = null
    /**
     * Set only when setMaxIndex changes the maximum; it starts at 23 before any timeline loads.
     */
    private var currentIndex = MAX_TIME_INDEX

    init {
        playController = SeekBarPlayer(seekBar, playButton, ANIMATION_MSEC)
        activity.run {
            ViewModelProviders
                .of(this)
                .get(JamStateViewModel::class.java)
                .state
                .observe(lifecycleOwner, { timeLine: Observation? -> this@JamLayerTimeLineViewer.onTimeLineLoaded(timeLine) })

            ViewModelProviders
                .of(this)
                .get(MapUiEventViewModel::class.java)
                .index
                .observe(lifecycleOwner, { id: Int? -> this@JamLayerTimeLineViewer.onIdChanged(id) })
        }
        timeLabelUpdater = TimeLabelUpdater(timeView, null)

        seekBar.setOnSeekBarChangeListener(this)
        // Publishes the starting index before any timeline or user input arrives.
        currentIndexViewModel.count.setValue(
            progressToIndex(seekBar.progress)
        )
    }

    /**
     * Maps progress to a non-positive offset from the end: with max 23, progress 20 gives -3 and
     * progress 23 gives 0.
     */
    private fun progressToIndex(progress: Int): Int {
        return progress - seekBar.max
    }

    private fun onTimeLineLoaded(timeLine: Observation?) {
        currentTimeLine = timeLine
        val index = progressToIndex(seekBar.progress)
        // The label uses the index of the current bar position even when timeLine is null; in that
        // case formatDisplayTime receives null and returns null.
        timeLabelUpdater.updateTime(seekBar.progress, formatDisplayTime(timeLine?.getTimeAt(index)))
        val timeList = timeLine?.timeList ?: return
        // An empty list keeps the existing end labels and maximum.
        if (timeList.isEmpty()) return
        updateTimeLabels(timeList)
        setMaxIndex(timeList.size - 1)
    }

    private fun onIdChanged(id: Int?) {
        if (id == null) return
        playController.seekTo(currentIndex)
    }

    private fun setMaxIndex(index: Int) {
        // An unchanged size skips the seek, so repeated loads of an equal-length timeline do not
        // move the bar. Otherwise seekTo is called with the new index before the maximum is
        // updated.
        if (index == seekBar.max) return
        playController.seekTo(index)
        seekBar.max = index
        currentIndex = index
    }

    private fun showTimeLabel(view: TextView, time: String?) {
        val format = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
        try {
            val date = format.parse(time)
            date?.run {
                val dtime = date.time
                val diffMsec = System.currentTimeMillis() - dtime
                // Only past times get a label: for 90 minutes ago, toHours truncates to 1 and
                // gives before_hours with "1", while anything under an hour shows current_time.
                if (diffMsec > 0) {
                    view.text = if (TimeUnit.MILLISECONDS.toHours(diffMsec) == 0L) {
                        activity.getString(R.string.current_time)
                    } else {
                        activity.getString(
                            R.string.before_hours,
                            TimeUnit.MILLISECONDS.toHours(diffMsec).toString()
                        )
                    }
                } else {
                    // A time at or after now hides the label, and an unparsable time leaves it
                    // untouched.
                    view.visibility = View.GONE
                }
            }
        } catch (e: ParseException) {
        }
    }

    private fun updateTimeLabels(timeList: ArrayList<String>) {
        // The last list entry labels nearestTimeView and the first labels farthestTimeView.
        showTimeLabel(nearestTimeView, timeList[timeList.size - 1])
        showTimeLabel(farthestTimeView, timeList[TIMES_INDEX_NEAREST_TIME])
    }

    private fun onIndexChanged(index: Int) {
        val relativeIndex = progressToIndex(index)
        timeLabelUpdater.updateTime(index, formatDisplayTime(currentTimeLine?.getTimeAt(relativeIndex)))
        currentIndexViewModel.count.setValue(relativeIndex)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // stopIfAtEnd runs before the index is published again on every progress change.
        playController.stopIfAtEnd()
        onIndexChanged(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    companion object {
        private const val TIMES_INDEX_NEAREST_TIME = 0

        private const val ANIMATION_MSEC = 1000L
        private const val MAX_TIME_INDEX = 23

        /**
         * yyyyMMddHHmm 形式の時刻を MM/dd HH:mm 形式に変換する
         * @param time String
         * @return String?
         */
        private fun formatDisplayTime(time: String?): String? {
            // Null and empty input return null, as does text that fails to parse.
            if (time == null || time.isEmpty()) {
                return null
            }
            val format = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
            val sdf = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
            try {
                val parsedDate = format.parse(time)
                if (parsedDate != null) {
                    return sdf.format(parsedDate.time)
                }
            } catch (e: ParseException) {
            }
            return null
        }
    }
}
