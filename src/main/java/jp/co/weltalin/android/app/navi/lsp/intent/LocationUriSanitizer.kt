package jp.co.weltalin.android.app.navi.lsp.intent

import java.util.regex.Pattern

/**
 * Utility class for detecting URIs containing sensitive location / search information
 * and removing the values of such parameters
 *
 */
object LocationUriSanitizer {

    /**
     * Keeps the key and drops its value up to the next ? or &, e.g. "q=tokyo&z=5" becomes
     * "q=&z=5".
     */
    private val pattern = Pattern.compile("(geo:|q=|lat=|lon=|lat0=|lon0=|lat1=|lon1=)[^?&]*")

    fun sanitize(uriString: String): String = pattern.matcher(uriString).replaceAll("$1")
}
