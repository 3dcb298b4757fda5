package areasettings

import okhttp3.Headers

/**
 * Reads the area code that the server puts in its answer's [headerName] header: an integer, -1 (unknown)
 * when the header is missing or no number.
 */
open class AreaHeaderParser {
    open fun headerName(): String = "X-Available-Area"

    open fun areaCode(headers: Headers): Int = headers[headerName()]?.trim()?.toIntOrNull() ?: -1
}
