/*
 * Shows whether FIDO biometric login is set up for the current account and lets the user register
 * it, manage devices or open help. On first creation it starts FidoSignActivity, and the sign
 * result decides which of three states is drawn; each draw sets the status text and the setting
 * button and sends a page ULT. The setting button starts FidoRegisterActivity, and a session error
 * there leads to a session reissue and then a new register. Error cases open dialogs whose request
 * codes are handled in the dialog callbacks. The drawn state and the Yid seen at start survive
 * recreation through the saved bundle, and on back the activity reports whether the Yid changed.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import customtabs.CustomTabsLauncher
import app.fido.ErrorDialogs
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.ult.YConnectUlt
import jp.co.weltalin.yconnect.sdk.R
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterException
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity
import jp.co.weltalin.yconnect.sso.fido.FidoSignException
import ult.LinkData
import util.NetworkStateUtil

/**
 * Fido設定画面のActivity
 */
class AccountManagementActivity : FragmentActivity(R.layout.appsso_activity_account_management),
    ErrorDialogFragment.ErrorDialogListener {
    /**
     * Which of the three displays is shown; saved across recreation so the matching show method
     * can redraw it without another FIDO sign.
     */
    enum class SettingStatus {
        REGISTERED, UNREGISTERED, FAILURE
    }

    private val loginManager: YJLoginManager = YJLoginManager.getInstance()
    /**
     * Null until a show method has run, e.g. while the first FIDO sign is still pending.
     */
    private var settingStatus: SettingStatus? = null

    /**
     * Yid read when the screen first opened, compared with the current Yid in returnChangedStatus;
     * null is kept as a valid value when no user was logged in.
     */
    private var loginStatusAtStart: String? = null

    /**
     * Sends a click ULT for one of the companion links, reading only the first slkPos entry; it
     * does nothing when no notification is set or when the section, slk or pos is null.
     */
    private fun sendLinkUlt(linkData: LinkData) {
        if (loginManager.notification == null) return
        val linkName = linkData.sec() ?: return
        val label = linkData.slkPosList.first().slk() ?: return
        val section = linkData.slkPosList.first().pos() ?: return

        loginManager.notification!!.trackClick(
            linkName, label, section
        )
    }
    /**
     * ULT 送信
     *
     * @param page : page
     */
    private fun sendPageUlt(page: String) {
        if (loginManager.notification == null) return
        val actionParams = YConnectUlt.buildActionParams(
            "configuration",
            YJLoginManager.hasValidSession(this),
            page,
            "new"
        )
        // Every page lists the device list and help links; the register link is left out on the
        // registered page because showRegistered hides the setting button.
        val links: MutableList<LinkData> = ArrayList()
        links.add(deviceListLink)
        links.add(helpLink)
        if (page != "account_management_registered") {
            links.add(registerLink)
        }
        loginManager.notification!!.trackLinks(actionParams, links)
    }

    /**
     * URLを外部ブラウザで開く
     */
    private fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK together with MULTIPLE_TASK opens the browser in a task separate from this
        // app's.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        startActivity(intent)
    }

    /**
     * FIDO 登録開始
     */
    private fun startFidoRegister() {
        // The result comes back under REQUEST_CODE_FIDO_REGISTER in onActivityResult.
        startActivityForResult(
            FidoRegisterActivity.createIntent(
                applicationContext, null, true
            ),
            REQUEST_CODE_FIDO_REGISTER
        )
    }

    /**
     * ログイン状態が変わったかどうかを結果に設定する
     */
    private fun returnChangedStatus() {
        // Compares Yids rather than a login flag, so switching to another account also counts as a
        // change; e.g. a null Yid at start and a logged-in Yid now gives true.
        val isChanged =
            loginStatusAtStart != loginManager.getCurrentYid(applicationContext)
        val data = Intent()
        data.putExtra(
            "jp.co.weltalin.yconnect.EXTRA_IS_CHANGED_LOGIN_STATUS",
            isChanged
        )
        // Always RESULT_OK; the caller learns of a change only from the boolean extra.
        setResult(RESULT_OK, data)
    }

    /**
     * Chrome Custom Tabs を開いて、認証デバイス管理画面を開く。
     */
    private fun openAuthDeviceManagement() {
        // Opened from the positive button of dialog 204; a RESULT_CANCELED result from it shows
        // the update dialog in onActivityResult.
        startActivityForResult(
            ChromeCustomTabsActivity.createIntent(
                application, "https://account.edit.example/manage_auth_device"
            ), REQUEST_CODE_OPEN_AUTH_DEVICE
        )
    }

    /**
     * FIDO 認証開始
     */
    private fun startFidoSign() {
        // FIDO認証
        val intent = FidoSignActivity.createIntent(
            applicationContext, null, true
        )
        // The result is handled under REQUEST_CODE_FIDO_SIGN, which picks the registered,
        // unregistered or failure display.
        startActivityForResult(intent, REQUEST_CODE_FIDO_SIGN)
    }

    /**
     * 認証失敗の表示に切り替える
     */
    private fun showAuthFailed() {
        // The setting button stays visible so the user can still try to register after a failed
        // sign.
        findViewById<Button>(R.id.appsso_button_setting).visibility =
            View.VISIBLE
        (findViewById<TextView>(R.id.appsso_textview_setting_status)).text =
            "認証失敗"
        sendPageUlt("account_management_failed")
        settingStatus = SettingStatus.FAILURE
    }

    /**
     * 設定済みの表示に切り替える
     */
    private fun showRegistered() {
        // The button is hidden once registered, which is also why sendPageUlt omits the register
        // link on this page.
        findViewById<Button>(R.id.appsso_button_setting).visibility =
            View.GONE
        (findViewById<TextView>(R.id.appsso_textview_setting_status)).text =
            "設定済み"
        sendPageUlt("account_management_registered")
        settingStatus = SettingStatus.REGISTERED
    }

    /**
     * 未設定の表示に切り替える
     */
    private fun showUnregistered() {
        findViewById<Button>(R.id.appsso_button_setting).visibility =
            View.VISIBLE
        (findViewById<TextView>(R.id.appsso_textview_setting_status)).text =
            "未設定"
        sendPageUlt("account_management_unregistered")
        settingStatus = SettingStatus.UNREGISTERED
    }

    /**
     * セッション再取得から開始
     */
    private fun startIssueRefreshToken() {
        // Used after a FIDO register fails with a session error; on RESULT_OK, onActivityResult
        // starts the register again.
        startActivityForResult(
            IssueRefreshTokenActivity.createIntent(
                applicationContext, null, true, false, "login"
            ), REQUEST_CODE_FIDO_REFRESH_TOKEN
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // This is kept in the bundle, so after recreation the baseline stays the Yid read at the
        // first creation.
        loginStatusAtStart =
            if (savedInstanceState?.containsKey("login_status_at_start") == true) {
                // A saved key is used even when its value is null, so a user who was logged out at
                // first creation keeps a null baseline instead of getting a fresh read.
                savedInstanceState.getString("login_status_at_start")
            } else {
                loginManager.getCurrentYid(applicationContext)
            }

        // After recreation the saved state is redrawn and no new FIDO sign is started; if no state
        // had been drawn yet (null), nothing is drawn here.
        if (savedInstanceState != null) {
            val status = savedInstanceState.getSerializable("setting_status")
            (status as? SettingStatus)?.let {
                settingStatus = it
                when (it) {
                    SettingStatus.REGISTERED -> showRegistered()
                    SettingStatus.UNREGISTERED -> showUnregistered()
                    SettingStatus.FAILURE -> showAuthFailed()
                }
            }
        } else {
            // First creation only: the sign result tells whether FIDO is already registered.
            startFidoSign()
        }
    }

    override fun onResume() {
        super.onResume()

        // Listeners are set on every resume; each setOnClickListener call replaces the earlier
        // one, so a click is not handled twice.
        findViewById<TextView>(R.id.appsso_textview_device_management).setOnClickListener { view ->
                checkRepeate(view)
                sendLinkUlt(deviceListLink)
                // The click ULT above is sent even when offline; without a connection only the
                // network error dialog with request code 201 is shown, and onPositiveButtonClick
                // takes no action for 201.
                if (!NetworkStateUtil.isConnected(applicationContext)) {
                    ErrorDialogs.showNetworkError(
                        supportFragmentManager, tag, 201
                    )
                    return@setOnClickListener
                }
                // AccountManagementWebActivity never sets a result, so it returns RESULT_CANCELED
                // and onActivityResult shows the update dialog.
                startActivityForResult(
                    AccountManagementWebActivity.createIntent(applicationContext),
                    REQUEST_CODE_WEB_AUTH_DEVICE_MANAGEMENT
                )
            }

        findViewById<TextView>(R.id.appsso_textview_help)
            .setOnClickListener { view ->
                checkRepeate(view)
                sendLinkUlt(helpLink)
                // Help opens in the external browser with no network check and no result to
                // handle.
                openUrlInBrowser("https://support.example/SccLogin/s/article/H000008597")
            }


        findViewById<Button>(R.id.appsso_button_setting).setOnClickListener { view ->
            checkRepeate(view)
            sendLinkUlt(registerLink)
            if (!NetworkStateUtil.isConnected(applicationContext)) {
                ErrorDialogs.showNetworkError(
                    supportFragmentManager, tag, 201
                )
                return@setOnClickListener
            }
            startFidoRegister()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // settingStatus may still be null here; the restore path in onPostCreate then skips
        // drawing.
        outState.putSerializable("setting_status", settingStatus)
        outState.putString("login_status_at_start", loginStatusAtStart)
    }

    /**
     * ボタンは連打できないようにする
     *
     * @param view : Button
     */
    fun checkRepeate(view: View) {
        // Disables the clicked view for 1000 ms; the no-argument Handler uses the calling thread's
        // looper, the main thread for click listeners, so re-enabling runs on the UI thread.
        view.isEnabled = false
        Handler().postDelayed({ view.isEnabled = true }, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_WEB_AUTH_DEVICE_MANAGEMENT, REQUEST_CODE_OPEN_AUTH_DEVICE -> {
                // WebのWebViewまたは、ブラウザを閉じた場合、ダイアログ表示。
                // OK: 最新の設定状況を取得する為に、FIDO認証開始
                // Cancel: なにもしない
                if (resultCode == RESULT_CANCELED) {
                    showSettingUpdateDialog()
                }
            }

            REQUEST_CODE_FIDO_REGISTER -> {
                // A missing or unreadable result shows the generic register error, dialog 200.
                val loginResult = LoginResult.fromIntent(data)
                if (loginResult == null) {
                    ErrorDialogs.showRegisterError(
                        supportFragmentManager, tag, 200
                    )
                    return
                }
                if (loginResult is LoginResult.Success) {
                    showRegistered()
                    return
                }
                // Results that are neither Success nor Failure leave the screen as it is.
                if (loginResult !is LoginResult.Failure) return

                val e = loginResult.error
                // The flag checks run in this order and the first match wins; a Failure whose
                // error is not a FidoRegisterException, or matches no flag, falls through to the
                // generic register error.
                if (e is FidoRegisterException) {
                    val fidoRegisterException = e

                    if (fidoRegisterException.isSessionError) {
                        // セッションエラーは、セッション再取得から開始
                        startIssueRefreshToken()
                        return
                    }

                    // 登録状態に不正が合った場合は、FIDO登録済みとして表示する
                    if (fidoRegisterException.isRegisterInvalidState) {
                        showRegistered()
                        return
                    }

                    // 認証をキャンセルした場合は画面をそのままにしてユーザ操作を可能にする
                    if (fidoRegisterException.isRegisterCancel) return

                    // 登録可能なデバイス数を超えた場合
                    if (fidoRegisterException.isLimitOver) {
                        ErrorDialogs.showDeviceLimitError(
                            supportFragmentManager, tag, 200
                        )
                        return
                    }

                    // 生体認証が利用できない場合
                    if (fidoRegisterException.isNotAvailable) {
                        ErrorDialogs.showBiometricSetupError(
                            supportFragmentManager, tag, 205
                        )
                        return
                    }

                    // When Custom Tabs cannot be opened, this case goes on to the timeout and
                    // lifecycle checks; the positive button of dialog 204 opens device management
                    // in Custom Tabs.
                    if (fidoRegisterException.isRegisterResultCanceled &&
                        CustomTabsLauncher.canOpenCustomTabs(applicationContext)
                    ) {
                        ErrorDialogs.showReadCredentialErrorWithDeviceList(supportFragmentManager, tag, 204)
                        return
                    }

                    // エラー判別のタイムアウト
                    if (fidoRegisterException.isRegisterTimeout) {
                        ErrorDialogs.showRetryError(
                            supportFragmentManager,
                            tag,
                            206
                        )
                        return
                    }

                    if (fidoRegisterException.isLifecycleError) {
                        ErrorDialogs.showReadCredentialError(supportFragmentManager, tag, 207)
                        return
                    }
                }
                ErrorDialogs.showRegisterError(supportFragmentManager, tag, 200)
            }

            REQUEST_CODE_FIDO_SIGN -> {
                // A null result counts as an authentication failure rather than an error dialog.
                val loginResult = LoginResult.fromIntent(data)
                if (loginResult == null) {
                    showAuthFailed()
                    return
                }
                if (loginResult is LoginResult.Success) {
                    showRegistered()
                    return
                }
                if (loginResult !is LoginResult.Failure) return
                val exception = loginResult.error

                if (exception is FidoSignException) {
                    // On dialog 202 the positive button returns the changed-status result and
                    // finishes, and cancelling the dialog also finishes.
                    if (exception.isNotAvailableOrNotLoggedIn) {
                        ErrorDialogs.showBiometricSetupError(
                            supportFragmentManager, tag, 202
                        )
                        return
                    }

                    // This error is treated as not registered, so the unregistered display with
                    // the setting button is shown.
                    if (exception.isNotFoundKeyIdError) {
                        showUnregistered()
                        return
                    }
                }
                // Any other failure, including errors that are not FidoSignException, shows the
                // failure display.
                showAuthFailed()
            }

            // A cancelled or failed reissue does nothing and leaves the current display.
            REQUEST_CODE_FIDO_REFRESH_TOKEN -> if (resultCode == RESULT_OK) {
                // セッション再取得後、FIDO登録から再開する
                startFidoRegister()
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super.onKeyUp, which handles the back key and closes the
            // activity, so the caller receives it.
            returnChangedStatus()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 設定状態を更新するか聞くダイアログを表示する
     */
    private fun showSettingUpdateDialog() {
        // Request code 203 routes the positive button to startFidoSign in onPositiveButtonClick;
        // the negative button has no action here.
        ErrorDialogFragment.show(
            supportFragmentManager, tag, ErrorDialogFragment.ErrorDialogConfig(
                203,
                "「はい」を押すと、最新の設定状態が表示されます。",
                "設定を更新しますか？",
                "はい", "いいえ"
            )
        )
    }

    override fun onPositiveButtonClick(errorDialogFragment: ErrorDialogFragment) {
        super.onPositiveButtonClick(errorDialogFragment)
        // Dispatches on the dialog's request code; codes not listed, such as 200, 201, 205, 206
        // and 207, need no action here beyond closing the dialog.
        when (errorDialogFragment.errorDialogConfig.requestCode) {
            202 -> {
                // Closes the screen with the changed-status result, as the back key does.
                returnChangedStatus()
                finish()
            }

            204 -> {
                openAuthDeviceManagement()
            }

            203 -> {
                // 最新の設定状態を取得するため、FIDO認証からやり直し
                startFidoSign()
            }
            else -> {
            }
        }
    }

    override fun onNegativeButtonClick(errorDialogFragment: ErrorDialogFragment) {
        super.onNegativeButtonClick(errorDialogFragment)
    }

    override fun onDialogCancelled(errorDialogFragment: ErrorDialogFragment) {
        super.onDialogCancelled(errorDialogFragment)
        // Only cancelling dialog 202 has an effect: the screen closes without calling
        // returnChangedStatus here.
        val config = errorDialogFragment.errorDialogConfig
        if (config != null) {
            if (config.requestCode == 202) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Used as the fragment tag for every dialog shown from this screen.
         */
        private val tag = AccountManagementActivity::class.java.simpleName

        /**
         * Each link gets one addSlkPos call, which sendLinkUlt reads as the first entry.
         */
        private val registerLink: LinkData =
            LinkData("contents").apply { addSlkPos("register", "0") }
        private val deviceListLink: LinkData = LinkData("contents").apply {
            addSlkPos("device_list", "0")
        }
        private val helpLink: LinkData = LinkData("contents").apply {
            addSlkPos("help", "0")
        }

        /**
         * 認証初期化
         */
        private const val REQUEST_CODE_FIDO_SIGN = 102

        /**
         * 登録処理
         */
        private const val REQUEST_CODE_FIDO_REGISTER = 101

        /**
         * セッション再取得処理
         */
        private const val REQUEST_CODE_FIDO_REFRESH_TOKEN = 103

        /**
         * Chrome Custom Tabs の認証デバイス管理画面
         */
        private const val REQUEST_CODE_OPEN_AUTH_DEVICE = 104

        /**
         * Web（WebView）の認証デバイス管理画面
         */
        private const val REQUEST_CODE_WEB_AUTH_DEVICE_MANAGEMENT = 100
    }
}
