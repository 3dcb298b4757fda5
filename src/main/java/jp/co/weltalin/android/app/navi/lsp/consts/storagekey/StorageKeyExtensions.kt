/*
 * Uses reflection on a key's own declared defaultValue field to recover the generic Java type of
 * its value.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

fun <T> StorageKey2<T>.defaultType(): Type? {
    return runCatching { javaClass.getDeclaredField("defaultValue") }.getOrElse { t ->
        AppLogger2.logTrace(t.message)
        null
    }?.let {
        // If the field is missing, the error is logged and null is returned. A field declared as
        // Void or Object also gives null.
        if (Void::class.java != it.type && Any::class.java != it.type) {
            TypeToken.get(it.genericType).type
        } else null
    }
}
