package nonce

import android.util.Base64
import java.security.SecureRandom

/**
 * A fresh state and nonce for one authorization request: each 32 random bytes in URL-safe Base64 without
 * padding.
 */
class NonceGenerator {
    val state: String = random()
    val nonce: String = random()

    private fun random(): String {
        val bytes = ByteArray(32)
        secureRandom.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private companion object {
        val secureRandom = SecureRandom()
    }
}
