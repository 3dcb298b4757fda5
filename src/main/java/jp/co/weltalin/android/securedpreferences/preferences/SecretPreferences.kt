package jp.co.weltalin.android.securedpreferences.preferences

import android.content.Context
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import crypto.ValueEncrypter
import logging.Logger
import obfuscation.KeyObfuscator

/**
 * Class to store (and retrieve) secret AES key.
 */
class SecretPreferences(
    private val context: Context,
    private val encrypter: ValueEncrypter,
    private val obfuscator: KeyObfuscator,
    private val preferenceStateStore: SecuredPreferencesStateStore =
        SecuredPreferencesStateStore(context)
) {
    companion object {
        fun clearPreferences(context: Context) {
            context.getSharedPreferences(
                "92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4",
                Context.MODE_PRIVATE
            ).edit().clear().apply()
        }
    }

    private val prefs = context.getSharedPreferences(
        "92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4",
        Context.MODE_PRIVATE
    )

    private fun wipeStore() {
        // Marks every SecuredPreferences file invalidated, so its data is wiped when it is next opened.
        preferenceStateStore.invalidateAll()
    }

    fun ByteArray.toEncodedString(): String = encrypter.encryptToString(this)

    val keyName: String
        get() = obfuscator.obfuscate("secret")

    fun getSecretKey(): SecretKey? {
        // With no stored entry it returns null without touching the state store.
        val encoded = prefs.getString(keyName, null) ?: return null
        try {
            val keyBytes = encrypter.decryptString(encoded)
            if (keyBytes == null) wipeStore()
            else return SecretKeySpec(keyBytes, 0, keyBytes.size, "AES")
        } catch (e: Exception) {
            Logger.logError("SecretPreferences", "failed to decrypt data. All data will be wiped", e)
            wipeStore()
        }
        return null
    }

    fun storeSecret(secret: SecretKey) {
        // Uses the edit extension from this package, so the write is applied asynchronously.
        prefs.edit { putString(keyName, secret.encoded.toEncodedString()) }
    }
}
