package jp.co.weltalin.android.securedpreferences.preferences

import android.content.SharedPreferences
import android.os.Handler
import android.util.Base64
import java.util.concurrent.ConcurrentHashMap
import crypto.ValueEncrypter
import obfuscation.KeyObfuscator
import serialization.ValueSerializer

internal class SecuredEditor(
    private val handler: Handler,
    private val delegate: SharedPreferences.Editor,
    private val readCaches: ConcurrentHashMap<String, Any>,
    private val writeCaches: ConcurrentHashMap<String, Any>,
    private val keyObfuscator: KeyObfuscator,
    private val encrypter: ValueEncrypter,
    private val serializer: ValueSerializer
) : SharedPreferences.Editor {
    private fun flushAndApply(editor: SecuredEditor) {
        editor.flushWrites()
        editor.delegate.apply()
    }

    private fun flushAndCommit(editor: SecuredEditor) {
        editor.flushWrites()
        editor.delegate.commit()
    }

    /**
     * Returns null when the encrypter yields null, and otherwise the Base64 text without line
     * breaks.
     */
    private fun encryptValue(value: String): String? {
        val encrypted = encrypter.encrypt(value.toByteArray(Charsets.UTF_8))
        return if (encrypted == null) null
        else Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /**
     * A null value becomes a remove. Example: after a flushed putInt("a", 1), another putInt("a",
     * 1) returns early, while putInt("a", 2) drops the read entry and queues 2.
     */
    private fun cacheValue(key: String, value: Any?) {
        if (value == null) {
            remove(key)
            return
        }

        // Nothing to do if the same value is already cached
        if (writeCaches[key] == value || readCaches[key] == value) return

        // Drop any stale read cache entry before queuing the write
        readCaches.remove(key)
        writeCaches[key] = value
    }

    private fun postToHandler(task: Runnable) {
        // Removing both tasks first keeps at most one flush pending, so repeated apply or commit
        // calls collapse into one write.
        handler.removeCallbacks(applyTask)
        handler.removeCallbacks(commitTask)
        handler.post(task)
    }

    /**
     * Write cached elements into actual SharedPrefs instance and keep each written element on the
     * read cache. Runs on the handler thread; every element is consumed from the write cache,
     * unless a newer put replaced it meanwhile: that one stays for its own flush.
     */
    private fun flushWrites() {
        val iterator = writeCaches.iterator()
        while (iterator.hasNext()) {
            val (k, v) = iterator.next()
            writeValue(k, v)
            // The two-argument remove deletes the entry only if it still maps to v, so a value put
            // after the iterator read it stays queued.
            writeCaches.remove(k, v)
        }
    }

    private fun writeValue(key: String, value: Any?) {
        val obfuscated = keyObfuscator.obfuscate(key)
        if (value == null) {
            readCaches.remove(key)
            delegate.remove(obfuscated)
            return
        }
        readCaches[key] = value

        if (value is Set<*>) {
            // Elements are turned into strings and encrypted one by one. Null elements and failed
            // encryptions are left out of the stored set.
            val set = value.mapNotNullTo(mutableSetOf()) { element -> element?.let { encryptValue(it.toString()) } }
            delegate.putStringSet(obfuscated, set)
        } else {
            // A null serialization or encryption result stores null under the key.
            delegate.putString(obfuscated, serializer.serialize(value)?.let { encryptValue(it) })
        }
    }

    private val applyTask = Runnable { flushAndApply(this) }
    private val commitTask = Runnable { flushAndCommit(this) }

    override fun apply() {
        // With nothing queued, for example after only clear or remove, the delegate is applied
        // directly.
        if (writeCaches.isEmpty()) {
            delegate.apply()
        } else {
            postToHandler(applyTask)
        }
    }

    override fun commit(): Boolean {
        return if (writeCaches.isEmpty()) {
            delegate.commit()
        } else {
            // Returns before the flush runs, so the result does not reflect the delegate's commit.
            postToHandler(commitTask)
            // assume commit will succeed
            true
        }
    }

    override fun clear(): SecuredEditor {
        readCaches.clear()
        writeCaches.clear()
        delegate.clear()
        return this
    }

    override fun putBoolean(key: String, value: Boolean): SecuredEditor {
        cacheValue(key, value)
        return this
    }

    override fun putFloat(key: String, value: Float): SecuredEditor {
        cacheValue(key, value)
        return this
    }

    override fun putInt(key: String, value: Int): SecuredEditor {
        cacheValue(key, value)
        return this
    }

    override fun putLong(key: String, value: Long): SecuredEditor {
        cacheValue(key, value)
        return this
    }

    override fun putString(key: String, value: String?): SecuredEditor {
        cacheValue(key, value)
        return this
    }

    override fun putStringSet(key: String, values: MutableSet<String>?): SecuredEditor {
        cacheValue(key, values)
        return this
    }

    override fun remove(key: String): SecuredEditor {
        // We don't cache removal of values
        writeCaches.remove(key)
        readCaches.remove(key)
        delegate.remove(keyObfuscator.obfuscate(key))
        return this
    }
}
