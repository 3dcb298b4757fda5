/*
 * Wraps one FidoSignError as an exception whose message is that error's msg. The error itself
 * stays private, so callers classify a failure only through the predicates. Each predicate matches
 * a single error value, except isNotAvailableOrNotLoggedIn, which accepts two. As a data class,
 * two instances are equal when they carry the same error.
 */
package jp.co.weltalin.yconnect.sso.fido

/**
 * FIDO認証時の例外
 */
internal data class FidoSignException(private val error: FidoSignError) : Exception(error.msg) {
    /**
     * エラーがライフサイクルエラーの時にtrueを返す
     *
     * @return ライフサイクルエラー状態の場合はtrue
     */
    fun isLifecycleError(): Boolean {
        return when(error) {
            FidoSignError.LIFECYCLE_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * エラーがサイン時のキャンセルエラーの場合にtrueを返す
     *
     * @return サインキャンセルエラーの場合はtrue
     */
    fun isSignCancelError(): Boolean {
        return when(error) {
            FidoSignError.SIGN_CANCEL_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * サインがNotAllowedErrorの場合にtrueを返す
     *
     * @return サイン時のNotAllowedEror時はtrue
     */
    fun isSignNotAllowedError(): Boolean {
        return when(error) {
            // FidoSignActivity.handleError checks this to decide whether to store the current time
            // in the FIDO log.
            FidoSignError.SIGN_NOT_ALLOWED_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 未ログインor未対応の場合はtrueを返す
     *
     * @return 未ログインor未対応の場合はtrue
     */
    fun isNotAvailableOrNotLoggedIn(): Boolean {
        return when (error) {
            // Either of these two values gives true; every other value gives false.
            FidoSignError.NOT_AVAILABLE_ERROR,
            FidoSignError.NOT_LOGGED_IN_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * サインがTimeoutErrorの場合にtrueを返す
     *
     * @return サイン時のTimeoutErrorの場合にtrue
     */
    fun isSignTimeoutError(): Boolean {
        return when(error) {
            FidoSignError.SIGN_TIMEOUT_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * サインにおけるKeyIdが登録されていないエラーの場合にtrueを返す
     *
     * @return KeyId未登録エラーの場合はtrue
     */
    fun isNotFoundKeyIdError(): Boolean {
        return when(error) {
            FidoSignError.NOT_FOUND_KEYID_ERROR -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
