/*
 * Wraps one SharedPreferences file, which open must load before any other call. Until then every
 * getter returns a fixed fallback of false, 0, 0L or null, ignoring defValue, and every put is
 * dropped without notice. The context arguments of the getters and putters are not used.
 */
package app.cookie

import android.content.Context
import android.content.SharedPreferences
import app.cookie2.Preferences

class SharedPrefsStore : Preferences
{
    private var prefs: SharedPreferences? = null

    override fun open(context: Context, fileName: String, mode: Int)
    {
        // Only the first open takes effect; later calls with another file name or mode keep the
        // original file.
        if (prefs != null)
        {
            return
        }

        prefs = context.getSharedPreferences(fileName, mode)
    }

    override fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean
    {
        return if (prefs != null)
        {
            prefs!!.getBoolean(key, defValue)
        }
        else
        {
            false
        }

    }

    override fun getLong(context: Context, key: String, defValue: Long): Long
    {
        return if (prefs != null)
        {
            prefs!!.getLong(key, defValue)
        }
        else
        {
            0L
        }

    }

    override fun putInt(context: Context, key: String, value: Int)
    {
        if (prefs != null)
        {
            // apply updates memory at once and writes to disk in the background, so a later get
            // through this object sees the new value.
            prefs!!.edit().putInt(key, value).apply()
        }
    }

    override fun putBoolean(context: Context, key: String, value: Boolean)
    {
        if (prefs != null)
        {
            prefs!!.edit().putBoolean(key, value).apply()
        }
    }

    override fun putLong(context: Context, key: String, value: Long)
    {
        if (prefs != null)
        {
            prefs!!.edit().putLong(key, value).apply()
        }
    }

    override fun getInt(context: Context, key: String, defValue: Int): Int
    {
        return if (prefs != null)
        {
            prefs!!.getInt(key, defValue)
        }
        else
        {
            0
        }

    }

    override fun getString(context: Context, key: String, defValue: String?): String?
    {
        return if (prefs != null)
        {
            prefs!!.getString(key, defValue)
        }
        else
        {
            null
        }

    }

    override fun putString(context: Context, key: String, value: String?)
    {
        if (prefs != null)
        {
            prefs!!.edit().putString(key, value).apply()
        }
    }
}
