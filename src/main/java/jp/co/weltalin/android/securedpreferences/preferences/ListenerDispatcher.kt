package jp.co.weltalin.android.securedpreferences.preferences

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import obfuscation.KeyObfuscator

class ListenerDispatcher(
    private val prefs: SecuredPreferences,
    private val obfuscator: KeyObfuscator,
    private val listeners: MutableSet<OnSharedPreferenceChangeListener> = mutableSetOf()
) : SharedPreferences.OnSharedPreferenceChangeListener {
    @Synchronized
    fun addListener(listener: OnSharedPreferenceChangeListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: OnSharedPreferenceChangeListener) {
        listeners.remove(listener)
    }

    @Synchronized
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (listeners.isEmpty()) return

        // A null key is passed on as null.
        val usrKey = key?.let { obfuscator.deobfuscate(it) }
        for (li in listeners.toList()) {
            li.onSharedPreferenceChanged(prefs, usrKey)
        }
    }
}
