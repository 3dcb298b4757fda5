/*
 * Stores values in secured SharedPreferences as a JSON object that pairs the value's runtime class
 * name with the value itself. putValue writes that wrapper synchronously with commit. getValue and
 * getTypedValue read the string, parse it through deserialize, and fall back to the key's default
 * value when the entry is absent or cannot be parsed. Every method returns false or the default
 * when the preferences object is null.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import java.io.StringReader
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.defaultType
import jp.co.weltalin.android.app.navi.lsp.exceptions.LogCrashlyticsException
import jp.co.weltalin.android.securedpreferences.getSecuredPreferences

class SecuredStorage(private val context: Context) {

    private val preferences: SharedPreferences? by lazy {
        @Suppress("DEPRECATION")
        context.getSecuredPreferences(SECURED_STORAGE_NAME)
    }
    private val gson: Gson by lazy {
        GsonBuilder().setLenient().create()
    }

    fun hasValue(key: StorageKey2<*>): Boolean {
        // Both checks are needed: getValue falls back to the default, so a stored but unparseable
        // entry still counts as present when its key has a non-null default.
        return preferences?.contains(key.key) == true && getValue<Any>(key) != null
    }

    fun removeValue(key: StorageKey2<*>): Boolean {
        return preferences?.edit()?.remove(key.key)?.commit() == true
    }

    fun clear(): Boolean {
        return preferences?.edit()?.clear()?.commit() == true
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: StorageKey2<*>): T? {
        val rawValue = preferences?.getString(key.key, null)
        if (rawValue != null) {
            val value = deserialize<T>(rawValue, key)
            if (value != null) {
                return value
            }
        }
        // The cast is unchecked, so a type mismatch only fails where the caller uses the result.
        return key.defaultValue as T?
    }

    fun <T, K : StorageKey2<T>> getTypedValue(key: K): T? {
        val rawValue = preferences?.getString(key.key, null)
        return if (rawValue != null) {
            // Same fallback as getValue, but T is tied to the key's type parameter, so the default
            // needs no cast.
            deserialize<T>(rawValue, key) ?: key.defaultValue
        } else {
            key.defaultValue
        }
    }

    @SuppressLint("ApplySharedPref")
    fun <T> putValue(
        key: StorageKey2<T>,
        value: T?,
    ): Boolean {
        // A null value removes the entry rather than storing JSON null, so a later read returns
        // the key's default.
        return preferences?.edit()?.let { editor ->
            if (value == null) {
                editor.remove(key.key)
            } else {
                // For an Int of 5 this writes {"ValueClass":"java.lang.Integer","Value":5}.
                val data = gson.toJson(JsonStoreData(value.javaClass.name, value))
                editor.putString(key.key, data)
            }
            editor.commit()
        } ?: false
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> deserialize(
        json: String,
        key: StorageKey2<*>,
    ): T? {
        return try {
            val reader = JsonReader(StringReader(json)).apply {
                isLenient = true
            }
            // asJsonObject throws if the root is not an object; the outer catch turns that into a
            // logged null.
            val storeData = JsonParser.parseReader(reader).asJsonObject
            val value = storeData.get("Value")
            if (value != null && !value.isJsonNull) {
                // The type is taken from the key first, then from defaultType(); the stored class
                // name is used only if both are null.
                val type = key.type ?: key.defaultType()
                gson.run {
                    try {
                        // Falls back to the class name stored alongside the value
                        fromJson<Any>(
                            value,
                            type ?: Class.forName(storeData.get("ValueClass").asString)
                        ) as? T
                    } catch (tr: Throwable) {
                        // Logs the stored class and the chosen type so a failed conversion can be
                        // traced to its key.
                        AppLogger2.logException(
                            LogCrashlyticsException(
                                "Parse Error: ${key.key}, ValueClass:${
                                    storeData.get("ValueClass")
                                }, type: $type", tr
                            )
                        )
                        null
                    }
                }
            } else {
                null
            }
        } catch (tr: Throwable) {
            AppLogger2.logException(LogCrashlyticsException("error key : ${key.key}", tr))
            null
        }
    }

    /**
     * The SerializedName values must stay in line with the "Value" and "ValueClass" lookups in
     * deserialize, or stored entries stop parsing.
     */
    private data class JsonStoreData(
        @SerializedName("ValueClass") private val valueClass: String,
        @SerializedName("Value") private val value: Any,
    )

    companion object {
        private const val SECURED_STORAGE_NAME =
            "jp.co.weltalin.android.apps.map_secured_storage"
    }
}
