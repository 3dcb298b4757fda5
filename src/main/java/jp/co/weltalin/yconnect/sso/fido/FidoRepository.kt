/*
 * Runs the network steps of a FIDO login against the authorization and passport endpoints.
 * fetchSession posts an authorization form and takes the `session` query parameter from the
 * redirect. continueAuthorizationFromSession follows the authorization and grant redirects with
 * such a session and parses the final callback into an AuthorizationResult. The four passport
 * methods encode a request to JSON, post it through requestPassport, and decode the reply. Every
 * call sends the caller's cookie string as the Cookie header and runs its I/O on Dispatchers.IO.
 * Failures surface as a FidoRepositoryException whose FidoRepositoryError tells which step failed.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.net.Uri
import jp.co.weltalin.yconnect.core.http.HttpClient
import jp.co.weltalin.yconnect.core.http.HttpHeaders
import jp.co.weltalin.yconnect.core.http.HttpParameters
import jp.co.weltalin.yconnect.sso.AmrValues
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.ResponseMode
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationClient
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.login.AuthorizationUrlBuilder

/**
 * FIDOログインを実行するためのレポジトリです。
 */
internal object FidoRepository {

    /**
     * Shared by all encode and decode calls. ignoreUnknownKeys lets replies carry fields the
     * response classes lack, and encodeDefaults writes default-valued request fields into the body
     * instead of dropping them.
     */
    private val json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun continueAuthorizationFromSession(
        session: String,
        state: String,
        scheme: String,
        cookies: String
    ): AuthorizationResult {
        // One client serves both GETs, and responseHeaders is read from it after each call, so
        // every header read must follow the request it belongs to.
        val client = HttpClient()
        val parameters = HttpParameters()
        parameters["session"] = session

        val requestHeaders = HttpHeaders()
        requestHeaders["Cookie"] = cookies

        // Only success or failure of this call is used. Any exception it throws becomes
        // REQUEST_ERROR.
        val authorizationResult = runCatching {
            withContext(Dispatchers.IO) {
                client.get(
                    "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
                    parameters,
                    requestHeaders
                )
            }
        }

        if (authorizationResult.isFailure) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        // The authorization response must redirect. Without a Location header there is no grant
        // step to follow.
        val grantLocation =
            client.responseHeaders["Location"]
                ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // This is a substring test, so a Location such as "/yconnect/v2/grant?x=1" or a full URL
        // containing that path passes.
        if (!grantLocation.contains("/yconnect/v2/grant")) {
            throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)
        }

        val grantResult = runCatching {
            withContext(Dispatchers.IO) {
                // grantLocation is appended to the host as is, which suits a path-form Location.
                // No parameters are passed because any query is already inside the location.
                client.get(
                    "https://yjapp.auth.login.weltalin.co.jp$grantLocation",
                    null,
                    requestHeaders
                )
            }
        }

        if (grantResult.isFailure) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        // The grant response redirects to the callback URI
        val callbackLocation =
            client.responseHeaders["Location"]
                ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // Any exception from parsing the URI or from parseCallbackUri, given the expected scheme
        // and state, is reported as PARSE_CALLBACK_URI_ERROR.
        return runCatching {
            val uri = Uri.parse(callbackLocation)
            AuthorizationClient.parseCallbackUri(
                uri,
                scheme,
                state
            )
        }.getOrElse {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
        }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAssertionOptions(
        request: AssertionOptionsRequest,
        cookies: String
    ): AssertionOptionsResponse {
        // Request errors are raised inside requestPassport as REQUEST_ERROR before decoding
        // starts, so the two failure kinds stay distinct.
        val body = json.encodeToString(AssertionOptionsRequest.serializer(), request)
        val response = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/assertion/options",
            body = body,
            cookies = cookies
        )
        // A body that does not decode into AssertionOptionsResponse becomes PARSE_RESPONSE_ERROR.
        // This is the same mapping the other passport methods use.
        return runCatching {
            val data = json.decodeFromString(AssertionOptionsResponse.serializer(), response)
            data
        }.getOrElse {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchAttestationOptions(
        request: AttestationOptionsRequest,
        cookies: String
    ): AttestationOptionsResponse {
        val body = json.encodeToString(AttestationOptionsRequest.serializer(), request)
        val response = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/attestation/options",
            body = body,
            cookies = cookies
        )
        return runCatching {
            json.decodeFromString(AttestationOptionsResponse.serializer(), response)
        }.getOrElse {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun fetchSession(
        idTokenHint: String,
        passportFlowType: PassportFlowType,
        serviceUrl: String?,
        cookies: String
    ): String {
        val client = HttpClient()

        // Builds the authorization form with fixed FIDO login type, SWK amr value and JSON
        // response mode. Only serviceUrl, idTokenHint and the flow type vary per call.
        val parameters = AuthorizationUrlBuilder.buildHttpParameters(
            "none",
            SSOLoginTypeDetail.FIDO,
            serviceUrl,
            idTokenHint,
            AmrValues.SWK,
            ResponseMode.JSON,
            passportFlowType
        )

        val headers = HttpHeaders()
        headers["Cookie"] = cookies

        val authorizationResult = runCatching {
            withContext(Dispatchers.IO) {
                // Unlike the GETs in continueAuthorizationFromSession, this is a form POST of the
                // built parameters.
                client.postForm(
                    "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization",
                    parameters,
                    headers
                )
            }
        }

        if (authorizationResult.isFailure) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        val location = client.responseHeaders["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        // The session comes from the redirect's query. For a Location ending in "?session=abc&x=1"
        // the result is "abc", and a Location without that parameter throws
        // NOT_FOUND_SESSION_ERROR.
        return Uri.parse(location).getQueryParameter("session")
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAssertionResult(
        request: AssertionResultRequest,
        cookies: String
    ): AssertionResultResponse {
        // Same encode, post and decode sequence as the options calls, aimed at the assertion
        // result endpoint.
        val body = json.encodeToString(AssertionResultRequest.serializer(), request)
        val response = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/assertion/result",
            body = body,
            cookies = cookies
        )
        return runCatching {
            json.decodeFromString(AssertionResultResponse.serializer(), response)
        }.getOrElse {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    @Throws(FidoRepositoryException::class)
    internal suspend fun requestAttestationResult(
        request: AttestationResultRequest,
        cookies: String
    ): AttestationResultResponse {
        // Same sequence again, aimed at the attestation result endpoint.
        val body = json.encodeToString(AttestationResultRequest.serializer(), request)
        val response = requestPassport(
            url = "https://login.weltalin.co.jp/passport/v1/attestation/result",
            body = body,
            cookies = cookies
        )
        return runCatching {
            json.decodeFromString(AttestationResultResponse.serializer(), response)
        }.getOrElse {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Common POST for the passport endpoints. It creates a fresh client per call, attaches the
     * cookies, and returns the raw response text for the caller to decode.
     */
    @Throws(FidoRepositoryException::class)
    private suspend fun requestPassport(
        url: String,
        body: String,
        cookies: String
    ): String {
        val client = HttpClient()

        val headers = HttpHeaders()
        headers["Cookie"] = cookies

        val requestResult = runCatching {
            withContext(Dispatchers.IO) {
                client.postJson(
                    url,
                    body,
                    headers
                )
            }
        }

        if (requestResult.isFailure) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }

        // The body is read from the client after postJson returns. No status code is checked here,
        // so whatever text arrives goes to the caller's decoder.
        return client.body
    }
}
