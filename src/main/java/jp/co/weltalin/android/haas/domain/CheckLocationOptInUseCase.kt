/*
 * Decides whether the SDK may report location by asking an opt-in API at most once per twelve
 * hours, plus a jittered backoff while retrying, and otherwise answers from the stored opt-in
 * state. execute reads and writes SdkPreferences for the retry count, the retry interval and the
 * stored opt-in state, and reports each stage to HaasSdkState. On a failed or rejected request the
 * retry count grows and the last stored state is returned. On success the stored state is replaced
 * by the server's answer. The private helpers compute the jittered wait, double the stored
 * interval and map the stored state to a boolean.
 */
package jp.co.weltalin.android.haas.domain

import android.content.Context
import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.haas.core.domain.UseCase
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.data.OptInApi
import jp.co.weltalin.android.haas.data.OptinResponse
import jp.co.weltalin.android.haas.data.SdkPreferences
import jp.co.weltalin.android.haas.model.OptInState
import jp.co.weltalin.android.haas.util.CheckLocationOptInStatusType
import jp.co.weltalin.android.haas.util.HaasSdkState
import jp.co.weltalin.android.haas.util.getAccessToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Headers
import retrofit2.Response
import java.util.concurrent.TimeUnit
import kotlin.random.Random

internal class CheckLocationOptInUseCase(private val context: Context, private val state: HaasSdkState) :
    UseCase<Unit, Boolean>() {

    companion object {
        private const val TAG = "CheckLocationOptInUseCase"
        private const val RANDOMIZATION_FACTOR = 0.5
        private const val MULTIPLIER = 2L
        private const val MAX_INTERVAL_SECOND = 1800L
        private val TIMEOUT_12_HOURS_OPT_IN = TimeUnit.HOURS.toMillis(12)
        /**
         * Shared by all instances, so concurrent checks run one after another and their preference
         * updates do not interleave.
         */
        private val MUTEX = Mutex()
    }

    override suspend fun execute(parameter: Unit): Boolean {
        MUTEX.withLock {

            SdkLog.debug(TAG, "execute.")
            val preferencesRepository = SdkPreferences(context)
            // アクセストークンを取得
            val accessToken = getAccessToken(context)
            // With no token no request is made, and the stored opt-in state is not consulted.
            if (accessToken == null || accessToken.isEmpty()) {
                SdkLog.debug(TAG, "accessToken is null or empty.")
                state.changeStatus(CheckLocationOptInStatusType.AccessTokenEmpty)
                return false
            }

            // 設定値を取得
            val waitTime = getBackoffJitterValue(
                preferencesRepository.optInLatestRetryInterval,
                preferencesRepository.optInLatestRetryTimes
            )
            // リトライ中の場合は次回のリトライ間隔を延ばす
            if (preferencesRepository.optInLatestRetryTimes > 0) {
                // The wait computed above uses the interval from before this doubling, so each
                // retry waits around the previously stored interval.
                incrementCurrentInterval(preferencesRepository)
            }

            // Compares the milliseconds elapsed since updateTimeOfOptInEnabled with 12 hours plus
            // waitTime, converted from seconds; with no retries waitTime is 0, so a fetch happens
            // only after a full 12 hours.
            if (shouldUpdateOptIn(waitTime, preferencesRepository)) {
                SdkLog.debug(TAG, "fetch from network.")
                state.changeStatus(CheckLocationOptInStatusType.EventStarted)
                val response = try {
                    getAsync(accessToken)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine stops instead of the cancellation
                    // being counted as a failed request.
                    throw e
                } catch (e: Throwable) {
                    SdkLog.warn(TAG, "request failed.", e)
                    state.changeStatus(CheckLocationOptInStatusType.OptInRequestFailed)
                    // リクエストの回数を更新
                    preferencesRepository.optInLatestRetryTimes++
                    val isLocationOptInAllowed = isLocationOptInAllowed(preferencesRepository)
                    // On failure the result falls back to the stored state, and EventFinished is
                    // still reported when that state is ENABLED.
                    if (isLocationOptInAllowed) {
                        state.changeStatus(CheckLocationOptInStatusType.EventFinished)
                    }
                    return isLocationOptInAllowed
                }

                // レスポンス成功
                if (response.isSuccessful()) {
                    SdkLog.debug(TAG, "response success.")
                    // eventが完了したことをレポートし、許可を保存、回数をリセット
                    state.changeStatus(CheckLocationOptInStatusType.EventFinished)
                    preferencesRepository.resetOptIn()
                    // response body から OptInを取得
                    val optin: Boolean = response.body()?.optin ?: false
                    preferencesRepository.isOptInEnabled =
                        if (optin) OptInState.ENABLED else {
                            // OptInがFalseの場合はレポート
                            state.changeStatus(CheckLocationOptInStatusType.NotGranted)
                            OptInState.DISABLED
                        }
                    return optin
                }
                // レスポンス失敗
                else {
                    // オプトインリクエストが失敗
                    val code = response.code()
                    // The error body is read here only for the debug log below.
                    val message = response.errorBody()?.string()
                    SdkLog.debug(TAG, "error code : $code")
                    SdkLog.debug(TAG, "error message : $message")
                    state.changeStatus(CheckLocationOptInStatusType.OptInInvalidResponse)
                    // リクエストの回数を更新
                    preferencesRepository.optInLatestRetryTimes++
                    val isLocationOptInAllowed = isLocationOptInAllowed(preferencesRepository)
                    if (isLocationOptInAllowed) {
                        state.changeStatus(CheckLocationOptInStatusType.EventFinished)
                    }
                    return isLocationOptInAllowed
                }
            } else {
                // Inside the wait window the stored state is returned with no network call and no
                // status change.
                return preferencesRepository.isOptInEnabled == OptInState.ENABLED
            }
        }
    }

    /**
     *  リトライタイミングのブレを抑えるための適応指数バックオフ
     * @param optInLatestRetryInterval optinリクエストのリトライ間隔
     * @param optInLatestRetryTimes optinリクエストのリトライ回数
     */
    private fun getBackoffJitterValue(
        optInLatestRetryInterval: Long,
        optInLatestRetryTimes: Int
    ): Long =
        if (optInLatestRetryTimes <= 0) 0L else getRandomValueFromInterval(
            RANDOMIZATION_FACTOR,
            Random.nextDouble(),
            optInLatestRetryInterval
        )

    /**
     *  Ranges = [waitTime * (1 - RANDOMIZATION_FACTOR), waitTime * (1 + RANDOMIZATION_FACTOR)]
     * @param randomizationFactor 0.5
     * @param random 0~1のランダムの数字
     * @param currentIntervalMillis 待つ時長
     * @return 乱数を含める待つ時長
     */
    private fun getRandomValueFromInterval(
        randomizationFactor: Double,
        random: Double,
        currentIntervalMillis: Long
    ): Long {
        // For an interval of 60 and a factor of 0.5, delta is 30 and the result lies in [30, 90);
        // a random value of 0.5 gives 60.
        val delta = randomizationFactor * currentIntervalMillis
        val minInterval = currentIntervalMillis - delta
        val maxInterval = currentIntervalMillis + delta
        return (minInterval + random * (maxInterval - minInterval)).toLong()
    }

    /**
     * Incrementing the request backoff for next attempt.
     */
    private fun incrementCurrentInterval(preferencesRepository: SdkPreferences) {
        // Doubling is capped at MAX_INTERVAL_SECOND: 600 becomes 1200, while 1000 would give 2000
        // and is set to 1800 instead.
        preferencesRepository.optInLatestRetryInterval =
            if (MULTIPLIER * preferencesRepository.optInLatestRetryInterval >= MAX_INTERVAL_SECOND) {
                MAX_INTERVAL_SECOND
            } else {
                MULTIPLIER * preferencesRepository.optInLatestRetryInterval
            }
    }

    /**
     * Logic for honouring the opt-in boolean from backend
     * @return true if we are allowed to report the location or not
     */
    private fun isLocationOptInAllowed(preferencesRepository: SdkPreferences): Boolean =
        when (preferencesRepository.isOptInEnabled) {
            OptInState.ENABLED -> true
            // EXPIRED is treated the same as DISABLED.
            OptInState.EXPIRED, OptInState.DISABLED -> false
        }

    /**
     * Checks if we can update the current Opt-in state (Whether it is enabled or not).
     * @param waitTime with jitter
     * @return true if we can connect to the Opt-in API
     */
    private fun shouldUpdateOptIn(
        waitTime: Long,
        preferencesRepository: SdkPreferences
    ): Boolean =
        System.currentTimeMillis() - preferencesRepository.updateTimeOfOptInEnabled >
                (TIMEOUT_12_HOURS_OPT_IN + TimeUnit.SECONDS.toMillis(waitTime))

    /**
     * True only when the WWW-Authenticate header contains error="invalid_token"; an absent header
     * gives false.
     */
    @VisibleForTesting
    private fun Headers.isTokenExpired(): Boolean =
        this["WWW-Authenticate"]?.contains("error=\"invalid_token\"")
            ?: false

    /**
     * Suspends until the OptInApi call finishes; any exception thrown here reaches the catch
     * blocks in execute.
     */
    @VisibleForTesting
    internal suspend fun getAsync(accessToken: String): Response<OptinResponse> =
        OptInApi.getAsync(accessToken).await()
}
