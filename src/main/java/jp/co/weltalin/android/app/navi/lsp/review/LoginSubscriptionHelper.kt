/*
 * Keeps at most one subscription to YConnectModel's login status by unsubscribing the previous one
 * before each new subscribe. Errors from the stream go to a handler that does nothing, so onLogin
 * sees only status values.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel

import rx.Subscription

object LoginSubscriptionHelper {
    private var loginSubscription: Subscription? = null

    fun subscribeLogin(onLogin: (Boolean) -> Unit): Subscription? {
        loginSubscription?.unsubscribe()
        loginSubscription = YConnectModel.getInstance().loginStatusSubject.subscribe(onLogin, {
            ignoreLoginError(it)
        })
        return loginSubscription
    }

    private fun ignoreLoginError(e: Throwable) {}
    fun unsubscribeLogin() {
        loginSubscription?.unsubscribe()
    }
}
