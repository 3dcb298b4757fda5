package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener

import androidx.annotation.Keep

@Suppress("unused")
@Keep
interface YTDiaAdjustOnErrorListener {
    /**
     * Fetch failures for routes left out of the onInit and onAdditionalLoading indexes are
     * delivered here.
     */
    fun onError(throwable: Throwable)

    /**
     * Additional loading event.
     *
     * @param throwable When failure fetched by api.
     * @param listener Continue/Stop additional loading.
     */
    fun onErrorAdditionalLoading(throwable: Throwable, listener: YTDiaAdjustErrorProcessFinishListener)
}
