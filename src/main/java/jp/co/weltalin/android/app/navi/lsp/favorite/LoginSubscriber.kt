/*
 * Holds a single subscription to the login-status subject and hands each emitted login state to
 * the given callback.
 */
package jp.co.weltalin.android.app.navi.lsp.favorite

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import rx.Subscription

object LoginSubscriber {

    private var loginSubscription: Subscription? = null

    fun subscribeLogin(onLogin: (isLoggedIn: Boolean) -> Unit): Subscription {
        // The earlier subscription is unsubscribed first, so this object keeps at most one. The
        // returned handle also lets the caller end it.
        loginSubscription?.unsubscribe()
        val loginSubscription = YConnectModel.getInstance().loginStatusSubject
                .subscribe { isLoggedIn -> onLogin(isLoggedIn) }
        this.loginSubscription = loginSubscription
        return loginSubscription
    }

}
