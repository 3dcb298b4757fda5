package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import nj.b_2
import nj.d_2
import nj.t_2

/**
 * APIレスポンスのコールバックの拡張。
 */
interface Callback<T : Any> : d_2<T> {
  override fun onResponse(call: b_2<T>, response: t_2<T>)

  override fun onFailure(call: b_2<T>, throwable: Throwable)

  /**
   * CancellableCallback calls this instead of onResponse or onFailure when call.s() is true.
   */
  fun onCanceled()
}
