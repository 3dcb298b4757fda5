package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import java.io.IOException

import retrofit2.Call
import retrofit2.Response

/**
 * キャンセル処理をラップしたコールバック
 */
open class CancellableCallback<T : Any>(
  private val callback: retrofit2.Callback<T>
) : retrofit2.Callback<T> {

  override fun onResponse(call: Call<T>, response: Response<T>) {
    // When call.isCanceled is true, only a Callback implementation hears of it, through onCanceled; any
    // other retrofit2.Callback gets nothing.
    if (!call.isCanceled) {
      callback.onResponse(call, response)
    } else {
      (callback as? Callback)?.onCanceled()
    }
    onFinally()
  }

  override fun onFailure(call: Call<T>, throwable: Throwable) {
    if (!call.isCanceled) {
      callback.onFailure(call, getDetailedException(throwable))
    } else {
      (callback as? Callback)?.onCanceled()
    }
    onFinally()
  }

  /**
   * CallbackメソッドがonResponseとonFailureの終了時に必ずコールされる。
   * デフォルトは何もしない。
   * Callbackメソッド内でのException発生はFailureコールバックになるため、
   * メソッド内でtry-catchし結果のステータスに問わず行う処理はこのメソッド内で扱う。
   */
  open fun onFinally() {
    // Do nothing
  }

  /**
   * An IOException with a cause yields that cause, such as the ApiFailException that
   * RetrofitClientManager wraps; others pass through unchanged.
   */
  private fun getDetailedException(throwable: Throwable): Throwable {
    if (throwable is IOException) {
      throwable.cause?.let {
        return it
      }
    }
    return throwable
  }
}
