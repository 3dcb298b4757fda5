package jp.co.weltalin.android.securedpreferences

import android.content.Context
import obfuscation.KeyObfuscator
import obfuscation.KeyObfuscators

/**
 * Extension function to create SecuredPreferences from Context object.
 */
fun Context.getSecuredPreferences(name: String, obfuscator: KeyObfuscator = KeyObfuscators.defaultObfuscator()) =
    SecretKeyManager.getSharedPreferences(this, name, obfuscator)
