package jp.co.weltalin.android.haas.core.network

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Encrypts the location texts that the SDK stores and sends: AES/GCM under a key of the platform
 * key store (alias keystoreAlias), made on first use. The result is "iv.cipher" in URL-safe
 * Base64, with the version of the key that encrypted it ("<apiKeyName>1").
 */
class TextEncoder(
    private val context: Context,
    private val keystoreAlias: String,
    private val apiKeyName: String
) {
    data class EncodeData(val text: String, val keyVersion: String)

    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(keystoreAlias, null) as? SecretKey)?.let { return it }
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE).run {
            init(
                KeyGenParameterSpec.Builder(keystoreAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            generateKey()
        }
    }

    fun encode(text: String): EncodeData {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, secretKey()) }
        val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        val flags = Base64.URL_SAFE or Base64.NO_WRAP
        return EncodeData(
            Base64.encodeToString(cipher.iv, flags) + "." + Base64.encodeToString(encrypted, flags),
            "${apiKeyName}$KEY_VERSION"
        )
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val KEY_VERSION = 1
    }
}
