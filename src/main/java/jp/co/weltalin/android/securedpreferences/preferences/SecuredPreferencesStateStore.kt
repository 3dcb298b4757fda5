package jp.co.weltalin.android.securedpreferences.preferences

import android.content.Context
import obfuscation.KeyObfuscator
import obfuscation.KeyObfuscators

/**
 * State store for each SecuredPreferences files
 * - isInvalidated: Indicates whether a SecuredPreferences file needs to be cleaned up
 */
class SecuredPreferencesStateStore(
    context: Context,
    private val obfuscator: KeyObfuscator = KeyObfuscators.defaultObfuscator()) {
    private val prefs = context.getSharedPreferences(
        "SecuredPreferencesStateStore",
        Context.MODE_PRIVATE
    )

    private fun obfuscateKey(key: String) = obfuscator.obfuscate(key)

    fun hasKey(key: String) = prefs.contains(obfuscateKey(key))

    fun invalidateAll() {
        val all = prefs.all
        prefs.edit {
            for (key in all.keys) {
                putBoolean(key, true)
            }
        }
    }

    /**
     * A name that was never recorded reads as false.
     */
    fun isInvalidated(key: String): Boolean =
        prefs.getBoolean(obfuscateKey(key), false)

    fun setInvalidated(key: String, invalidate: Boolean) =
        prefs.edit().putBoolean(obfuscateKey(key), invalidate).apply()
}
