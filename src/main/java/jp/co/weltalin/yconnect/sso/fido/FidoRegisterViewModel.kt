/*
 * Drives FIDO2 key registration in two phases. getRegisterPendingIntent checks for a
 * user-verifying platform authenticator, fetches a registration session and attestation options
 * from FidoRepository, and publishes the PendingIntent that the UI launches. register takes that
 * activity's result, then either sends the attestation to the server and publishes the returned
 * Uri or maps the failure to a FidoRegisterError. Each outcome goes out as a one-shot Event2
 * holding a Resource on one of two LiveData streams. The session kept by the first phase is
 * attached to authenticator-error exceptions in the second, so both phases must run in order on
 * the same instance.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import app.fido.FidoErrors
import app.fido.FidoResponseHelper
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import livedata.event.Event2
import livedata.event.Resource
import livedata.event.postSingleError
import livedata.event.postSingleLoading
import livedata.event.postSingleSuccess
import app.security.Logger2

class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The mutable holders stay private, and the public properties are the same objects cast to
     * LiveData, so observers can read the events but cannot post them.
     */
    private val registerPendingIntentData = MutableLiveData<Event2<Resource<PendingIntent>>>()
    val registerPendingIntent = registerPendingIntentData as LiveData<Event2<Resource<PendingIntent>>>
    private val registerUriData = MutableLiveData<Event2<Resource<Uri>>>()
    val registerUri = registerUriData as LiveData<Event2<Resource<Uri>>>

    /**
     * Null until fetchSession succeeds. register only reads it to attach to authenticator-error
     * exceptions, so on an instance that never ran the first phase those exceptions carry null.
     */
    private var session: String? = null

    /**
     * Posts loading, then exactly one error or success event. Each failing step logs, posts its
     * own error kind and returns, so no later network call runs after a failure. The availability
     * check comes before the login check, so a logged-out user on a device without an
     * authenticator gets NOT_AVAILABLE_ERROR.
     */
    fun getRegisterPendingIntent(
        context: Context,
        accessToken: String?,
        cookies: String?,
        clientId: String,
        deviceId: String
    ) {
        viewModelScope.launch {
            registerPendingIntentData.postSingleLoading()
            val fido2Client = FidoResponseHelper.getFido2Client(context)

            // プラットフォーム認証器が使えるかを先に確認する
            val available = try {
                // The Task is awaited inside the coroutine, and any exception it raises counts as
                // "not available" rather than a system error.
                fido2Client.isUserVerifyingPlatformAuthenticatorAvailable().await()
            } catch (t: Throwable) {
                Logger2.log(TAG, t.message)
                false
            }
            if (!available) {
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.NOT_AVAILABLE_ERROR)
                )
                return@launch
            }

            if (accessToken == null || cookies == null) {
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR)
                )
                return@launch
            }

            // The assignment happens only when fetchSession returns, because the catch leaves the
            // coroutine. On failure, any session from an earlier call is left in place.
            session = try {
                FidoRepository.fetchSession(
                    accessToken,
                    PassportFlowType.REG,
                    deviceId,
                    cookies
                )
            } catch (t: Throwable) {
                Logger2.log(TAG, t.message)
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.FETCH_SESSION_ERROR)
                )
                return@launch
            }

            val attestationOptionsResponse = try {
                FidoRepository.fetchAttestationOptions(
                    AttestationOptionsRequest(
                        session = session!!, // セッション (APIから取得)
                        ckey = clientId
                    ),
                    cookies
                )
            } catch (t: Throwable) {
                Logger2.log(TAG, t.message)
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR)
                )
                return@launch
            }

            // Only P9001 lets the flow continue. For example, "P1253" becomes
            // INVALID_COOKIE_ERROR, while any other code, including a result-phase code such as
            // P9022, becomes SYSTEM_ERROR.
            when (attestationOptionsResponse.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.raw -> {
                    // 成功時
                }
                PassportStatusCode.F_INVALID_COOKIE.raw -> {
                    Logger2.log(TAG, "invalid cookie")
                    // 不正なCookieとして処理
                    registerPendingIntentData.postSingleError(
                        FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
                    )
                    return@launch
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.raw -> {
                    Logger2.log(TAG, "antism over limit")
                    // エラーとして処理
                    registerPendingIntentData.postSingleError(
                        FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
                    )
                    return@launch
                }
                else -> {
                    // エラーとして処理
                    registerPendingIntentData.postSingleError(
                        FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
                    )
                    return@launch
                }
            }

            // Conversion is caught apart from the fetch, so a malformed but delivered response is
            // reported as PARSE_ATTESTATION_OPTIONS_ERROR instead of a fetch error.
            val options = try {
                attestationOptionsResponse.toCreationOptions()
            } catch (t: Throwable) {
                Logger2.log(TAG, t.message)
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR)
                )
                return@launch
            }

            val registerPendingIntent = try {
                // The issued intent is launched by the caller, and its activity result is what
                // later reaches register.
                fido2Client.getRegisterPendingIntent(options).await()
            } catch (t: Throwable) {
                Logger2.log(TAG, t.message)
                registerPendingIntentData.postSingleError(
                    FidoRegisterException(FidoRegisterError.ISSUE_PENDING_INTENT_ERROR)
                )
                return@launch
            }

            registerPendingIntentData.postSingleSuccess(registerPendingIntent)
        }
    }

    /**
     * Parses the authenticator's attestation from the intent and posts it to the server with the
     * device model as ua. The status is then mapped: P9022 returns the response url as a Uri,
     * P1253, P1000 and P2000 become specific errors, and anything else becomes SYSTEM_ERROR. Every
     * failure is thrown as a FidoRegisterException, and the original exception is dropped, so
     * register's catch can post it directly.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun handleSuccessResponse(
        clientId: String,
        cookies: String,
        data: Intent
    ): Uri {
        val authenticatorAttestation = try {
            FidoResponseHelper.parseAttestationResponse(data)
        } catch (t: Throwable) {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }

        val attestationResultResponse = try {
            FidoRepository.requestAttestationResult(
                AttestationResultRequest(
                    credential = CredentialInfo(
                        credentialId = authenticatorAttestation.keyId,
                        keyId = authenticatorAttestation.keyId, // credentialId と keyId には同じ値を渡す
                        response = CredentialInfoResponse(
                            clientDataJSON = authenticatorAttestation.clientDataJSON,
                            attestationObject = authenticatorAttestation.attestationObject
                        )
                    ),
                    ua = Build.MODEL,
                    ckey = clientId
                ),
                cookies
            )
        } catch (t: Throwable) {
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }

        // 成功時
        if (attestationResultResponse.status == PassportStatusCode.B_BROWSER_REGKEY_OK.raw) {
            return Uri.parse(attestationResultResponse.url)
        }

        // 不正なCookieとして処理
        if (attestationResultResponse.status == PassportStatusCode.F_INVALID_COOKIE.raw) {
            throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
        }

        // ユーザーの登録数制限以上のため追加失敗
        if (attestationResultResponse.status == PassportStatusCode.B_LIMIT_OVER_REGKEY.raw) {
            throw FidoRegisterException(FidoRegisterError.LIMIT_OVER_ERROR)
        }

        // アクセス制限
        if (attestationResultResponse.status == PassportStatusCode.F_ANTISM_OVER_LIMIT.raw) {
            throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
        }

        // 上記以外はエラーとして処理
        throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
    }

    /**
     * Checks run in a fixed order: missing cookies, then RESULT_CANCELED, then null data, then the
     * response type. RESULT_CANCELED yields REGISTER_RESULT_CANCELED, which is a different kind
     * from the REGISTER_CANCEL_ERROR derived from an authenticator error payload.
     */
    fun register(
        clientId: String,
        cookies: String?,
        resultCode: Int,
        data: Intent?
    ) {
        viewModelScope.launch {
            registerUriData.postSingleLoading()

            if (cookies == null) {
                registerUriData.postSingleError(
                    FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR)
                )
                return@launch
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                registerUriData.postSingleError(
                    FidoRegisterException(FidoRegisterError.REGISTER_RESULT_CANCELED)
                )
                return@launch
            }

            if (data == null) {
                registerUriData.postSingleError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                return@launch
            }

            val responseType =
                FidoResponseHelper.getResponseType(data)
            // An intent whose response type cannot be determined is reported as SYSTEM_ERROR
            // before any parsing is tried.
            if (responseType == AuthenticatorResponseType.UNDEFINED) {
                registerUriData.postSingleError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                return@launch
            }

            when (responseType) {
                AuthenticatorResponseType.RESPONSE -> {
                    // Whatever handleSuccessResponse throws, normally a FidoRegisterException with
                    // the mapped kind, is posted unchanged as the error.
                    try {
                        registerUriData
                            .postSingleSuccess(handleSuccessResponse(clientId, cookies, data))
                    } catch (t: Throwable) {
                        registerUriData.postSingleError(t)
                        return@launch
                    }
                }
                AuthenticatorResponseType.ERROR -> {
                    // parseErrorResponse never throws, so this branch always posts an error,
                    // carrying the session from the first phase.
                    val registerError = parseErrorResponse(data)
                    registerUriData
                        .postSingleError(FidoRegisterException(registerError, session))
                }
                else -> Unit
            }
        }
    }

    /**
     * Turns the authenticator's error payload into a FidoRegisterError and never throws. A parse
     * failure, a null errorCode or an unlisted code gives SYSTEM_ERROR. For both NOT_ALLOWED_ERR
     * and UNKNOWN_ERR, isRegisterCancel is checked first, so a user cancel under either code
     * becomes REGISTER_CANCEL_ERROR. For example, UNKNOWN_ERR without a cancel gives
     * UNKNOWN_ERROR.
     */
    @Suppress("DEPRECATION")
    private fun parseErrorResponse(
        data: Intent
    ): FidoRegisterError {
        val errorResponse = try {
            FidoResponseHelper.parseErrorResponse(data)
        } catch (t: Throwable) {
            return FidoRegisterError.SYSTEM_ERROR
        }

        return errorResponse.errorCode?.let { errorCode ->
            when (errorCode) {
                ErrorCode.NOT_ALLOWED_ERR -> {
                    if (with(FidoErrors) { errorResponse.isRegisterCancel() }) {
                        FidoRegisterError.REGISTER_CANCEL_ERROR
                    } else {
                        FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
                    }
                }
                ErrorCode.CONSTRAINT_ERR -> FidoRegisterError.REGISTER_CONSTRAINT_ERROR
                ErrorCode.TIMEOUT_ERR -> FidoRegisterError.REGISTER_TIMEOUT_ERROR
                ErrorCode.INVALID_STATE_ERR -> FidoRegisterError.REGISTER_INVALID_STATE_ERROR
                ErrorCode.UNKNOWN_ERR -> {
                    if (with(FidoErrors) { errorResponse.isRegisterCancel() }) {
                        FidoRegisterError.REGISTER_CANCEL_ERROR
                    } else {
                        FidoRegisterError.UNKNOWN_ERROR
                    }
                }
                else -> FidoRegisterError.SYSTEM_ERROR
            }
        } ?: run {
            FidoRegisterError.SYSTEM_ERROR
        }
    }

    companion object {
        /**
         * Used as the Logger2 tag for every logged failure message in this view model.
         */
        private val TAG = FidoRegisterViewModel::class.java.simpleName

        /**
         * raw is compared by string equality with the status field of server responses.
         * CHALLENGE_CREATE_OK is checked only for the options response, the two B_ codes only for
         * the attestation result, and F_INVALID_COOKIE and F_ANTISM_OVER_LIMIT in both phases.
         */
        enum class PassportStatusCode(val raw: String) {
            CHALLENGE_CREATE_OK("P9001"), // チャレンジ作成成功
            B_BROWSER_REGKEY_OK("P9022"), // 鍵追加成功
            B_LIMIT_OVER_REGKEY("P1000"), // 登録数制限超過のため鍵登録失敗
            F_INVALID_COOKIE("P1253"), // 不正なCookie
            F_ANTISM_OVER_LIMIT("P2000") // アクセス制限
        }
    }
}
