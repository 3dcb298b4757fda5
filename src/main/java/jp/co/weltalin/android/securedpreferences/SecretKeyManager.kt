/*
 * Loads the AES secret key once through a key provider and wraps it in an encrypter. It then hands
 * out SecuredPreferences instances that share that encrypter and a single background handler.
 * Every public entry point takes this object's lock, so the initialized flag, the lazily set
 * encrypter and the per-name cache are only touched under it. getSharedPreferences retries key
 * loading on each call until one succeeds, and the stream wrappers return null until then. Opening
 * a file also checks SecuredPreferencesStateStore and wipes the file if it was flagged
 * invalidated.
 */
package jp.co.weltalin.android.securedpreferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import java.io.InputStream
import java.io.OutputStream
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import jp.co.weltalin.android.securedpreferences.exceptions.LogCrashlyticsException
import jp.co.weltalin.android.securedpreferences.preferences.SecuredPreferences
import jp.co.weltalin.android.securedpreferences.preferences.SecuredPreferencesStateStore
import crypto.SecretKeyEncrypter
import logging.CrashReporter
import logging.Logger
import obfuscation.KeyObfuscator
import keys.SecretKeyProvider

/**
 * Loads the secret key and hands out the SecuredPreferences files encrypted with it.
 */
internal object SecretKeyManager {
    enum class SecretKeyState(val message: String) {
        NewKey("アプリインストール後のキー新規作成"),
        Failed("キーロード結果=failedによりキー新規作成"),
        Reset("キーロード結果=resetによりキー新規作成"),
        SuccessNull("キーロード結果=nullによりキー新規作成"),
        Success("キーロード成功"),
        None("未処理"),
        Unknown("キーロード失敗");

        /**
         * Renders as the name, a hyphen, then the message, which is how states appear in the crash
         * log text.
         */
        override fun toString() = name + "-" + message
    }

    /**
     * In the shown code it is only replaced in initEncrypter's failure path, which reports the
     * previous state and then stores Unknown.
     */
    val keyState = AtomicReference(SecretKeyState.None)

    /**
     * Counts load attempts across all calls, and the running total goes into the crash report
     * message.
     */
    private var initAttempts = 0

    // One handler thread is shared by all SecuredPreferences files.
    private val handler: Handler by lazy {
        HandlerThread("SecuredPreferences").let { thread ->
            thread.start()
            Handler(thread.looper)
        }
    }

    /**
     * Constructing the provider reads handler, so the lazy thread is started as soon as this
     * object is initialized.
     */
    private val keyProvider = SecretKeyProvider(handler = handler)

    private var initialized = false

    private val preferencesCache = HashMap<String, SecuredPreferences>()

    private lateinit var encrypter: SecretKeyEncrypter

    private fun openPreferences(context: Context, name: String, obfuscator: KeyObfuscator): SecuredPreferences {
        var prefs = preferencesCache[name]
        if (prefs == null) {
            prefs = SecuredPreferences(context, name, obfuscator, encrypter, handler)
            preferencesCache[name] = prefs
        }

        // The invalidation check runs on every open, not only when the instance is created, so a
        // wipe flagged later still reaches cached instances.
        val stateStore = SecuredPreferencesStateStore(context)
        if (stateStore.isInvalidated(name)) {
            // The file was marked invalidated, so its data is wiped now
            Logger.log("SecuredPreferences", "File $name was invalidated. we will wipe all data")
            prefs.edit().clear().apply()
            stateStore.setInvalidated(name, false)
        } else if (!stateStore.hasKey(name)) {
            // No state recorded for this file yet
            stateStore.setInvalidated(name, false)
        }
        return prefs
    }

    private fun initEncrypter(context: Context): Boolean {
        if (initialized) return true

        initAttempts++
        try {
            val secretKey = keyProvider.getSecretKey(context)
            encrypter = SecretKeyEncrypter(secretKey)
            initialized = true
        } catch (e: Exception) {
            Logger.logError("SecuredPreferences", "failed to load secret key", e)
            CrashReporter.log(LogCrashlyticsException("SecretKeyManager initEncrypter error(key state=${keyState.get()} → ${SecretKeyState.Unknown}), count=" + initAttempts,e))
            keyState.set(SecretKeyState.Unknown)
        }
        return initialized
    }

    @JvmStatic
    fun init(context: Context) {
        // Key store initialization is performed in synchronized context
        val appCtx = context.applicationContext
        synchronized(this) {
            initEncrypter(appCtx)
        }
    }

    /**
     * Return SecuredPreferences, or null if error occurred.
     */
    fun getSharedPreferences(
        context: Context,
        name: String,
        obfuscator: KeyObfuscator
    ): SharedPreferences? {
        // Key store initialization is performed in synchronized context
        val appCtx = context.applicationContext
        return synchronized(this) {
            // Each call retries loading while not initialized. Because synchronized is inline,
            // this return exits getSharedPreferences itself.
            if (!initialized && !initEncrypter(appCtx)) return null

            openPreferences(appCtx, name, obfuscator)
        }
    }

    fun wrapInputStream(input: InputStream): InputStream? {
        return synchronized(this) {
            if (initialized) encrypter.wrapInputStream(input) else null
        }
    }

    fun wrapOutputStream(output: OutputStream): OutputStream? {
        return synchronized(this) {
            if (initialized) encrypter.wrapOutputStream(output) else null
        }
    }
}
