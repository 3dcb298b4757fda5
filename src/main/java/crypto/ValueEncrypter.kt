package crypto

import android.util.Base64

/**
 * Encrypts and decrypts the values of the secured preferences. A failed encryption or decryption
 * gives null.
 */
interface ValueEncrypter {
    fun encrypt(data: ByteArray): ByteArray?

    fun decrypt(data: ByteArray): ByteArray?

    /**
     * The Base64 text of the encrypted data.
     */
    fun encryptToString(data: ByteArray): String =
        Base64.encodeToString(encrypt(data) ?: throw IllegalStateException("encryption failed"), Base64.NO_WRAP)

    /**
     * The data that a text of encryptToString holds, or null when it can't be decrypted.
     */
    fun decryptString(text: String): ByteArray? = decrypt(Base64.decode(text, Base64.NO_WRAP))
}
