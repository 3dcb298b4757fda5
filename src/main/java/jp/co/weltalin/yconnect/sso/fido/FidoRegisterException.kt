/*
 * Carries one FidoRegisterError and an optional session string as an exception whose message is
 * the error's text. The error field is private, so callers can test its kind only through the
 * is-methods.
 */
package jp.co.weltalin.yconnect.sso.fido

/**
 * Session defaults to null when the caller gives none.
 */
internal class FidoRegisterException constructor(
    private val error: FidoRegisterError,
    val session: String? = null
) : Exception(error.message) {

    fun isLifecycleError(): Boolean {
        return error == FidoRegisterError.LIFECYCLE_ERROR
    }

    fun isRegisterInvalidState(): Boolean {
        return error == FidoRegisterError.REGISTER_INVALID_STATE_ERROR
    }

    fun isRegisterCancel(): Boolean {
        return error == FidoRegisterError.REGISTER_CANCEL_ERROR
    }

    /**
     * Three constants count as session errors; every other constant, including LIFECYCLE_ERROR,
     * returns false here.
     */
    fun isSessionError(): Boolean {
        return error == FidoRegisterError.NOT_LOGGED_IN_ERROR ||
                error == FidoRegisterError.FETCH_SESSION_ERROR ||
                error == FidoRegisterError.INVALID_COOKIE_ERROR
    }

    fun isRegisterResultCanceled(): Boolean {
        return error == FidoRegisterError.REGISTER_RESULT_CANCELED
    }

    fun isNotAvailable(): Boolean {
        return error == FidoRegisterError.NOT_AVAILABLE_ERROR
    }

    fun isLimitOver(): Boolean {
        return error == FidoRegisterError.LIMIT_OVER_ERROR
    }

    fun isRegisterTimeout(): Boolean {
        return error == FidoRegisterError.REGISTER_TIMEOUT_ERROR
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FidoRegisterException) return false
        // Equality compares only the error and the session; the stack trace and cause are ignored.
        return error == other.error && session == other.session
    }

    override fun hashCode(): Int {
        // Consistent with equals; for example, a null session adds 0, so only the error's hash
        // times 31 remains.
        return error.hashCode() * 31 + (session?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "FidoRegisterException(error=$error, session=$session)"
    }
}
