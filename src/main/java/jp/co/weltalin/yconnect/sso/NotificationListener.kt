package jp.co.weltalin.yconnect.sso

import ult.LinkData

/**
 * The app's listener for the login SDK's events (set with YJLoginManager.addNotificationListener);
 * every callback does nothing unless the app overrides it.
 */
interface NotificationListener {
    fun onIssueCookieFailure(error: IssueCookieError) {}
    fun onLoginFailure(loginTypeDetail: SSOLoginTypeDetail) {}
    fun onLogoutFailure() {}
    fun onSwitchFailure(error: SwitchAccountError) {}
    fun onLoginCancel() {}
    fun onLoginSuccess(loginTypeDetail: SSOLoginTypeDetail) {}
    fun onLoginSuccessForWebView(loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String) {}
    fun onLogoutSuccess() {}
    fun onSwitchSuccess() {}
    fun setLoading(isLoading: Boolean) {}
    fun onReset() {}
    fun onRetry() {}
    fun onDismiss() {}

    /** Whether the user may pick this YID in the account list. */
    fun canSelectYid(selectedYid: String, isLoggedIn: Boolean): Boolean = true
    fun onReloadAccounts() {}
    fun trackClick(sec: String, slk: String, pos: String) {}
    fun trackEvent(eventName: String, ultParameter: Map<String, String>) {}
    fun trackLinks(ultParameter: Map<String, String>, linkDataList: List<LinkData>) {}
}
