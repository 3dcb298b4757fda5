/*
 * Makes sure a web cookie exists before an API that uses cookies is called. issueCookieIfNeeded
 * checks the stored login state. When a native session exists but isLoggedIn is false, it builds a
 * SloginRequest from the stored ID token, shared snonce, custom URI scheme and client ID, and
 * hands it to issueCookieWith. That method runs two network steps: it fetches a redirect location,
 * then follows it to obtain cookie values, which it stores. Each failure it checks for is thrown
 * as an IssueCookieException whose IssueCookieError tells the caller what went wrong.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.oidc.IdTokenException
import app.sso.login.SloginRequest
import data.DataManager
import tools.AppInfoUtil
import java.io.IOException

class IssueCookieHelper {
    companion object {
        /**
         * cookieをふれるAPIにアクセスする前に、必要な場合にcookieを発行する
         */
        @Synchronized
        @Throws(IssueCookieException::class, IdTokenException::class)
        fun issueCookieIfNeeded(context: Context) {
            // The function is marked @Synchronized on the companion, so concurrent callers take
            // turns. A missing session is an error, not a no-op. Only a session whose isLoggedIn
            // check fails goes on to issue cookies, and a logged-in caller returns without any
            // network call.
            if (!YJLoginManager.hasLoginSession(context)) {
                throw IssueCookieException(IssueCookieError.NATIVE_LOGGED_OUT_ERROR)
            }
            if (!YJLoginManager.isLoggedIn(context)) {
                // Each required value is checked in turn, and the first null one decides the
                // error. For example, a stored yid with no ID token gives INVALID_IDTOKEN_ERROR.
                // The yid is only checked here and is not placed in the request.
                val yid = yjLoginManager.getCurrentYid(context)
                if (yid == null) {
                    throw IssueCookieException(IssueCookieError.INVALID_YID_ERROR)
                }
                val idToken = dataManager.getIdToken(context)
                if (idToken == null) {
                    throw IssueCookieException(IssueCookieError.INVALID_IDTOKEN_ERROR)
                }
                val snonce = dataManager.getSharedSnonce(context)
                if (snonce == null) {
                    throw IssueCookieException(IssueCookieError.INVALID_SNONCE_ERROR)
                }
                val customUriScheme = yjLoginManager.customUriScheme
                if (customUriScheme == null) {
                    throw IssueCookieException(IssueCookieError.INVALID_CUSTOM_URI_SCHEME_ERROR)
                }
                val clientId = yjLoginManager.clientId
                if (clientId == null) {
                    throw IssueCookieException(IssueCookieError.INVALID_CLIENT_ID_ERROR)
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
                    2
                )

                issueCookieWith(context, sloginRequest)
            }
        }

        @Throws(IssueCookieException::class)
        fun issueCookieWith(context: Context, sloginUtil: SloginRequest) {
            // Declared before the try so the catch can turn an IOException into NETWORK_ERROR
            // while the value stays usable after the block.
            val redirectUrl: String?
            try {
                redirectUrl = sloginUtil.requestRedirectLocation()
            } catch (e: IOException) {
                throw IssueCookieException(IssueCookieError.NETWORK_ERROR);
            }
            // A null or empty redirect counts as a server fault, not a network one.
            if (redirectUrl == null || redirectUrl.isEmpty()) {
                throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }
            if (sloginUtil.isErrorUrl(redirectUrl)) {
                // An error redirect is sorted by its code. For example, 10999 gives
                // NEED_RELOGIN_ERROR, while 11000 or above, or no code at all, gives
                // SYSTEM_SERVER_ERROR.
                val errRpcode = sloginUtil.extractAuthCode(redirectUrl)
                if(errRpcode != null && errRpcode.toInt() < 11000) {
                    throw IssueCookieException(IssueCookieError.NEED_RELOGIN_ERROR);
                }
                throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }
            val userAgent = AppInfoUtil.getUserAgent(context)
            val cookieValues: List<String>?
            try {
                // The second request follows the redirect with the app's user agent and returns
                // the cookie values to store.
                cookieValues = sloginUtil.fetchResponse(redirectUrl, userAgent)
            } catch (e: IOException) {
                throw IssueCookieException(IssueCookieError.NETWORK_ERROR)
            }
            if (cookieValues == null || cookieValues.isEmpty()) {
                throw IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR)
            }
            // Cookies are stored only after both requests succeed and at least one value came
            // back.
            AppInfoUtil.setCookies(context, cookieValues)
        }

        /**
         * Fetched once when the companion is initialized, then shared by every call.
         */
        private val dataManager: DataManager = DataManager.getInstance()
        private val yjLoginManager: YJLoginManager = YJLoginManager.getInstance()
    }
}
