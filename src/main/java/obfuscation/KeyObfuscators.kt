package obfuscation

import android.util.Base64

/**
 * The key obfuscators of the secured preferences.
 */
object KeyObfuscators {
    /**
     * Stores each key as the URL-safe Base64 of its UTF-8 bytes, so every stored name maps back
     * to its key.
     */
    @JvmStatic
    fun defaultObfuscator(): KeyObfuscator = Base64KeyObfuscator

    @JvmStatic
    fun create(): KeyObfuscator = defaultObfuscator()

    private object Base64KeyObfuscator : KeyObfuscator {
        private const val FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

        override fun obfuscate(key: String): String =
            Base64.encodeToString(key.toByteArray(Charsets.UTF_8), FLAGS)

        /**
         * A name that is no Base64 (written by other code into the same file) is handed back as it is.
         */
        override fun deobfuscate(key: String): String =
            try {
                String(Base64.decode(key, FLAGS), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                key
            }
    }
}
