/*
 * Switches the signed-in account to a chosen yid on a background thread. switchAccount loads that
 * yid's ID token and the shared snonce, builds a SloginRequest and calls issueCookieForYid. That
 * method requests a redirect, follows it for cookies, then saves the yid and stores the cookies.
 * Progress is posted to result as one-shot Loading, then Success or Error events. Failures in the
 * network exchange arrive as SwitchAccountException; missing local data arrives as a plain
 * Exception.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.yconnect.YJLoginManager
import livedata.event.Event2
import livedata.event.Resource
import livedata.event.postSingleError
import livedata.event.postSingleLoading
import livedata.event.postSingleSuccess
import app.sso.login.SloginRequest
import data.DataManager
import tools.AppInfoUtil
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SwitchAccountViewModel(app: Application) : AndroidViewModel(app) {
    companion object

    private val mutableResult = MutableLiveData<Event2<Resource<Unit>>>()

    val result: LiveData<Event2<Resource<Unit>>>  = mutableResult

    /**
     * One worker thread, so overlapping switch requests run one after another instead of racing.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val dataManager: DataManager = DataManager.getInstance()

    private val yjLoginManager: YJLoginManager = YJLoginManager.getInstance()

    override fun onCleared() {
        super.onCleared()
        // Later switchAccount calls are rejected once the ViewModel is cleared, but a switch
        // already queued still runs.
        executor.shutdown()
    }

    fun switchAccount(yid: String?) {
        executor.execute {
            mutableResult.postSingleLoading()
            try {
                // Blank input is rejected before any lookup. For example, "  " fails here with a
                // plain Exception.
                if(yid.isNullOrBlank()) {
                    throw Exception("yid is null or empty or consists solely of whitespace characters")
                }
                // The token is read for the chosen yid, not for the current account.
                val idToken = dataManager.getIdToken(getApplication(), yid)
                if (idToken == null) {
                    throw Exception("IdToken is null")
                }
                val snonce = dataManager.getSharedSnonce(getApplication())
                if (snonce == null) {
                    throw Exception("snonce is null")
                }
                val customUriScheme = yjLoginManager.customUriScheme
                val clientId = yjLoginManager.clientId
                if (clientId == null) {
                    throw Exception("ClientId is null")
                }
                val sdkVersion = YJLoginManager.getVersion()
                val sloginRequest = SloginRequest(
                    idToken,
                    snonce,
                    "suggest",
                    customUriScheme,
                    clientId,
                    sdkVersion,
                    SSOLoginTypeDetail.SWITCH_ACCOUNT,
                    // the slogin endpoint version, as IssueCookieHelper sends it for the same switch
                    2
                )

                // Any exception from here on, including SwitchAccountException, is caught below
                // and posted as Error.
                issueCookieForYid(yid, sloginRequest)

                mutableResult.postSingleSuccess(Unit)
            } catch (e: Exception) {
                mutableResult.postSingleError(e)
            }
        }
    }

    @Throws(Exception::class)
    fun issueCookieForYid(yid: String, sloginUtil: SloginRequest) {
        val redirectUrl: String?
        try {
            redirectUrl = sloginUtil.requestRedirectLocation()
        } catch (e: IOException) {
            throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
        }
        // A null or empty redirect is a server error, not a network one.
        if (redirectUrl == null || redirectUrl.isEmpty()) {
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }
        if (sloginUtil.isErrorUrl(redirectUrl)) {
            // For example, an error code of 10999 gives NEED_RELOGIN_ERROR, while 11000 or more,
            // or no code, gives SYSTEM_SERVER_ERROR.
            val errRpcode = sloginUtil.extractAuthCode(redirectUrl)
            if(errRpcode != null && errRpcode.toInt() < 11000) {
                throw SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR)
            }
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }
        val userAgent = AppInfoUtil.getUserAgent(getApplication())
        val cookieValues: List<String>?
        try {
            cookieValues = sloginUtil.fetchResponse(redirectUrl, userAgent)
        } catch (e: IOException) {
            throw SwitchAccountException(SwitchAccountError.NETWORK_ERROR)
        }
        // No cookies means the switch failed, and the method throws before saving anything.
        if (cookieValues == null || cookieValues.isEmpty()) {
            throw SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR)
        }

        // クッキー取得成功時に選択したYIDをDataManagerに保存
        DataManager.getInstance().saveYid(getApplication(), yid)

        // Runs only after the yid was saved. Every earlier failure leaves both the stored yid and
        // the cookies unchanged.
        AppInfoUtil.setCookies(getApplication(), cookieValues)
    }
}
