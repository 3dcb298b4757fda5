/*
 * Polls a real-time bus location API on a java.util.Timer and hands each result or failure to
 * subclass callbacks on the main thread. start builds a parameter through createParam, stores it
 * and schedules a fixed-rate task, and each tick enqueues a Retrofit call. When a response reports
 * an update frequency that differs from the polling interval, the timer is rebuilt with that
 * interval. stop cancels the timer, and reStart reuses the stored parameter.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTLocationBus
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class YTLocationBusManager {

    // パラメータ
    private lateinit var requestParam: YTLocationBus.Param

    // 定期実行
    var timer: Timer? = null
        private set

    // 定期実行時間(sec)
    private var pollingSec = DEFAULT_POLLING_SEC

    // メインスレッド
    private val handler = Handler(Looper.getMainLooper())

    /**
     * パラメータを生成とリアルタイムバスAPIの実行
     */
    abstract fun createParam(): YTLocationBus.Param

    /**
     * リアルタイムバスAPIのエラー処理
     * @param status エラーの理由
     */
    abstract fun onError(status: YTLocationBusData.TripStatus)

    /**
     * リアルタイムバスAPIの結果
     * @param data リアルタイムバスのレスポンスデータ
     * @param locationBusManager 該当インスタンスのMANAGER
     */
    abstract fun onRealTimeBus(data: YTLocationBusData, locationBusManager: YTLocationBusManager)

    /**
     * Timerが生きているか
     */
    fun isTimerAlive() = timer != null

    /**
     * Timer再開
     */
    fun reStart() {
        // requestParam is lateinit, so calling this before start has ever run throws
        // UninitializedPropertyAccessException.
        getRealTimeBus(requestParam, 0)
    }

    /**
     * Timer開始
     */
    fun start() {
        getRealTimeBus(createParam(), 0)
    }

    /**
     * Timer停止
     */
    fun stop() {
        timer?.cancel()
        timer = null
    }

    /**
     * パラメータを保存して定期実行を開始
     *
     * @param requestParam リアルタイムバスAPIのパラメータ
     * @param delayTime 初めの遅延時間(sec)
     */
    private fun getRealTimeBus(requestParam: YTLocationBus.Param, delayTime: Int) {
        // The parameter is stored before the emptiness check, so reStart reuses it even when
        // nothing was scheduled; an empty limited list schedules no task.
        this.requestParam = requestParam
        if (this.requestParam.getLimitedList().isEmpty()) {
            return
        }

        if (timer == null) {
            timer = Timer()
        }

        val scheduleTimer = object : TimerTask() {
            override fun run() {
                this@YTLocationBusManager.getRealTimeBus()
            }
        }
        // Delay and period are seconds converted to milliseconds; with delay 0 and the default 20,
        // the first call runs at once and then every 20000 ms.
        timer?.scheduleAtFixedRate(scheduleTimer, 1000 * delayTime.toLong(), 1000 * pollingSec.toLong())
    }

    /**
     * リアルタイムバストリップAPIの実行
     */
    private fun getRealTimeBus() {
        val locationBus = YTLocationBus()

        // リアルタイムバスAPIの実行
        locationBus.get(requestParam).enqueue(object : Callback<YTLocationBusData> {
                override fun onFailure(call: Call<YTLocationBusData>, t: Throwable) {
                    error(YTLocationBusData.TripStatus.PositioningImpossible)
                }

                override fun onResponse(call: Call<YTLocationBusData>, response: Response<YTLocationBusData>) {
                    // A response with no body ends here with no callback, while one without
                    // location entities is reported as Unspecified.
                    val data = response.body() ?: return
                    if (data.location?.entities.isNullOrEmpty()) {
                        error(YTLocationBusData.TripStatus.Unspecified)
                        return
                    }
                    response(data)
                }
            })
    }

    private fun error(status: YTLocationBusData.TripStatus) {
        handler.post {
            onError(status)
        }
    }

    /**
     * リアルタイムバスAPIの処理
     * @param data APIの実行結果
     */
    private fun response(data: YTLocationBusData) {
        handler.post {
            // Timer更新(実行間隔)
            if (data.location?.header?.updateFrequencySec ?: return@post != pollingSec) {
                pollingSec = data.location!!.header.updateFrequencySec!!

                stop()
                getRealTimeBus(requestParam, pollingSec)
            }

            onRealTimeBus(data, this)
        }
    }

    companion object {
        private const val DEFAULT_POLLING_SEC = 20
    }
}
