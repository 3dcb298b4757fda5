/*
 * Relays SSO outcomes to an optional NotificationListener. Login, logout and switch results are
 * also published to eventLiveData as a map. The map's "event" key names the callback, and its
 * arguments sit under fixed keys. The other calls only forward to the listener and do nothing when
 * it is null.
 */
package jp.co.weltalin.yconnect.sso

import androidx.lifecycle.MutableLiveData
import ult.LinkData

class SSOEventReporter (
    var listener: NotificationListener? = null,
    val eventLiveData: MutableLiveData<Map<String, Any?>> = MutableLiveData()
){
    /**
     * Forwarded only; a cookie failure is not published to eventLiveData.
     */
    fun onIssueCookieFailure(error: IssueCookieError){
        listener?.onIssueCookieFailure(error)
    }
    fun onLoginFailure(loginTypeDetail: SSOLoginTypeDetail){
        // Setting value directly means the publishing methods must run on the main thread, as
        // LiveData's setValue requires. Observers see the map before the listener is called.
        eventLiveData.value = mapOf(
                Pair("event", "onLoginFailure"),
                Pair("login_type_detail", loginTypeDetail),
        )
        listener?.onLoginFailure(loginTypeDetail)
    }
    fun onLogoutFailure(){
        eventLiveData.value = mapOf(
                Pair("event", "onLogoutFailure")
        )
        listener?.onLogoutFailure()
    }
    fun onSwitchFailure(error: SwitchAccountError){
        eventLiveData.value = mapOf(
                Pair("event", "onSwitchFailure"),
                Pair("error", error),
        )
        listener?.onSwitchFailure(error)
    }

    /**
     * A cancel is forwarded only and is not published to eventLiveData, unlike success and
     * failure.
     */
    fun onLoginCancel(){
        listener?.onLoginCancel()
    }

    fun onLoginSuccess(loginTypeDetail: SSOLoginTypeDetail){
        eventLiveData.value = mapOf(
                Pair("event", "onLoginSuccess"),
                Pair("login_type_detail", loginTypeDetail)
        )
        listener?.onLoginSuccess(loginTypeDetail)
    }

    fun onLoginSuccessForWebView(loginTypeDetail: SSOLoginTypeDetail, serviceUrl: String){
        eventLiveData.value = mapOf(
                Pair("event", "onLoginSuccessForWebView"),
                Pair("login_type_detail", loginTypeDetail),
                Pair("service_url", serviceUrl),
        )
        listener?.onLoginSuccessForWebView(loginTypeDetail, serviceUrl)
    }

    fun onLogoutSuccess(){
        eventLiveData.value = mapOf(
                Pair("event", "onLogoutSuccess")
        )
        listener?.onLogoutSuccess()
    }

    fun onSwitchSuccess(){
        eventLiveData.value = mapOf(
                Pair("event", "onSwitchSuccess")
        )
        listener?.onSwitchSuccess()
    }

    fun setLoading(isLoading: Boolean){
        listener?.setLoading(isLoading)
    }
    fun onReset(){
        listener?.onReset()
    }
    fun onRetry(){
        listener?.onRetry()
    }
    fun onDismiss(){
        listener?.onDismiss()
    }
    /**
     * Returns null when no listener is set, so a null result means no listener answered.
     */
    fun canSelectYid(selectedYid: String, isLoggedIn: Boolean): Boolean?{
        return listener?.canSelectYid(selectedYid, isLoggedIn)
    }
    fun onReloadAccounts(){
        listener?.onReloadAccounts()
    }
    /**
     * The tracking calls pass their parameters to the listener unchanged.
     */
    fun trackClick(sec: String, slk: String, pos: String){
        listener?.trackClick(sec, slk, pos)
    }
    fun trackEvent(eventName: String, ultParameter: Map<String, String>){
        listener?.trackEvent(eventName, ultParameter)
    }
    fun trackLinks(ultParameter: Map<String, String>, linkDataList: List<LinkData>){
        listener?.trackLinks(ultParameter, linkDataList)
    }
}
