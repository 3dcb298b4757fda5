/*
 * Runs two timers on the main looper for the For You cards. One is a one-shot task that sets
 * requestDataUpdate to true dataUpdateDuration ms after start. The other is a repeating tick that
 * increments timer every timerInterval ms while scheduled is set.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

class ForYouScheduler(
    private val dataUpdateDuration: Long,
    private val requestDataUpdate: MutableLiveData<Boolean>,
    private val timerInterval: Long,
    private val timer: MutableLiveData<Int>
) {

    private var scheduled = false

    val handler by lazy { Handler(Looper.getMainLooper()) }

    private val requestDataTask = Runnable {
        requestDataUpdate.value = true
    }

    private val timerTask: Runnable = Runnable {
        // A null count starts at 1, and each tick re-posts itself until it is paused or stopped.
        timer.value = (timer.value?.plus(1)) ?: 1
        scheduleTick()
    }

    fun start() {
        requestDataUpdate.value = false
        if (dataUpdateDuration > 0L) {
            handler.removeCallbacks(requestDataTask)
            handler.postDelayed(requestDataTask, dataUpdateDuration)
        }
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        scheduled = false
    }

    /**
     * scheduled stays true, so resumeTimer can restart the tick with a full interval.
     */
    fun pauseTimer() {
        if (scheduled) {
            handler.removeCallbacks(timerTask)
        }
    }

    fun resumeTimer() {
        if (scheduled) {
            scheduleTick()
        }
    }

    fun scheduleTick() {
        handler.removeCallbacks(timerTask)
        handler.postDelayed(timerTask, timerInterval)
    }

    fun startTimer() {
        // A repeat call does nothing until stop clears the flag, and a non-positive interval never
        // starts the tick.
        if (timerInterval <= 0 || scheduled) {
            return
        }

        scheduled = true
        scheduleTick()
    }
}
