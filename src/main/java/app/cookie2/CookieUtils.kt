package app.cookie2

/**
 * Reads and writes the Set-Cookie values that the library keeps under "COOKIES": one value a line.
 */
object CookieUtils {
    private const val SEPARATOR = "\n"

    /** The stored values, in order; empty for null or empty text. */
    fun splitCookies(rawCookies: String?): MutableList<String> =
        rawCookies.orEmpty().split(SEPARATOR).filter { it.isNotBlank() }.toMutableList()

    /**
     * The parts of one Set-Cookie value: "name" and "value" from its first pair, and its attributes under
     * their lower-case names ("domain", "path", ...).
     */
    fun splitCookie(cookie: String): Map<String, String> {
        val result = HashMap<String, String>()
        cookie.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEachIndexed { index, part ->
            val eq = part.indexOf('=')
            val key = if (eq < 0) part else part.substring(0, eq).trim()
            val value = if (eq < 0) "" else part.substring(eq + 1).trim()
            if (index == 0) {
                result["name"] = key
                result["value"] = value
            } else {
                result[key.lowercase()] = value
            }
        }
        return result
    }

    /** The index of the stored value for the same cookie (same name, domain and path), or -1. */
    fun existsCookie(cookies: List<String>, cookie: String): Int {
        val wanted = splitCookie(cookie)
        return cookies.indexOfFirst {
            val other = splitCookie(it)
            other["name"] == wanted["name"] && other["domain"] == wanted["domain"] && other["path"] == wanted["path"]
        }
    }

    /** The values as stored text; null when there are none. */
    fun combineCookies(cookies: List<String>): String? =
        if (cookies.isEmpty()) null else cookies.joinToString(SEPARATOR)
}
