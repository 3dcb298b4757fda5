package jp.co.weltalin.yconnect.data.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Proof Key for Code Exchange (RFC 7636): a random code verifier and its S256 code challenge.
 */
class PKCEUtil {
    companion object {
        private val random = SecureRandom()
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

        /** 32 random bytes in URL-safe Base64 without padding: 43 characters. */
        fun generateCodeVerifier(): String {
            val bytes = ByteArray(32)
            random.nextBytes(bytes)
            return Base64.encodeToString(bytes, FLAGS)
        }

        /** BASE64URL(SHA-256(ASCII(codeVerifier))) without padding. */
        fun generateCodeChallenge(codeVerifier: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
            return Base64.encodeToString(digest, FLAGS)
        }
    }
}
