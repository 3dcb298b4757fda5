/*
 * Runs the main screen's launch sequence: the start guide, the telemetry license and the startup
 * login and location checks, plus the routing of incoming intents. launchInitialScreen either
 * shows the start guide or, once the license is finished, runs handleStartingStatus. That method
 * reads the start status, may open a login screen and then stores the version information.
 * handleIntent passes each intent to IntentDetector and acts on the status it reports, using
 * firstLaunchDeferred kept from an earlier call.
 */
package jp.co.weltalin.android.app.navi.lsp.activities

import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapDownloadRunning
import jp.co.weltalin.android.app.navi.lsp.fragments.StartGuideFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.TelemetryLicenseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.VideoGuideFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentManager
import jp.co.weltalin.android.app.navi.lsp.models.AppSettingsModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.ReviewAppealDisplayModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.SettingUtil
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import notification.GpsFix
import java.util.concurrent.TimeUnit

/**
 * アプリの起動シーケンス（各種ダイアログ表示、起動時判定、ディープリンク処理など）を統制するクラス
 *
 * @param shouldDeferredDeeplink 起動時のディープリンク処理を行うかの判定
 */
internal class AppLaunchDispatcher(
  private val mainActivity: MainActivity,
  private val shouldDeferredDeeplink: Boolean
) {
  private var startGuideShown: Boolean = false
  private var videoGuideShown: Boolean = false
  private var firstLaunchDeferred: Boolean = false
  private var telemetryLicenseShown: Boolean = false
  /**
   * 7 days in seconds, 604800; a token whose remaining lifetime exceeds this opens the promotion
   * login.
   */
  private val promotionIntervalSeconds = TimeUnit.DAYS.toSeconds(7).toInt()
  /**
   * 30 days in milliseconds, 2592000000; this much time must pass since the last zero-tap attempt
   * and the last logout before zero-tap is tried again.
   */
  private val loginIntervalMillis = TimeUnit.DAYS.toMillis(30)
  private val intentDetector = IntentDetector(shouldDeferredDeeplink)

  companion object {
    @JvmStatic
    fun shouldShowStartGuide(): Boolean {
      // A missing or non-Boolean stored value counts as unfinished, so the guide shows.
      val value = StorageManager.read(StorageKeys.Guide.FINISH_START_GUIDE) as? Boolean
      return value != true
    }

    @JvmStatic
    fun consumeOfflineMapDownloadRunning(): Boolean {
      val doDownload = StorageManager.readValue(OfflineMapDownloadRunning)
      if (doDownload == true) {
        StorageManager.write(OfflineMapDownloadRunning, false)
      }
      return doDownload
    }

    @JvmStatic
    fun shouldShowTelemetryLicense(): Boolean {
      val value = StorageManager.read(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE) as? Boolean
      return value != true
    }

    fun hasDeeplinkFlag(uri: Uri?): Boolean {
      // getQueryParameter throws for opaque URIs such as mailto:, so those are rejected first;
      // "...?ddl=true" returns true, while "ddl=1" or no ddl returns false.
      if (uri != null && !uri.isOpaque) {
        val value = uri.getQueryParameter(DeeplinkParams.deeplinkKey)
        if (value != null && DeeplinkValues.deeplinkValue == value) {
          return true
        }
      }
      return false
    }

    fun hasNoMatchDeeplinkFlag(uri: Uri?): Boolean {
      if (uri != null && !uri.isOpaque) {
        val value = uri.getQueryParameter(DeeplinkParams.noMatchKey)
        if (value != null && DeeplinkValues.noMatchValue == value) {
          return true
        }
      }
      return false
    }
  }

  object DeeplinkParams {
    val deeplinkKey: String = "ddl"
    val noMatchKey: String = "ddl_nomatch"
  }

  object DeeplinkValues {
    val deeplinkValue: String = "true"
    val noMatchValue: String = "true"
  }

  // 起動ステータスに応じたログイン処理とバージョン情報の更新
  private fun handleStartingStatus(skipLoginProcess: Boolean, afterLogin: (Boolean) -> Unit) {
    // The status is taken here, before the version code is stored at the end of this method.
    val startingStatus = AppVersionChecker.getStartingStatus(mainActivity)
    ReviewAppealDisplayModel.updateDisplayStatus(startingStatus)
    requestLoginIfNeeded(skipLoginProcess, startingStatus)
    afterLogin(needsLoginFlow(skipLoginProcess, startingStatus))
    // The last starting version code is read before storeVersionCode runs below; it drives cleanup
    // of legacy places and the area setting check.
    AppVersionChecker.getLastStartingVersionCode().let { code ->
      RegisteredPlaceModel.clearLegacyPlaces(code)
      AppSettingsModel.getInstance().checkAreaSetting(code)
    }
    StorageManager.write(StorageKeys.VersionStatus.APP_STARTING_STATUS, AppVersionChecker.getStartingStatus(mainActivity))
    AppVersionChecker.storeVersionCode(mainActivity.applicationContext)
  }

  private fun runStartupChecks(skipLoginProcess: Boolean) {
    // The location-services check is skipped whenever needsLoginFlow reports that a login screen
    // was opened.
    handleStartingStatus(skipLoginProcess) { loginingIn ->
      if (!loginingIn) {
        mainActivity.checkLocationServicesExceptFirstStart()
      }
    }
  }

  // ログイン関連の画面へ遷移した場合はtrueを返す
  private fun needsLoginFlow(skipLoginProcess: Boolean, startingStatus: AppVersionChecker.StartingStatus): Boolean {
    val yConnectModel = YConnectModel.getInstance()
    // A revocation dialog takes priority and returns true even when skipLoginProcess is set.
    val hadLoginInfoRevocationAndShowDialog = yConnectModel.tryLoginAndRedirect(mainActivity.applicationContext, mainActivity)
    if (hadLoginInfoRevocationAndShowDialog) return true
    if (skipLoginProcess) return false
    val loggedIn = yConnectModel.isLoggedIn(mainActivity)
    if (loggedIn) return false
    return when (startingStatus) {
      // On a fresh install with deferred deep links enabled, zero-tap is left to handleIntent;
      // either way the method reports true.
      AppVersionChecker.StartingStatus.FIRST_ON_INSTALLED -> {
        if (!shouldDeferredDeeplink) {
          YConnectModel.getInstance().tryZeroTapLogin(mainActivity)
        }
        true
      }

      AppVersionChecker.StartingStatus.FIRST_ON_UPDATED, AppVersionChecker.StartingStatus.OTHER -> {
        val expiresIn = yConnectModel.getTokenExpiresIn(mainActivity)
        // Example: 864000 s left exceeds 604800, so the promotion login opens; with 3 days left
        // the code falls through to the zero-tap checks.
        if (expiresIn > promotionIntervalSeconds) {
          yConnectModel.startPromotionLogin(mainActivity, YConnectModel.PromotionContents.AMAGUMO)
          true
        } else {
          val lastZerotapPassedMillis = yConnectModel.zeroTapElapsedMillis
          // Zero-tap runs only after 30 days since the last attempt and, if a logout was recorded,
          // since that logout; 10 days since either returns false.
          if (lastZerotapPassedMillis < loginIntervalMillis) return false

          val hasLoggedOutInfo = yConnectModel.hasBeenLoggedOut()
          if (hasLoggedOutInfo) {
            val lastLogoutPassedMillis = yConnectModel.logoutElapsedMillis
            if (lastLogoutPassedMillis < loginIntervalMillis) return false
          }
          yConnectModel.tryZeroTapLogin(mainActivity)
          true
        }
      }
    }
  }

  private fun requestLoginIfNeeded(skipLoginProcess: Boolean, startingStatus: AppVersionChecker.StartingStatus) {
    // Shows the logout screen only to a logged-out user who either skips login or has an OTHER
    // start; a first start after install or update without skip returns early.
    if (YConnectModel.getInstance().isLoggedIn(mainActivity)) return
    if (!skipLoginProcess && startingStatus != AppVersionChecker.StartingStatus.OTHER) {
      return
    }
    YConnectModel.getInstance().showLogoutScreen(mainActivity)
  }

  /**
   * Adds the guide on top of the container and onto the back stack, so Back pops it.
   */
  private fun showStartGuide() {
    val fragment = StartGuideFragment()

    val fragmentManager = mainActivity.supportFragmentManager
    fragmentManager
        .beginTransaction()
        .add(R.id.start_guide_container, fragment, StartGuideFragment::class.java.name)
        .addToBackStack(StartGuideFragment::class.java.name)
        .commit()
    startGuideShown = true
  }

  fun handleIntent(intent: Intent) {
    GpsFix(mainActivity, intent).process()

    intentDetector.detect(mainActivity, intent)
    val latestIntent = intentDetector.getIntent()

    when (intentDetector.getStatus()) {
      IntentDetector.Status.LAUNCH_FIRST -> {
        if (shouldDeferredDeeplink) {
          firstLaunchDeferred = true
        }
      }

      IntentDetector.Status.DEFERRED_DEEPLINK -> {
        // Logs the detector's latest intent, but the deep-link flags below are read from the
        // intent passed in.
        IntentManager(mainActivity, latestIntent, true, this).logImport()
        val data = intent.data
        if (firstLaunchDeferred) {
          // Completes the first-install zero-tap that needsLoginFlow skips when deferred deep
          // links are on; it requires ddl=true or ddl_nomatch=true.
          if (hasDeeplinkFlag(data) || hasNoMatchDeeplinkFlag(data)) {
            YConnectModel.getInstance().tryZeroTapLogin(mainActivity)
          }
        }
      }

      IntentDetector.Status.LAUNCH_SCHEME -> {
        IntentManager(mainActivity, latestIntent, true, this).logImport()
      }
    }
  }

  fun startLaunchSkippingLogin() {
    runStartupChecks(true)
  }

  fun startLaunch() {
    runStartupChecks(false)
  }

  fun isTelemetryLicenseShown(): Boolean = telemetryLicenseShown

  fun isFirstLaunchDeferred(): Boolean = firstLaunchDeferred

  fun isStartGuideShown(): Boolean = startGuideShown

  fun isVideoGuideShown(): Boolean = videoGuideShown

  /**
   * The only writer of telemetryLicenseShown; showTelemetryLicense does not set it.
   */
  fun setTelemetryLicenseShown(shown: Boolean) {
    telemetryLicenseShown = shown
  }

  fun setStartGuideShown(shown: Boolean) {
    startGuideShown = shown
  }

  fun setVideoGuideShown(shown: Boolean) {
    videoGuideShown = shown
  }

  // 初回ジャーニー表示判断と表示
  fun launchInitialScreen(): Boolean {
    val showStartGuide = shouldShowStartGuide()
    if (showStartGuide) {
      val firstShowTutorialTime = StorageManager.read(StorageKeys.TooltipUlt.FIRST_SHOW_TUTORIAL_TIME)
      if (firstShowTutorialTime == null) {
        StorageManager.write(StorageKeys.TooltipUlt.FIRST_SHOW_TUTORIAL_TIME, System.currentTimeMillis())
      }
      showStartGuide()
      return true
    }
    SettingUtil.doSettingEventBeacon(mainActivity)

    if (!shouldShowTelemetryLicense()) {

      // An intent with a scheme, such as a deep link, skips the login process.
      if (mainActivity.intent?.scheme != null) {
        startLaunchSkippingLogin()

      } else {
        // LAUNCHER起動フロー
        startLaunch()
      }
    }
    // Also false while the license is pending, in which case no startup checks run here.
    return false
  }

  fun showTelemetryLicense() {
    val fragment = TelemetryLicenseFragment()
    mainActivity.supportFragmentManager
      .beginTransaction()
      .add(R.id.start_guide_container, fragment, TelemetryLicenseFragment::class.java.name)
      .addToBackStack(TelemetryLicenseFragment::class.java.name)
      .commit()
  }

  fun showVideoGuide() {
    // replace removes whatever the container holds, unlike the add used for the other screens; the
    // back stack entry has no name.
    mainActivity.supportFragmentManager
      .beginTransaction()
      .setCustomAnimations(R.anim.pop_in, R.anim.pop_out, R.anim.pop_in, R.anim.pop_out)
      .replace(R.id.start_guide_container, VideoGuideFragment.create())
      .addToBackStack(null)
      .commit()
    videoGuideShown = true
  }
}
