/*
 * Keeps Retrofit calls in a set, so cancel() can abort each call that has already executed and
 * then forget every tracked call.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import retrofit2.Call

/**
 * Retrofitのリクエストを保持し通信のキャンセル処理を行う。
 */
class CallManager {
  private val calls: MutableSet<Call<*>> = mutableSetOf()

  fun add(call: Call<*>) {
    calls.add(call)
  }

  /**
   * 処理中だったAPIリクエストをキャンセルします。
   */
  fun cancel() {
    calls.forEach { if (it.isExecuted) it.cancel() }
    calls.clear()
  }
}
