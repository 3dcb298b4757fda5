package jp.co.weltalin.yconnect.sso

import android.util.Base64
import java.security.SecureRandom

/**
 * Helpers of the login requests.
 */
object CommonUtil {
    private val random = SecureRandom()

    /** A new random snonce: 32 random bytes in URL-safe Base64 without padding. */
    @JvmStatic
    fun generateSnonce(): String {
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
