/*
 * Runs a two-step FIDO2 sign-in. getSignPendingIntent checks that a user-verifying platform
 * authenticator exists, fetches a session and assertion options from FidoRepository, and publishes
 * the resulting PendingIntent on signPendingIntentData. sign then takes the result code and Intent
 * returned by the authenticator, sends the parsed assertion back through FidoRepository and
 * publishes the returned URL on signUriData. Each step runs in viewModelScope, posts a loading
 * state first, then posts a success or an error built from a FidoSignError. Server replies are
 * told apart only by the raw strings of PassportStatusCode.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import livedata.event.Event2
import livedata.event.Resource
import livedata.event.postSingleError
import livedata.event.postSingleLoading
import livedata.event.postSingleSuccess
import app.fido.FidoErrors
import app.fido.FidoResponseHelper
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import app.security.Logger2

class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = FidoSignViewModel::class.java.simpleName

        /**
         * Only raw is compared with the server's status field, so a reply carrying any other
         * string falls to an else branch and becomes SYSTEM_ERROR.
         */
        enum class PassportStatusCode(val raw: String) {
            CHALLENGE_CREATE_OK("P9001"),
            B_BROWSER_AUTH_OK("P9023"),
            F_INVALID_COOKIE("P1253"),
            F_ANTISM_OVER_LIMIT("P2000"),
        }
    }

    /**
     * The mutable holders stay private so only this class posts to them, while observers get
     * read-only LiveData. pendingIntentData carries the first step and uriData the second.
     */
    private val pendingIntentData = MutableLiveData<Event2<Resource<PendingIntent>>>()
    val signPendingIntentData: LiveData<Event2<Resource<PendingIntent>>> = pendingIntentData

    private val uriData = MutableLiveData<Event2<Resource<Uri>>>()
    val signUriData: LiveData<Event2<Resource<Uri>>> = uriData

    /**
     * Maps an authenticator error Intent to a FidoSignError. A parse failure or a missing error
     * code gives SYSTEM_ERROR. NOT_ALLOWED_ERR is split into cancel or not-allowed by
     * FidoErrors.isSignCancel, and TIMEOUT_ERR, for example, yields SIGN_TIMEOUT_ERROR.
     */
    private fun parseSignError(data: Intent): FidoSignError {
        val errorResponse = try {
            FidoResponseHelper.parseErrorResponse(data)
        } catch (e: Throwable) {
            return FidoSignError.SYSTEM_ERROR
        }
        // The elvis return leaves the whole function, so a null errorCode never reaches the when.
        return when (errorResponse.errorCode ?: return FidoSignError.SYSTEM_ERROR) {
            ErrorCode.NOT_ALLOWED_ERR -> {
                if (with(FidoErrors) { errorResponse.isSignCancel() }) {
                    FidoSignError.SIGN_CANCEL_ERROR
                } else {
                    FidoSignError.SIGN_NOT_ALLOWED_ERROR
                }
            }
            ErrorCode.CONSTRAINT_ERR -> FidoSignError.SIGN_CONSTRAINT_ERROR
            ErrorCode.TIMEOUT_ERR -> FidoSignError.SIGN_TIMEOUT_ERROR
            else -> FidoSignError.SYSTEM_ERROR
        }
    }

    fun getSignPendingIntent(context: Context, sessionId: String?, cookies: String?, clientId: String, redirectUri: String?) {
        viewModelScope.launch {
            pendingIntentData.postSingleLoading()

            val fido2Client = FidoResponseHelper.getFido2Client(context)
            // A failed availability query is logged and treated as false, so it is reported as
            // NOT_AVAILABLE_ERROR rather than as a system error.
            val available = try {
                fido2Client.isUserVerifyingPlatformAuthenticatorAvailable().await()
            } catch (e: Throwable) {
                Logger2.error(TAG, e.message)
                false
            }
            if (!available) {
                pendingIntentData.postSingleError(FidoSignException(FidoSignError.NOT_AVAILABLE_ERROR))
                return@launch
            }

            // This runs only after the availability check, so a device without an authenticator
            // reports NOT_AVAILABLE_ERROR even when the user is not logged in. After this check,
            // smart casts let sessionId and cookies be passed as non-null.
            if (sessionId == null || cookies == null) {
                pendingIntentData.postSingleError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }
            // sessionId is sent as the id token hint. redirectUri may be null and is passed
            // through unchanged as the service URL.
            val session = try {
                FidoRepository.fetchSession(
                    idTokenHint = sessionId,
                    passportFlowType = PassportFlowType.AUTH,
                    serviceUrl = redirectUri,
                    cookies = cookies
                )
            } catch (e: Throwable) {
                Logger2.error(TAG, e.message)
                pendingIntentData.postSingleError(FidoSignException(FidoSignError.FETCH_SESSION_ERROR))
                return@launch
            }

            // The session from the previous call is required here, together with clientId sent as
            // ckey. The same cookies go with both requests.
            val assertionOptions = try {
                FidoRepository.fetchAssertionOptions(
                    AssertionOptionsRequest(
                        session = session,
                        ckey = clientId
                    ),
                    cookies
                )
            } catch (e: Throwable) {
                Logger2.error(TAG, e.message)
                pendingIntentData.postSingleError(FidoSignException(FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR))
                return@launch
            }
            // Only CHALLENGE_CREATE_OK continues the flow. For example, a status of "P1253" maps
            // to INVALID_COOKIE_ERROR, and any unlisted status maps to SYSTEM_ERROR.
            when (assertionOptions.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.raw -> {
                    // This check runs before toRequestOptions, so a reply without allowed
                    // credentials is reported as NOT_FOUND_KEYID_ERROR, not as a parse error.
                    if (!assertionOptions.hasAllowCredentials()) {
                        pendingIntentData.postSingleError(FidoSignException(FidoSignError.NOT_FOUND_KEYID_ERROR))
                        return@launch
                    }

                    val requestOptions = try {
                        assertionOptions.toRequestOptions()
                    } catch (e: Throwable) {
                        Logger2.error(TAG, e.message)
                        pendingIntentData.postSingleError(FidoSignException(FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR))
                        return@launch
                    }

                    // The same fido2Client used for the availability check builds the intent. The
                    // observer is expected to launch it and hand the outcome to sign.
                    val requestPendingIntent = try {
                        fido2Client.getSignPendingIntent(requestOptions).await()
                    } catch (e: Throwable) {
                        Logger2.error(TAG, e.message)
                        pendingIntentData.postSingleError(FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR))
                        return@launch
                    }
                    pendingIntentData.postSingleSuccess(requestPendingIntent)
                }
                PassportStatusCode.F_INVALID_COOKIE.raw -> {
                    Logger2.error(TAG, "invalid cookie")
                    pendingIntentData.postSingleError(FidoSignException(FidoSignError.INVALID_COOKIE_ERROR))
                    return@launch
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                    Logger2.error(TAG, "antism over limit")
                    pendingIntentData.postSingleError(FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR))
                    return@launch
                }
                else -> {
                    pendingIntentData.postSingleError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                    return@launch
                }
            }
        }
    }

    /**
     * Makes the second server call. The parsed assertion's key id, client data, authenticator data
     * and signature are sent with clientId as ckey. Failures are thrown as FidoSignException
     * instead of being posted, and sign's catch turns them into the error state. Only
     * B_BROWSER_AUTH_OK returns a value: the reply's url parsed into a Uri.
     */
    @Throws(FidoSignException::class)
    private suspend fun handleSuccessResponse(clientId: String, cookies: String, data: Intent): Uri {
        val response = try {
            FidoResponseHelper.parseAssertionResponse(data)
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }

        val assertionResult = try {
            FidoRepository.requestAssertionResult(
                AssertionResultRequest(
                    assertionInfo = AssertionInfo(
                        id = response.keyId,
                        response = AssertionInfoResponse(
                            clientDataJSON = response.clientDataJSON,
                            authenticatorData = response.authenticatorData,
                            signature = response.signature
                        )
                    ),
                    ckey = clientId
                ),
                cookies = cookies
            )
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }

        return when (assertionResult.status) {
            PassportStatusCode.B_BROWSER_AUTH_OK.raw -> {
                Uri.parse(assertionResult.url)
            }
            PassportStatusCode.F_INVALID_COOKIE.raw -> {
                throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            }
            PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            }
            else -> {
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        }
    }

    /**
     * Checks run in a fixed order: missing cookies, a canceled result, missing data, then the
     * response type. So a canceled result with null cookies reports NOT_LOGGED_IN_ERROR, not
     * SIGN_RESULT_CANCELED.
     */
    fun sign(clientId: String, cookies: String?, resultCode: Int, data: Intent?) {
        viewModelScope.launch {
            uriData.postSingleLoading()

            if (cookies == null) {
                uriData.postSingleError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                uriData.postSingleError(FidoSignException(FidoSignError.SIGN_RESULT_CANCELED))
                return@launch
            }

            if (data == null) {
                uriData.postSingleError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                return@launch
            }

            // RESPONSE goes to the server. ERROR is mapped locally by parseSignError without any
            // network call. UNDEFINED becomes SYSTEM_ERROR.
            when (FidoResponseHelper.getResponseType(data)) {
                AuthenticatorResponseType.RESPONSE -> {
                    val uri = try {
                        handleSuccessResponse(clientId, cookies, data)
                    } catch (e: Throwable) {
                        // The caught throwable is posted as it is, so observers mostly receive a
                        // FidoSignException carrying the mapped error, but any other exception
                        // type raised inside handleSuccessResponse passes through unchanged.
                        uriData.postSingleError(e)
                        return@launch
                    }
                    // A success is posted only after the server returned B_BROWSER_AUTH_OK and the
                    // URL was parsed, so observers never see a partial result.
                    uriData.postSingleSuccess(uri)
                }
                AuthenticatorResponseType.ERROR -> {
                    uriData.postSingleError(FidoSignException(parseSignError(data)))
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    uriData.postSingleError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }
}
