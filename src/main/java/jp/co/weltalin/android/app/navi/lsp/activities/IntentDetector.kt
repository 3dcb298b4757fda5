/*
 * Classifies each launch intent as a first launch, a deferred deep link or a scheme launch, using
 * a stored first-launch flag. detect must run before getIntent or getStatus. A first launch
 * stashes its intent, and the next detect consumes that stash to pick the status and may restore
 * the stashed intent.
 */
package jp.co.weltalin.android.app.navi.lsp.activities

import android.app.Activity
import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.intent.DeferredDeeplinkClient
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

internal class IntentDetector(private val shouldDeferredDeeplink: Boolean) {
  /**
   * Calling getIntent before any detect call throws, because this property is lateinit.
   */
  private lateinit var intent: Intent
  private var deferredIntent: Intent? = null

  private var status: Status = Status.LAUNCH_SCHEME

  enum class Status {
    LAUNCH_FIRST, DEFERRED_DEEPLINK, LAUNCH_SCHEME
  }

  private fun updateStatus(launchedFirstTime: Boolean) {
    if (launchedFirstTime) {
      status = Status.LAUNCH_FIRST
      deferredIntent = getIntent()
      return
    }

    // 2回目以降起動時処理
    val deferredIntent = deferredIntent
    if (deferredIntent != null) {
      this.deferredIntent = null

      val intentUri = deferredIntent.data
      // No data on the stashed intent gives DEFERRED_DEEPLINK when enabled; with data, the stashed
      // intent replaces the current one.
      if (intentUri == null) {

        status = if (shouldDeferredDeeplink) Status.DEFERRED_DEEPLINK else Status.LAUNCH_SCHEME
      } else {
        status = Status.LAUNCH_SCHEME
        intent = deferredIntent
      }
      return
    }

    status = Status.LAUNCH_SCHEME
  }

  fun getIntent(): Intent = intent

  fun getStatus(): Status = status

  fun detect(activity: Activity, intent: Intent) {
    this.intent = intent
    // While the start guide is unfinished the flag is cleared, so no launch counts as first until
    // the guide is done.
    if (AppLaunchDispatcher.shouldShowStartGuide()) {
      // スタートガイド未完了の場合は初回起動フラグを落とす
      StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false)
    }

    // 初回起動かの判定
    val isFirstLaunch = StorageManager.read(StorageKeys.DeferredDeelplink.START_FIRST_TIME) == true
    if (isFirstLaunch) {
      if (shouldDeferredDeeplink) {
        DeferredDeeplinkClient(activity).connect()
      }
      StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false)
    }
    updateStatus(isFirstLaunch)
  }
}
