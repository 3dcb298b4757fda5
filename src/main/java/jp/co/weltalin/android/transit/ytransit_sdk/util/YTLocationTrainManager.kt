/*
 * Polls a real-time train location API on a java.util.Timer once the current time falls inside a
 * first-request window from the subclass, and reports results or failures on the main thread.
 * start and reStart both rebuild the parameter, compute the window once and schedule a fixed-rate
 * task. Ticks request until the first success, and after that only when shouldUpdateRequest
 * agrees. A server-given interval can rebuild the timer.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTLocationTrainTrip
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationTrainTripData
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class YTLocationTrainManager {

    // パラメータ
    private lateinit var requestParam: String

    // 定期実行
    var timer: Timer? = null
        private set

    // 定期実行時間(sec)
    private var pollingSec = DEFAULT_POLLING_SEC

    // メインスレッド
    private val handler = Handler(Looper.getMainLooper())

    // タイマーを作る前に時刻を保存
    private var requestTimePair: Pair<Calendar?, Calendar?>? = null

    // 一回目の実行チェック
    private var successFirstRequest = false

    /**
     * リアルタイム電車APIの実行とパラメータを生成
     */
    abstract fun createParam(): String

    /**
     * リアルタイム電車のAPIを実行必要かどうかの処理
     * @return true: 実行 false: 実行しない
     */
    abstract fun shouldUpdateRequest(): Boolean

    /**
     * リアルタイム電車のAPIエラー
     * @param status エラーの理由
     */
    abstract fun onError(status: YTLocationTrainTripData.TripStatus)

    /**
     * リアルタイム電車のAPIの結果
     * @param data リアルタイム電車のレスポンスデータ
     * @param locationTrainManager 該当インスタンスのMANAGER
     */
    abstract fun onRealTimeTrain(
        data: YTLocationTrainTripData,
        locationTrainManager: YTLocationTrainManager
    )

    /**
     * 該当APIの一番目にリクエスト行う時間
     * @return Calendarのペア
     */
    abstract fun createFirstRequestTimeRange(): Pair<Calendar?, Calendar?>

    /**
     * Timerが生きているか
     * @return 生きている場合はtrue 違う場合false
     */
    fun isTimerAlive() = timer != null

    /**
     * Timer再開
     */
    fun reStart() {
        getRealTimeTrain(0)
    }

    /**
     * Timer開始
     */
    fun start() {
        getRealTimeTrain(0)
    }

    /**
     * Timer停止
     */
    fun stop() {
        timer?.cancel()
        timer = null
    }

    /**
     * 一番目のリクエストの準備と時間帯をチェック
     * @param delayTime 一番目のリクエスト遅延時間
     */
    private fun getRealTimeTrain(delayTime: Int) {
        // A new parameter is created on every start or reStart; an empty string schedules nothing.
        this.requestParam = createParam()
        if (this.requestParam.isEmpty()) {
            return
        }

        // 最初のリクエスト時間帯を生成
        if (requestTimePair == null) {
            requestTimePair = createFirstRequestTimeRange()
        }

        // The pair is cached after the first call, so if either end is null, later starts schedule
        // nothing either.
        if (requestTimePair?.first == null || requestTimePair?.second == null) {
            return
        }

        // 定期実行
        if (timer == null) {
            timer = Timer()
        }

        val scheduleTimer = object : TimerTask() {
            // Per-task flag: once a tick finds the time inside the window it stays true and later
            // ticks skip the check. A rebuilt timer gets a fresh task that checks again.
            var shouldFirstRequest: Boolean = false

            override fun run() {
                val calendarPair = requestTimePair
                if (calendarPair != null && !shouldFirstRequest) {
                    val present = Calendar.getInstance()
                    val start = calendarPair.first
                    val end = calendarPair.second

                    if (start != null && end != null) {
                        // Calendar comparison uses compareTo, so both ends are inclusive: with a
                        // 7:00 to 9:00 window, a tick at 6:59 returns and one at 7:00 proceeds.
                        shouldFirstRequest = start <= present && present <= end
                        if (!shouldFirstRequest) {
                            return
                        }
                    }
                }

                // Until a response has succeeded, every tick requests; after that the subclass
                // decides on each tick.
                if (!successFirstRequest || shouldUpdateRequest()) {
                    getRealTimeTrain()
                }
            }
        }
        timer?.scheduleAtFixedRate(scheduleTimer, 1000 * delayTime.toLong(), 1000 * pollingSec.toLong())
    }

    /**
     * リアルタイム電車トリップの実行
     */
    private fun getRealTimeTrain() {
        val locationTrainTrip = YTLocationTrainTrip()

        // リアルタイム電車APIの実行
        locationTrainTrip.getLocation(requestParam).enqueue(object : Callback<YTLocationTrainTripData> {
                override fun onFailure(call: Call<YTLocationTrainTripData>, t: Throwable) {
                    error(YTLocationTrainTripData.TripStatus.PositioningImpossible)
                    (t.cause as? ApiFailException)?.let { apiFailException ->
                        if (apiFailException.code != HttpURLConnection.HTTP_OK) {
                            stop()
                        }
                    }
                }

                override fun onResponse(call: Call<YTLocationTrainTripData>, response: Response<YTLocationTrainTripData>) {
                    val data = response.body() ?: return
                    // A null body is dropped silently, while a missing entity list is reported; an
                    // empty list still counts as a result.
                    if (data.location?.entities == null) {
                        error(YTLocationTrainTripData.TripStatus.PositioningImpossible)
                    } else {
                        response(data)
                    }
                }
            })
    }

    private fun error(status: YTLocationTrainTripData.TripStatus) {
        handler.post {
            onError(status)
        }
    }

    /**
     * リアルタイム電車トリップAPIの処理
     * @param data APIの実行結果
     */
    private fun response(data: YTLocationTrainTripData) {
        // 一番目のリクエストをセットする
        data.location?.setFirstTimeResponse(!successFirstRequest)

        // The flag flips only after the data was marked, so only the first successful response is
        // marked as first. Nothing resets the flag, stop included.
        if (!successFirstRequest) {
            successFirstRequest = true
        }

        handler.post {
            // Timer更新(実行間隔)
            if (data.location?.header?.updateFrequencySec ?: return@post != pollingSec) {
                pollingSec = data.location!!.header.updateFrequencySec!!

                stop()
                getRealTimeTrain(pollingSec)
            }

            onRealTimeTrain(data, this)
        }
    }

    companion object {
        private const val DEFAULT_POLLING_SEC = 20
    }
}
