/*
 * Builds the login authorization URI from a fixed endpoint and settings read from the
 * YJLoginManager singleton. As side effects it updates that singleton's access token and Yid and
 * saves a new state and nonce in NonceStore. buildHttpParameters runs the same build and copies
 * the resulting query into HttpParameters, so each of its calls also creates and stores a fresh
 * state and nonce. The two short wrappers call buildAuthorizationUri and leave the other optional
 * arguments null.
 */
package app.login

import android.net.Uri
import android.text.TextUtils

import authorization.AuthorizationRequest

import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.data.util.PKCEUtil
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.CommonUtil
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail

import nonce.NonceGenerator
import nonce.NonceStore

/**
 * ログイン用の認可URIを組み立てるビルダー。
 */
internal object AuthorizationUrlBuilder {

    @JvmStatic
    fun buildHttpParameters(
            prompt: String,
            loginTypeDetail: SSOLoginTypeDetail,
            serviceUrl: String?,
            idTokenHint: String?,
            amrValues: AmrValues?,
            responseMode: ResponseMode?,
            passportFlowType: PassportFlowType?
    ): HttpParameters {
        // Each call regenerates state and nonce and overwrites the stored copies, so parameters
        // from an earlier build no longer match what NonceStore holds.
        val uri = buildAuthorizationUri(
            prompt,
            loginTypeDetail,
            serviceUrl,
            idTokenHint,
            amrValues,
            responseMode,
            passportFlowType
        )

        val params = HttpParameters()
        // Uri.getQueryParameter returns the first decoded value for a name, so a name that appears
        // twice keeps only its first value.
        uri.queryParameterNames.forEach { key ->
            params.put(key, uri.getQueryParameter(key))
        }
        return params
    }

    @JvmStatic
    fun buildAuthorizationUri(
            prompt: String,
            loginTypeDetail: SSOLoginTypeDetail,
            serviceUrl: String? = null,
            idTokenHint: String? = null,
            amrValues: AmrValues? = null,
            responseMode: ResponseMode? = null,
            passportFlowType: PassportFlowType? = null
    ): Uri {
        val loginManager = YJLoginManager.getInstance()

        val request = AuthorizationRequest(
            "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
            loginManager.getClientId()
        ).apply {
            setRedirectUri(loginManager.getCustomUriScheme())
            setResponseType("code id_token")
            setParameter("display", "inapp")
            setParameter("prompt", prompt)
            setParameter("login_type", "suggest")

            if (serviceUrl != null) {
                setParameter("service_url", serviceUrl)
            }

            // The snonce reuses the manager's stored access token value when it is non-empty. Only
            // an empty value causes a new one to be generated and stored, so repeated builds send
            // the same snonce.
            if (TextUtils.isEmpty(loginManager.getAccessToken())) {
                loginManager.setAccessToken(CommonUtil.generateSnonce())
            }
            setParameter("snonce", loginManager.getAccessToken())

            // Yid is cleared first. If either the verifier or the challenge comes back empty, Yid
            // stays empty and no PKCE parameters are sent. Otherwise Yid holds the verifier that
            // matches the challenge placed in the URI.
            loginManager.setYid("")
            PKCEUtil.Companion.generateCodeVerifier().let { codeVerifier ->
                if (!TextUtils.isEmpty(codeVerifier)) {
                    val codeChallenge = PKCEUtil.Companion.generateCodeChallenge(codeVerifier)
                    if (!TextUtils.isEmpty(codeChallenge)) {
                        loginManager.setYid(codeVerifier)
                        setParameter("code_challenge", codeChallenge)
                        setParameter(
                            "code_challenge_method",
                            "S256"
                        )
                    }
                }
            }

            // The SDK version is sent with the suffix "a" appended, for example "X" becomes "Xa".
            setParameter("sdk", YJLoginManager.getVersion() + "a")
            setParameter("login_type_detail", loginTypeDetail.value)
            setParameter("scope", loginManager.getScope())

            if (loginManager.isCarrierLogin()) {
                setParameter("c_auth", "1")
            }

            // Each optional parameter is added only when it is non-null. An empty string is still
            // sent as an empty value.
            if (idTokenHint != null) {
                setParameter("id_token_hint", idTokenHint)
            }
            if (amrValues != null) {
                setParameter("amr_values", amrValues.value)
            }
            if (responseMode != null) {
                setParameter("response_mode", responseMode.value)
            }
            if (passportFlowType != null) {
                setParameter("passport_flow_type", passportFlowType.value)
            }

            // State is set through setState, while nonce is a plain query parameter. Both are
            // saved after being set on the request, so the stored pair matches the URI built in
            // this call.
            val nonceGenerator = NonceGenerator()
            val stateValue = nonceGenerator.state
            val nonceValue = nonceGenerator.nonce

            setState(stateValue)
            setParameter("nonce", nonceValue)

            NonceStore.saveState(stateValue)
            NonceStore.saveNonce(nonceValue)
        }

        return request.generateAuthorizationUri()
    }

    /**
     * 基本パラメータのみを含むURIを構築
     */
    @JvmStatic
    fun buildBasicAuthorizationUri(
            prompt: String,
            loginTypeDetail: SSOLoginTypeDetail
    ): Uri {
        // Every optional argument is left null, so only the base parameters, PKCE, state and nonce
        // are included.
        return buildAuthorizationUri(prompt, loginTypeDetail)
    }

    /**
     * serviceUrl付きURIを構築
     */
    @JvmStatic
    fun buildAuthorizationUriWithServiceUrl(
            prompt: String,
            loginTypeDetail: SSOLoginTypeDetail,
            serviceUrl: String
    ): Uri {
        return buildAuthorizationUri(prompt, loginTypeDetail, serviceUrl)
    }
}
