package crypto

import java.io.InputStream
import java.io.OutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts with AES/GCM under one secret key. Each value and each stream starts with its own
 * random 12-byte IV.
 */
class SecretKeyEncrypter(private val secretKey: SecretKey) : ValueEncrypter {
    private val random = SecureRandom()

    private fun cipher(mode: Int, iv: ByteArray): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply { init(mode, secretKey, GCMParameterSpec(TAG_BITS, iv)) }

    private fun newIv(): ByteArray = ByteArray(IV_SIZE).also { random.nextBytes(it) }

    override fun encrypt(data: ByteArray): ByteArray? =
        try {
            val iv = newIv()
            iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data)
        } catch (e: Exception) {
            null
        }

    override fun decrypt(data: ByteArray): ByteArray? =
        try {
            if (data.size < IV_SIZE) {
                null
            } else {
                cipher(Cipher.DECRYPT_MODE, data.copyOfRange(0, IV_SIZE)).doFinal(data, IV_SIZE, data.size - IV_SIZE)
            }
        } catch (e: Exception) {
            null
        }

    /**
     * Reads the IV that wrapOutputStream wrote, then the decrypted data.
     */
    fun wrapInputStream(input: InputStream): InputStream {
        val iv = ByteArray(IV_SIZE)
        var read = 0
        while (read < IV_SIZE) {
            val n = input.read(iv, read, IV_SIZE - read)
            if (n < 0) throw java.io.IOException("stream ends before its IV")
            read += n
        }
        return CipherInputStream(input, cipher(Cipher.DECRYPT_MODE, iv))
    }

    /**
     * Writes a new IV, then encrypts all that is written; the data is complete once the stream is closed.
     */
    fun wrapOutputStream(output: OutputStream): OutputStream {
        val iv = newIv()
        output.write(iv)
        return CipherOutputStream(output, cipher(Cipher.ENCRYPT_MODE, iv))
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
