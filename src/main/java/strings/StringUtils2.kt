package strings

/**
 * Null-safe string helpers.
 */
object StringUtils2 {
    /** True for null or "". */
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /** The string, or null when it is null, empty or only whitespace. */
    @JvmStatic
    fun nonBlankOrNull(value: String?): String? = if (value.isNullOrBlank()) null else value

    /** The decimal integer the string holds, or null when it holds none. */
    @JvmStatic
    fun toIntOrNull(value: String?): Int? = value?.trim()?.toIntOrNull()

    /** Index of the first occurrence of part in value, or -1. */
    @JvmStatic
    fun findIndex(value: String, part: String): Int = value.indexOf(part)
}
