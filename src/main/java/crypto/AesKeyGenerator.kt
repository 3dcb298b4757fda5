package crypto

import android.security.keystore.KeyProperties
import java.security.SecureRandom
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object AesKeyGenerator{
    @JvmStatic
    fun generateAesKey(): SecretKey {
        val random = SecureRandom()
        // Generates a new random 256-bit AES secret key on each call. The standard Java
        // KeyGenerator is seeded with a fresh SecureRandom.
        val aesKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
        aesKeyGenerator.init(256, random)
        return aesKeyGenerator.generateKey()
    }
}
