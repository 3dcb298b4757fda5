package obfuscation

/**
 * Turns a preference key into the name it is stored under, and a stored name back into its key.
 */
interface KeyObfuscator {
    fun obfuscate(key: String): String

    fun deobfuscate(key: String): String
}
