/*
 * Polls a MediaPlayer through a Handler on the given Looper and turns playback percentage into
 * VAST progress steps (start, 25%, 50%, 75%). For each step it looks up the matching tracking URL
 * in the first ad's first linear creative. It fetches that URL with the token on one background
 * thread, and tells the listener only after the fetch succeeds. The call path is
 * startProgressTracking to dispatchProgress to buildTrackingUrl, then a send method, with
 * progressStep carrying state between polling ticks.
 */
package app.ad.tracker

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import app.debug.DebugUtil
import app.mapapi.ApiClient
import app.util2.isSafePlaying
import app.util2.safeCurrentPosition
import app.util2.safeDuration
import com.mapbox.promoted.pmv.model.VastModel
import com.mapbox.promoted.pmv.model.ad.VastAd
import com.mapbox.promoted.pmv.tracker.PMVVideoProgress
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 動画広告の再生進捗をトラッキングし、VASTトラッキングURLへ通知するクラス。
 *
 * 開始/25%/50%/75%/完了 の各地点でトラッキングURLへアクセスし、
 * 成功時に [listener] に通知する。
 */
class VideoAdTracker(
    /** VASTモデルのインスタンス */
    private val vastModel: VastModel,
    /** VAST APIアクセス用のトークン */
    private val token: String
) {
    /** トラッキングイベントのリスナー */
    var listener: TrackingListener? = null

    // ApiClient のインスタンスを遅延生成
    private val apiLazy = lazy { ApiClient() }

    /**
     * The ApiClient is built on first access, which in this class happens inside a send method on
     * the executor thread.
     */
    private val apiClient: ApiClient
        get() = apiLazy.value

    // トラッキングURL送信用のシングルスレッドExecutor
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 進捗ステップカウンター（25%×4地点）
    private var progressStep = 0

    /**
     * 進捗に対応するVASTトラッキングURLを取得する。
     *
     * @param progress トラッキング対象の進捗地点
     * @return トラッキングURL、取得できない場合はnull
     */
    private fun buildTrackingUrl(progress: PMVVideoProgress): URL? {
        // Only the first ad and its first creative are read; with no ad, no creative or no linear
        // part there is no URL and the step is skipped without sending.
        val ad = findFirstAd() ?: return null
        val creative = ad.creatives.firstOrNull() ?: return null
        val linear = creative.linear
        // The value of progress.rawValue is used as an index into the tracking events; an index out of
        // range gives null, so nothing is sent.
        return linear?.trackingEvents?.getOrNull(progress.rawValue)?.url
    }

    /**
     * VASTモデルから最初の広告アイテムを取得する。
     *
     * @return 最初の [VastAd]、存在しない場合はnull
     */
    fun findFirstAd(): VastAd? {
        // Returns null when the model holds no ads.
        return vastModel.ads.firstOrNull()
    }

    /**
     * 開始位置の計測トラッキングを送信する。
     * 送信に成功した場合は [TrackingListener.onStart] を通知する。
     *
     * @param trackingUrl 計測トラッキングURL
     */
    private fun sendStart(trackingUrl: URL) {
        // A failed Result is rethrown so the same catch logs it, and a failure with no exception
        // logs a generic Throwable instead. onStart fires only after a successful fetch, on the
        // executor thread rather than the Looper thread.
        try {
            val result = apiClient.fetchUrl(trackingUrl, token)
            if (result.isFailure) {
                throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            }
            listener?.onStart()
        } catch (t: Throwable) {
            DebugUtil.logThrowable(t)
        }
    }

    /**
     * 25%位置の計測トラッキングを送信する。
     * 送信に成功した場合は [TrackingListener.onFirstQuartile] を通知する。
     *
     * @param trackingUrl 計測トラッキングURL
     */
    private fun sendFirstQuartile(trackingUrl: URL) {
        // Same fetch, log and notify pattern as sendStart; only the listener method differs.
        try {
            val result = apiClient.fetchUrl(trackingUrl, token)
            if (result.isFailure) {
                throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            }
            listener?.onFirstQuartile()
        } catch (t: Throwable) {
            DebugUtil.logThrowable(t)
        }
    }

    /**
     * Same pattern as sendStart, ending in onMidPoint.
     */
    private fun sendMidPoint(trackingUrl: URL) {
        try {
            val result = apiClient.fetchUrl(trackingUrl, token)
            if (result.isFailure) {
                throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            }
            listener?.onMidPoint()
        } catch (t: Throwable) {
            DebugUtil.logThrowable(t)
        }
    }

    /**
     * Same pattern as sendStart, ending in onThirdQuartile.
     */
    private fun sendThirdQuartile(trackingUrl: URL) {
        try {
            val result = apiClient.fetchUrl(trackingUrl, token)
            if (result.isFailure) {
                throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            }
            listener?.onThirdQuartile()
        } catch (t: Throwable) {
            DebugUtil.logThrowable(t)
        }
    }

    /**
     * Same pattern as sendStart, ending in onComplete.
     */
    private fun sendComplete(trackingUrl: URL) {
        try {
            val result = apiClient.fetchUrl(trackingUrl, token)
            if (result.isFailure) {
                throw result.exceptionOrNull() ?: Throwable("vast api unknown")
            }
            listener?.onComplete()
        } catch (t: Throwable) {
            DebugUtil.logThrowable(t)
        }
    }

    /**
     * 動画プレイヤーの再生進捗をポーリングし、25%刻みでトラッキング通知することを開始する。
     *
     * @param player トラッキング対象の動画プレイヤー
     * @param looper ポーリングに使用するルーパー
     */
    fun startProgressTracking(player: MediaPlayer?, looper: Looper) {
        player ?: return
        // Resetting the counter makes each call begin again from Start.
        progressStep = 0
        val handler = Handler(looper)
        handler.post(object : Runnable {
            override fun run() {
                // Progress is an integer percent, and a zero duration gives 0 to avoid dividing by
                // zero. Example: duration 20000 ms and position 5200 ms give 520000 / 20000 = 26.
                val progress = if (player.safeDuration() == 0) 0 else (player.safeCurrentPosition() * 100) / player.safeDuration()
                val currentStep = progressStep
                // Step n needs n * 25 percent, and step 0 needs 0, so Start goes out on the first
                // tick.
                val threshold = currentStep * 25
                // At most one step advances per tick, so a jump from 10% to 60% sends
                // FirstQuartile now and MidPoint on the next tick 250 ms later.
                if (progress >= threshold) {
                    // Steps 4 and above match no branch, so Complete is sent only by a direct
                    // dispatchProgress call.
                    when (currentStep) {
                        0 -> dispatchProgress(PMVVideoProgress.Start)
                        1 -> dispatchProgress(PMVVideoProgress.FirstQuartile)
                        2 -> dispatchProgress(PMVVideoProgress.MidPoint)
                        3 -> dispatchProgress(PMVVideoProgress.ThirdQuartile)
                    }
                    // The counter advances even when dispatch found no URL, so a missing step is
                    // not tried again.
                    progressStep++
                }
                // Reposts itself every 250 ms while the player plays; an ended or released player
                // stops it.
                if (player.isSafePlaying()) handler.postDelayed(this, 250L)
            }
        })
    }

    /**
     * 進捗地点に対応するトラッキングURLを取得し、バックグラウンドで送信する。
     *
     * @param progress トラッキング対象の進捗地点
     */
    internal fun dispatchProgress(progress: PMVVideoProgress) {
        // After the executor is shut down, no step is looked up or sent.
        if (executor.isShutdown) return

        // URL lookup runs on the caller's thread, and only the fetch goes to the single-thread
        // executor, which sends in dispatch order one at a time.
        when (progress) {
            PMVVideoProgress.Start -> {
                val trackingUrl = buildTrackingUrl(progress) ?: return
                executor.execute { sendStart(trackingUrl) }
            }
            PMVVideoProgress.FirstQuartile -> {
                val trackingUrl = buildTrackingUrl(progress) ?: return
                executor.execute { sendFirstQuartile(trackingUrl) }
            }
            PMVVideoProgress.MidPoint -> {
                val trackingUrl = buildTrackingUrl(progress) ?: return
                executor.execute { sendMidPoint(trackingUrl) }
            }
            PMVVideoProgress.ThirdQuartile -> {
                val trackingUrl = buildTrackingUrl(progress) ?: return
                executor.execute { sendThirdQuartile(trackingUrl) }
            }
            PMVVideoProgress.Complete -> {
                val trackingUrl = buildTrackingUrl(progress) ?: return
                executor.execute { sendComplete(trackingUrl) }
            }
            else -> Unit
        }
    }

    companion object
}
