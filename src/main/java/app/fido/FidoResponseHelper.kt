/*
 * Turns FIDO2 results carried in an Intent into the app's own attestation, assertion and error
 * values. Callers first classify the intent with getResponseType and only then call the matching
 * parse method, because the attestation and error parsers assert that their extra is present.
 * encodeBase64 turns every binary field into unpadded, URL-safe Base64, and decodeBase64 reverses
 * it with the same flags.
 */
package app.fido

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import jp.co.weltalin.yconnect.sso.fido.AuthenticatorResponseType

object FidoResponseHelper {
    fun getFido2Client(context: Context): Fido2ApiClient {
        return Fido.getFido2ApiClient(context)
    }

    fun getResponseType(data: Intent): AuthenticatorResponseType {
        return when {
            // The response extra is checked first, so an intent carrying both extras is classed as
            // RESPONSE.
            data.hasExtra("FIDO2_RESPONSE_EXTRA") -> {
                AuthenticatorResponseType.RESPONSE
            }
            data.hasExtra("FIDO2_ERROR_EXTRA") -> {
                AuthenticatorResponseType.ERROR
            }
            else -> {
                AuthenticatorResponseType.UNDEFINED
            }
        }
    }

    /**
     * Requires FIDO2_RESPONSE_EXTRA. If it is missing, response is null and the !! throws
     * NullPointerException.
     */
    fun parseAttestationResponse(data: Intent): AuthenticatorAttestation{
        val response =
            data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")?.let {
                AuthenticatorAttestationResponse.deserializeFromBytes(it)
            }
        return AuthenticatorAttestation(
            encodeBase64(response!!.keyHandle),
            encodeBase64(response.clientDataJSON),
            encodeBase64(response.attestationObject)
        )
    }

    fun parseAssertionResponse(data: Intent): AuthenticatorAssertion {
        val response =
            AuthenticatorAssertionResponse.deserializeFromBytes(
                data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")
            )
        return AuthenticatorAssertion(
            encodeBase64(response.keyHandle),
            encodeBase64(response.signature),
            encodeBase64(response.authenticatorData),
            encodeBase64(response.clientDataJSON)
        )
    }

    /**
     * Call this only after getResponseType returns ERROR. A missing extra makes the !! throw.
     */
    fun parseErrorResponse(data: Intent): AuthenticatorErrorResponse {
        return AuthenticatorErrorResponse.deserializeFromBytes(
            data.getByteArrayExtra("FIDO2_ERROR_EXTRA")!!
        )
    }

    fun encodeBase64(byteArray: ByteArray): String {
        // URL_SAFE uses - and _ in place of + and /, NO_PADDING drops the trailing =, and NO_WRAP
        // adds no line breaks. For example, 2 bytes give 3 characters instead of 4.
        return Base64.encodeToString(byteArray, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    fun decodeBase64(string: String): ByteArray {
        // Uses the same flags as encodeBase64, so that its output decodes back to the original
        // bytes.
        return Base64.decode(string, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
