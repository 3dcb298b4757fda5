/*
 * Defines a typed storage key. By default its string key is the implementing class's simple name
 * joined to the key name, then Base64-encoded.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import android.util.Base64
import java.lang.reflect.Type

interface StorageKey2<T> {
    val key: String
        get() = keyOf(this)
    val defaultValue: T?
    val name: String
    val type: Type?
        get() = null

    companion object {
        fun encode(str: String): String {
            return Base64.encodeToString(str.toByteArray(), Base64.NO_WRAP)
        }

        fun keyOf(key: StorageKey2<*>): String {
            // For ZoomUi.ENABLED the string before encoding is "ZoomUi.ENABLED". NO_WRAP keeps the
            // encoded key free of line breaks.
            return "${key::class.java.simpleName}.${key.name}".let {
                encode(it)
            }
        }
    }
}
