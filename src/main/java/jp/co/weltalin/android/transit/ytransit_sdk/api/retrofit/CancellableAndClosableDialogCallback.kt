/*
 * After every response, failure or cancellation, onFinally dismisses the dialog if it is still
 * showing; a null dialog is skipped.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import android.app.Dialog

import retrofit2.Callback

class CancellableAndClosableDialogCallback<T : Any>(
  callback: Callback<T>,
  private val closableDialog: Dialog?
) : CancellableCallback<T>(callback) {
  override fun onFinally() {
    closableDialog?.let { if (it.isShowing) it.dismiss() }
  }
}
