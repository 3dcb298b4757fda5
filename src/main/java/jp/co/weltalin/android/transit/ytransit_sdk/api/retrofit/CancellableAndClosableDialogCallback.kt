package jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit

import android.app.Dialog

import nj.d_2

class CancellableAndClosableDialogCallback<T : Any>(
  callback: d_2<T>,
  private val closableDialog: Dialog?
) : CancellableCallback<T>(callback) {
  /**
   * Runs after every outcome; a null dialog or one no longer showing is left alone.
   */
  override fun onFinally() {
    closableDialog?.let { if (it.isShowing) it.dismiss() }
  }
}
