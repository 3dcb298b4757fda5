/*
 * Callbacks for the stages of a login flow: start, WebView shown, account chosen, cancel and
 * error.
 */
package jp.co.weltalin.yconnect.sso

/**
 * アカウント切替のインターフェース
 */
interface SwitchAccountListener {
    /**
     * ログインフロー開始呼び出し
     */
    fun onLoginStarted()

    /**
     * ログインWebView表示
     */
    fun onWebViewLoaded()

    /**
     * アカウント選択
     */
    fun onYidSelected(yid: String)

    fun onCancelled()

    fun onLoginError(exception: YJLoginException)
}
