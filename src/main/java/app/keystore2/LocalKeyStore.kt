package app.keystore2

import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.spec.SecretKeySpec
import jp.co.weltalin.android.app.carnavi.engine.MainActivityHolder

/**
 * Keeps a device ID and key bytes in two files under the app files dir; initialize() builds the
 * AES key spec and wakes threads waiting on this object.
 */
class LocalKeyStore {

    private var secretKey: SecretKeySpec? = null
    private var keyBytes: ByteArray? = null
    private val ready = AtomicBoolean(false)

    /** Generate a fresh device ID (UUID), falling back to a fixed constant on failure. */
    private fun newDeviceId(): String {
        val id = UUID.randomUUID().toString()
        // The fallback is the same constant on every device.
        return if (isValidUuid(id)) id else FALLBACK_DEVICE_ID
    }

    /**
     * Returns the device ID without hyphens.
     * The ID is cached for the process and persisted to a file; an invalid stored ID is replaced.
     * IOException is rethrown as RuntimeException.
     */
    @Synchronized
    fun getDeviceId(): String {
        // cachedId lives in the companion, so every instance shares it. It holds the ID with
        // hyphens, and they are stripped on each return.
        val cached = cachedId
        if (cached != null) {
            // A 36-character UUID comes back as 32 hex characters.
            return Regex("-").replace(cached, "")
        }
        // With no current context, dir is null and File(null, name) resolves the name against the
        // process working directory.
        val ctx = MainActivityHolder.instance.getApplicationContext()
        val dir = ctx?.filesDir
        val file = File(dir, DEVICE_ID_FILE)
        var id: String
        try {
            if (file.exists()) {
                id = String(readBytes(file), Charsets.UTF_8)
                // Any stored content that fails the UUID check, including an empty file, is
                // replaced with a new ID.
                if (!isValidUuid(id)) {
                    // Delete the invalid file and regenerate the ID.
                    file.delete()
                    id = newDeviceId()
                    val b = id.toByteArray(Charsets.UTF_8)
                    writeBytes(file, b)
                }
            } else {
                id = newDeviceId()
                val b = id.toByteArray(Charsets.UTF_8)
                writeBytes(file, b)
            }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        // Set only after a successful read or write. An IOException leaves the cache null, so the
        // next call tries again.
        cachedId = id
        return Regex("-").replace(id, "")
    }

    /**
     * Returns the stored key bytes, creating and storing 16 random bytes if the file is absent.
     * Returns null on failure.
     */
    @Synchronized
    fun loadOrCreateKey(): ByteArray? {
        val ctx = MainActivityHolder.instance.getApplicationContext()
        val dir = ctx?.filesDir
        val file = File(dir, KEY_FILE)
        return try {
            val bytes: ByteArray
            // An existing file is returned as is, whatever its length. Only a newly created key is
            // sure to be 16 bytes.
            if (file.exists()) {
                bytes = readBytes(file)
            } else {
                val prng = SecureRandom.getInstance(PRNG_ALGORITHM)
                val generated = ByteArray(AES_KEY_SIZE)
                prng.nextBytes(generated)
                writeBytes(file, generated)
                bytes = generated
            }
            bytes
        } catch (e: IOException) {
            // A null result leaves keyBytes null in initialize(), so a later initialize() tries
            // again.
            null
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }

    /** Returns the scrambled device ID bytes used to seed the AES key. */
    fun getScrambledIdBytes(): ByteArray {
        // The ID has 32 ASCII characters, so this yields a 32-byte key. The transform keeps the
        // length.
        val id = getDeviceId()
        val bytes = id.toByteArray(Charsets.UTF_8)
        return KeyByteTransform.transform(bytes)
    }

    /** Initializes secretKey and keyBytes if not yet set, then marks the store ready and wakes waiters. */
    @Synchronized
    fun initialize() {
        // Each field is set only once, but ready becomes true even if loadOrCreateKey() returned
        // null.
        if (secretKey == null) {
            secretKey = SecretKeySpec(getScrambledIdBytes(), KEY_ALGORITHM)
        }
        if (keyBytes == null) {
            keyBytes = loadOrCreateKey()
        }
        // ready is set before notifyAll(), so a woken waiter that checks isReady sees true.
        // notifyAll() needs this monitor, which @Synchronized holds.
        ready.set(true)
        (this as java.lang.Object).notifyAll()
    }

    /** True after initialize() has completed. */
    val isReady: Boolean
        get() = ready.get()

    /** Returns true if idString is a valid UUID. */
    fun isValidUuid(idString: String): Boolean {
        // Empty input is rejected before parsing.
        if (TextUtils.isEmpty(idString)) return false
        return try {
            UUID.fromString(idString)
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    companion object {
        private const val DEVICE_ID_FILE = "__YLOCALKEYSTORE1__"
        private const val KEY_FILE = "__YLOCALKEYSTORE2__"
        private const val PRNG_ALGORITHM = "SHA1PRNG"
        private const val KEY_ALGORITHM = "AES"
        private const val AES_KEY_SIZE = 16
        private const val FALLBACK_DEVICE_ID = "075b4916-0347-4a07-b936-b75d61cf6b70"

        private var cachedId: String? = null

        @Throws(IOException::class)
        fun readBytes(file: File): ByteArray {
            val raf = RandomAccessFile(file, "r")
            // Reads the whole file. The length is narrowed to Int.
            val buf = ByteArray(raf.length().toInt())
            raf.readFully(buf)
            raf.close()
            return buf
        }

        @Throws(IOException::class)
        fun writeBytes(file: File, data: ByteArray) {
            // FileOutputStream truncates an existing file before writing.
            val fos = FileOutputStream(file)
            fos.use { it.write(data) }
        }
    }
}
