package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import retrofit2.Call
import retrofit2.Response

/**
 * APIレスポンスのコールバックの拡張。
 */
interface Callback<T : Any> : retrofit2.Callback<T> {
  override fun onResponse(call: Call<T>, response: Response<T>)

  override fun onFailure(call: Call<T>, throwable: Throwable)

  /**
   * CancellableCallback calls this instead of onResponse or onFailure when call.isCanceled is true.
   */
  fun onCanceled()
}
