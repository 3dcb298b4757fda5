package keys

import android.content.Context
import android.os.Handler
import app.keystore.KeyStoreProxy
import app.keystore.Result2
import crypto.AesKeyGenerator
import crypto.ValueEncrypter
import java.security.KeyPair
import javax.crypto.Cipher
import javax.crypto.SecretKey
import jp.co.weltalin.android.securedpreferences.SecretKeyManager.SecretKeyState
import jp.co.weltalin.android.securedpreferences.SecretKeyManager
import jp.co.weltalin.android.securedpreferences.preferences.SecretPreferences
import jp.co.weltalin.android.securedpreferences.preferences.SecuredPreferencesStateStore
import obfuscation.KeyObfuscator
import obfuscation.KeyObfuscators

/**
 * Loads the AES key of the secured preferences, or makes a new one. The key is kept in
 * SecretPreferences, encrypted with an RSA key pair of the platform key store; it is stored on
 * the handler's thread. Each load records its outcome in SecretKeyManager.keyState.
 */
internal class SecretKeyProvider(
    private val handler: Handler,
    private val obfuscator: KeyObfuscator = KeyObfuscators.defaultObfuscator()
) {
    fun getSecretKey(context: Context): SecretKey {
        val proxy = KeyStoreProxy(KEY_STORE, context)
        val state = if (!proxy.hasAlias(ALIAS)) {
            SecretKeyState.NewKey
        } else {
            when (val result = proxy.getKeyPairResult(ALIAS)) {
                is Result2.Success -> {
                    val stored = SecretPreferences(context, KeyPairEncrypter(result.value), obfuscator).getSecretKey()
                    if (stored != null) {
                        SecretKeyManager.keyState.set(SecretKeyState.Success)
                        return stored
                    }
                    SecretKeyState.SuccessNull
                }
                is Result2.Empty -> SecretKeyState.Reset
                is Result2.Failure -> SecretKeyState.Failed
            }
        }

        // Data encrypted with an earlier key can't be read any more: every file is wiped when it
        // is next opened.
        if (state != SecretKeyState.NewKey) {
            SecuredPreferencesStateStore(context).invalidateAll()
        }
        val keyPair = proxy.getOrCreateKeyPair(context, ALIAS)
        val secretKey = AesKeyGenerator.generateAesKey()
        val preferences = SecretPreferences(context, KeyPairEncrypter(keyPair), obfuscator)
        handler.post { preferences.storeSecret(secretKey) }
        SecretKeyManager.keyState.set(state)
        return secretKey
    }

    /**
     * RSA encryption with the key store's pair: the public key encrypts, the private key decrypts.
     */
    private class KeyPairEncrypter(private val keyPair: KeyPair) : ValueEncrypter {
        override fun encrypt(data: ByteArray): ByteArray? =
            try {
                Cipher.getInstance(RSA).apply { init(Cipher.ENCRYPT_MODE, keyPair.public) }.doFinal(data)
            } catch (e: Exception) {
                null
            }

        override fun decrypt(data: ByteArray): ByteArray? =
            try {
                Cipher.getInstance(RSA).apply { init(Cipher.DECRYPT_MODE, keyPair.private) }.doFinal(data)
            } catch (e: Exception) {
                null
            }
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val ALIAS = "SecuredPreferencesKey"
        const val RSA = "RSA/ECB/PKCS1Padding"
    }
}
