package app.cookie2

import android.content.Context

/**
 * A SharedPreferences file of the library; [open] selects it before any read or write.
 */
interface Preferences {
    fun open(context: Context, fileName: String, mode: Int)

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean

    fun getLong(context: Context, key: String, defValue: Long): Long

    fun getInt(context: Context, key: String, defValue: Int): Int

    fun getString(context: Context, key: String, defValue: String?): String?

    fun putInt(context: Context, key: String, value: Int)

    fun putBoolean(context: Context, key: String, value: Boolean)

    fun putLong(context: Context, key: String, value: Long)

    fun putString(context: Context, key: String, value: String?)
}
