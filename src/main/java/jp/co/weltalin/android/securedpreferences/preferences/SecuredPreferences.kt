package jp.co.weltalin.android.securedpreferences.preferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.util.concurrent.ConcurrentHashMap
import crypto.ValueEncrypter
import logging.Logger
import obfuscation.KeyObfuscator
import obfuscation.KeyObfuscators
import serialization.ValueSerializer
import serialization.ValueSerializers

/**
 * The handler defaults to the looper of the constructing thread, or the main looper when that
 * thread has none; this class only passes it on to each SecuredEditor. encrypter has no default
 * and must always be supplied.
 */
class SecuredPreferences(
        context: Context,
        name: String,
        private val keyObfuscator: KeyObfuscator = KeyObfuscators.create(),
        private val encrypter: ValueEncrypter,
        private val handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper()),
        private val serializer: ValueSerializer = ValueSerializers.create()
) : SharedPreferences {

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val readCaches = ConcurrentHashMap<String, Any>()
    /**
     * Nothing in this class writes to this map. It is shared with each SecuredEditor and checked
     * before readCaches by every getter and by contains, so its entries take precedence over both
     * readCaches and the file.
     */
    private val writeCaches = ConcurrentHashMap<String, Any>()
    /**
     * SharedPreferences keeps its change listeners only weakly, so this field holds the strong
     * reference that keeps the dispatcher registered while this object lives.
     */
    private var dispatcher = ListenerDispatcher(this, keyObfuscator)

    init {
        // Registered once here. Callers' listeners are added to the dispatcher rather than to
        // prefs, so the file has one listener from this object however many callers register.
        prefs.registerOnSharedPreferenceChangeListener(dispatcher)
    }

    /**
     * Maps a caller's plain key to the key actually stored in prefs; the getters and contains call
     * it only after both caches miss.
     */
    private fun obfuscate(key: String): String {
        return keyObfuscator.obfuscate(key)
    }

    private fun unobfuscate(key: String): String {
        return keyObfuscator.deobfuscate(key)
    }

    /**
     * NO_WRAP decoding. Input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException, and nothing in this class catches it.
     */
    private fun decodeBase64(value: String): ByteArray {
        return Base64.decode(value, Base64.NO_WRAP)
    }

    /**
     * Turns one stored string back into plain text by Base64-decoding it, decrypting it, then
     * building a UTF-8 String. Null or empty input returns null without calling the encrypter, and
     * so does a null result from decrypt. The getters treat any null as a failed decryption and
     * delete the entry, while getAll just drops that set element.
     */
    fun decryptValue(value: String?): String? {
        return if (value.isNullOrEmpty()) {
            null
        } else {
            encrypter.decrypt(decodeBase64(value))?.let { String(it) }
        }
    }

    override fun contains(key: String): Boolean {
        return writeCaches.containsKey(key) || readCaches.containsKey(key) || prefs.contains(obfuscate(key))
    }

    override fun edit(): SharedPreferences.Editor {
        return SecuredEditor(handler, prefs.edit(), readCaches, writeCaches, keyObfuscator, encrypter, serializer)
    }

    /**
     * Reads straight from the file and ignores both caches. Set values are decrypted element by
     * element, and failed elements are dropped. A String value is decoded and decrypted but
     * returned as the decrypted ByteArray, neither turned into a String nor deserialized. Any
     * other stored type maps to null. Example: a stored set of three encrypted strings, one of
     * them undecryptable, comes back as a two-element LinkedHashSet under the plain key.
     */
    override fun getAll(): Map<String, Any?> {
        return prefs.all.map { entry ->
            unobfuscate(entry.key) to ((entry.value as? Set<*>)?.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it as? String) }
                    ?: (entry.value as? String)
                    ?.let { decodeBase64(it) }
                    ?.let { encrypter.decrypt(it) })
        }
                .toMap()
    }

    /**
     * A cached value is passed through serializer.convert; if that gives null, the lookup falls
     * through to the file rather than straight to defValue. For Boolean, Set is not assignable
     * from java.lang.Boolean, so the single-string branch below is the one that runs.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(Boolean::class, cached)
                            ?.let { value: Any ->
                                // A cached set is handed out as a copy
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? Boolean else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(Boolean::class.javaObjectType)) {
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? Boolean
                            } else {
                                // An absent key gives null here, so nothing is cached and defValue
                                // is returned.
                                prefs.getString(theKey, null)
                                        ?.let {
                                            // A value that fails to decrypt, including an empty
                                            // stored string, is removed from the file. The
                                            // labelled return then yields defValue at once, so
                                            // nothing is cached for it.
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                // apply() updates the in-memory map at once and
                                                // writes to disk asynchronously. Because this is a
                                                // change to the file, it is also reported to the
                                                // registered dispatcher.
                                                prefs.edit().remove(theKey).apply()
                                                return@getBoolean defValue
                                            }
                                        }
                                        ?.let { serializer.deserialize(Boolean::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        // A null from every step, such as an absent key or a null serializer result, ends in
        // defValue.
        return v as Boolean? ?: defValue
    }

    /**
     * Follows the same cache-then-file order as getBoolean. A Float reaches readCaches only after
     * a successful deserialize, so a stored value that deserializes to null is decrypted again on
     * every call.
     */
    override fun getFloat(key: String, defValue: Float): Float {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(Float::class, cached)
                            ?.let { value: Any ->
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? Float else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(Float::class.javaObjectType)) {
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? Float
                            } else {
                                prefs.getString(theKey, null)
                                        ?.let {
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                                return@getFloat defValue
                                            }
                                        }
                                        ?.let { serializer.deserialize(Float::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        return v as Float? ?: defValue
    }

    /**
     * This class only ever adds to readCaches, so after the first successful read, later calls for
     * the key are served from memory. Any invalidation can only come through the map shared with
     * SecuredEditor.
     */
    override fun getInt(key: String, defValue: Int): Int {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(Int::class, cached)
                            ?.let { value: Any ->
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? Int else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(Int::class.javaObjectType)) {
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? Int
                            } else {
                                prefs.getString(theKey, null)
                                        ?.let {
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                                return@getInt defValue
                                            }
                                        }
                                        ?.let { serializer.deserialize(Int::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        return v as Int? ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(Long::class, cached)
                            ?.let { value: Any ->
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? Long else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(Long::class.javaObjectType)) {
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? Long
                            } else {
                                prefs.getString(theKey, null)
                                        ?.let {
                                            // The labelled return leaves getLong itself, not just
                                            // the lambda, so the deserialize and caching steps
                                            // below are skipped for the failed value.
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                                return@getLong defValue
                                            }
                                        }
                                        ?.let { serializer.deserialize(Long::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        return v as Long? ?: defValue
    }

    /**
     * The decrypted text still goes through serializer.deserialize with String::class, so the
     * result is whatever that serializer produces for String, not necessarily the decrypted text
     * unchanged.
     */
    override fun getString(key: String, defValue: String?): String? {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(String::class, cached)
                            ?.let { value: Any ->
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? String else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(String::class.java)) {
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? String
                            } else {
                                prefs.getString(theKey, null)
                                        ?.let {
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                                return@getString defValue
                                            }
                                        }
                                        ?.let { serializer.deserialize(String::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        // defValue may itself be null, in which case an absent or undecryptable key returns null.
        return v as String? ?: defValue
    }

    /**
     * For Set the assignability check is true, so the element-wise branch below runs, and the file
     * is read as a set of separately encrypted strings. On a cache hit, when convert yields a set,
     * the returned copy is built from the cached object itself, not from convert's result.
     */
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        val v = (writeCaches[key]
                ?: readCaches[key])
                ?.let { cached ->
                    serializer.convert(Set::class, cached)
                            ?.let { value: Any ->
                                if (value is Set<*>) LinkedHashSet(cached as Set<*>) as? MutableSet<String> else value
                            }
                }
                ?: obfuscate(key)
                        .let { theKey ->
                            if (Set::class.java.isAssignableFrom(Set::class.java)) {
                                // An absent key gives null, so defValues is returned and nothing
                                // is cached.
                                prefs.getStringSet(theKey, null)
                                        ?.let { stringSet ->
                                            val decrypted = stringSet.mapNotNullTo(LinkedHashSet<String>()) { decryptValue(it) }
                                            // The entry is deleted only when every element failed;
                                            // a partial failure keeps it in the file and drops
                                            // just the failed elements. Example: three stored
                                            // elements with one undecryptable give a two-element
                                            // set and the entry stays, while three undecryptable
                                            // elements remove the entry.
                                            if (decrypted.isEmpty() && stringSet.isNotEmpty()) {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                            }
                                            // Caches a separate copy, so a caller mutating the
                                            // returned set leaves the cached one unchanged. After
                                            // a total failure the empty set is cached and
                                            // returned, not defValues.
                                            readCaches.put(key, LinkedHashSet(decrypted))
                                            decrypted
                                        } as? MutableSet<String>
                            } else {
                                prefs.getString(theKey, null)
                                        ?.let {
                                            decryptValue(it) ?: run {
                                                Logger.log("SecuredPreferences", "decrypt failed, so delete data $theKey")
                                                prefs.edit().remove(theKey).apply()
                                                return@getStringSet defValues
                                            }
                                        }
                                        ?.let { serializer.deserialize(Set::class, it) }
                                        ?.also { readCaches.put(key, it) }
                            }
                        }

        return v as Set<String>? ?: defValues
    }

    /**
     * Synchronized on this instance, so adds and removes from different threads run one at a time.
     * Callers' listeners never go to prefs directly, only into the dispatcher.
     */
    @Synchronized
    override fun registerOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        dispatcher.addListener(listener)
    }

    /**
     * Removes the listener from the dispatcher only; the dispatcher itself stays registered on
     * prefs.
     */
    @Synchronized
    override fun unregisterOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        dispatcher.removeListener(listener)
    }
}
