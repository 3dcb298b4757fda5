/*
 * Single callback handed to onErrorAdditionalLoading, signalling error handling has finished.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener

interface YTDiaAdjustErrorProcessFinishListener {
    fun onFinish()
}
