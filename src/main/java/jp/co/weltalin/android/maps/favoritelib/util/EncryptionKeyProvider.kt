/*
 * Supplies a 64-byte encryption key that is created once and kept Base64-encoded in secured
 * preferences. On first use the key is read from preferences. If it is absent or not 64 bytes
 * long, a legacy key file is tried, its bytes passed through KeyCodec and the file deleted.
 * Failing that, SecureRandom makes a new key, which is then stored. KeyCodec is shared through the
 * companion object, and key reads are serialized on the class lock.
 */
package jp.co.weltalin.android.maps.favoritelib.util

import android.content.Context
import android.content.SharedPreferences
import favorites.ErrorListener
import jp.co.weltalin.android.securedpreferences.getSecuredPreferences
import java.io.IOException
import java.io.RandomAccessFile

private class KeyCodec {
    fun encodeKey(src: ByteArray): ByteArray {
        return scrambleBytes(src)
    }

    fun createKey(): ByteArray {
        return generateRandomKey()
    }

    private fun scrambleBytes(src: ByteArray): ByteArray {
        val data = ByteArray(src.size)
        run {
            var i = src.size - 1
            var d = 0
            while (i >= 0) {
                // Bytes are copied in reverse order and each one is inverted by xor with 255,
                // because minus binds tighter than the infix xor, giving (1 shl 8) - 1.
                data[d++] = (src[i--].toInt() xor (1 shl 8) - 1).toByte()
            }
        }
        // Swaps entries 0 and 2, so the input needs at least three bytes; the only caller passes
        // exactly 64.
        data[0] = data[2].also { data[2] = data[0] }
        return data
    }

    private fun generateRandomKey(): ByteArray {
        val key = ByteArray(64)
        val rnd = java.security.SecureRandom()
        rnd.nextBytes(key)
        return key
    }
}

internal class EncryptionKeyProvider(private val context: Context, private val logger: ErrorListener?) {
    @get:JvmName("lazyPreferences")
    private val preferences by lazy {
        context.getSecuredPreferences("EncryptionKeyProvider")!!
    }

    private fun getPreferences(): SharedPreferences {
        return preferences
    }

    @get:JvmName("lazyEncryptionKey")
    private val encryptionKey by lazy { readKey() }
    fun getEncryptionKey(): ByteArray = encryptionKey

    private fun readKey(): ByteArray {
        synchronized(EncryptionKeyProvider::class.java) {
            var key = readStoredKey()
            if (key == null || key.size != 64) {
                key = readAndDeleteOldFile()
                if (key == null) {
                    key = keyCodec.createKey()
                }
                // Stored even when the key came from the old file, so that file is not needed
                // again; apply() writes to disk in the background.
                writeStoredKey(key)
            }
            return key
        }
    }

    private fun readStoredKey(): ByteArray? {
        val preferences = getPreferences()
        return preferences.getString("key", null)?.let { str -> android.util.Base64.decode(str, android.util.Base64.NO_PADDING) }
    }

    private fun writeStoredKey(key: ByteArray) {
        val preferences = getPreferences()
        val editor = preferences.edit()
        editor?.putString("key", android.util.Base64.encodeToString(key, android.util.Base64.NO_PADDING))
        editor?.apply()
    }

    @Throws(IOException::class)
    private fun readKeyFile(): ByteArray? {
        val keyFile = java.io.File(context.filesDir, "__LOCALKEYSTORE_FAVORITESERVICE__")
        if (!keyFile.exists()) {
            return null
        }

        try {
            RandomAccessFile(keyFile, "r").use { file ->
                val data = ByteArray(file.length().toInt())
                file.readFully(data)
                if (data.size == 64) {
                    return keyCodec.encodeKey(data)
                }
                return null
            }
        } finally {
            // Runs after every read attempt, including a wrong size or an exception, so a bad file
            // is not read again.
            keyFile.delete()
        }
    }

    private fun readAndDeleteOldFile(): ByteArray? {
        try {
            // 生成済みの暗号鍵を取得
            return readKeyFile()
        } catch (e: Throwable) {
            // Any Throwable from the read is reported and treated as no key, so readKey falls back
            // to a new random one.
            logger?.onFailure("Try ReadAndDeleteOldFile Failed", e)

        }

        return null
    }

    companion object {
        private val keyCodec = KeyCodec()
    }
}
