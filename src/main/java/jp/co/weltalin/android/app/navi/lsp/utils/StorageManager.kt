package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2

/**
 * The app's key-value store: each value lives in SecuredStorage under its key, and a key with
 * nothing stored reads as its default value. MainApplication calls initialize before anything
 * reads or writes.
 *
 * read suits keys of any value type (the caller names the type it expects); readValue reads a
 * typed key. The user values (registered home and work places) live in the same store.
 */
object StorageManager {

    private var storage: SecuredStorage? = null

    @JvmStatic
    fun initialize(context: Context) {
        storage = SecuredStorage(context.applicationContext)
    }

    @JvmStatic
    fun isInitialized(): Boolean = storage != null

    private fun storage(): SecuredStorage =
        storage ?: throw IllegalStateException("StorageManager.initialize has not been called")

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> read(key: StorageKey2<in T>): T = storage().getValue<Any>(key) as T

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> readValue(key: StorageKey2<out T>): T = storage().getValue<Any>(key) as T

    @JvmStatic
    fun readEnumValue(key: StorageKey2<*>): Any? = storage().getValue<Any>(key)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun write(key: StorageKey2<*>, value: Any?): Boolean =
        storage().putValue(key as StorageKey2<Any?>, value)

    /**
     * True when a value is stored under the key (a stored value that no longer parses counts
     * while the key has a default).
     */
    @JvmStatic
    fun hasKey(key: StorageKey2<*>): Boolean = storage().hasValue(key)

    @JvmStatic
    fun contains(key: StorageKey2<*>): Boolean = hasKey(key)

    @JvmStatic
    fun remove(key: StorageKey2<*>): Boolean = storage().removeValue(key)

    @JvmStatic
    fun load(key: StorageKey2<*>): Any? = storage().getValue<Any>(key)

    @JvmStatic
    fun save(key: StorageKey2<*>, value: Any?) = write(key, value)

    @JvmStatic
    fun readUserValue(key: StorageKey2<*>): Any? = storage().getValue<Any>(key)

    @JvmStatic
    fun writeUserValue(key: StorageKey2<*>, value: Any?) = write(key, value)

    @JvmStatic
    fun removeUserValueIfExist(key: StorageKey2<*>) {
        if (hasKey(key)) {
            remove(key)
        }
    }
}
