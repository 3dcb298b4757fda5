package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import java.io.IOException

import nj.b_2
import nj.d_2
import nj.t_2

/**
 * キャンセル処理をラップしたコールバック
 */
open class CancellableCallback<T : Any>(
  private val callback: d_2<T>
) : d_2<T> {

  override fun onResponse(call: b_2<T>, response: t_2<T>) {
    // When call.s() is true, only a Callback implementation hears of it, through onCanceled; any
    // other d_2 gets nothing.
    if (!call.s()) {
      callback.onResponse(call, response)
    } else {
      (callback as? Callback)?.onCanceled()
    }
    onFinally()
  }

  override fun onFailure(call: b_2<T>, throwable: Throwable) {
    if (!call.s()) {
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
