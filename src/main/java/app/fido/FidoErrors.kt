package app.fido

import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

object FidoErrors {

    /**
     * "Something went wrong during registration" と "User does not consent to create a new credential"のエラー
     */
    @JvmStatic
    fun AuthenticatorErrorResponse.isRegisterCancel() =
        when (this.errorMessage) {
            "Something went wrong during registration",
            "User does not consent to create a new credential"
            -> true
            else -> false
        }

    // None of the allowed credentials can be authenticated
    @JvmStatic
    fun AuthenticatorErrorResponse.isSignCancel() =
        when (this.errorMessage) {
            "None of the allowed credentials can be authenticated" -> true
            else -> false
        }
}
