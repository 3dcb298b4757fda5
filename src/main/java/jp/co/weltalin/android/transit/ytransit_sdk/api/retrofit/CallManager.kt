package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import nj.b_2

/**
 * Retrofitのリクエストを保持し通信のキャンセル処理を行う。
 */
class CallManager {
  private val calls: MutableSet<b_2<*>> = mutableSetOf()

  fun add(call: b_2<*>) {
    calls.add(call)
  }

  /**
   * 処理中だったAPIリクエストをキャンセルします。
   */
  fun cancel() {
    calls.forEach { if (it.E()) it.cancel() }
    // Emptied after cancelling, so a later cancel() only sees calls added since.
    calls.clear()
  }
}
