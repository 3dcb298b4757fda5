package promoted.api

import java.net.URLEncoder

/**
 * Builds a complete URL by combining base URL, path, and query parameters
 */
fun APISource.buildUrl(apiBaseUrl: String): String {

  // Pairs are joined with "&" in map order. Values use toString(), URL-encoded as UTF-8.
  val query = this.queries.mapNotNull { (key, value) ->
    val encodedValue = URLEncoder.encode("$value", "UTF-8")
    "$key=$encodedValue"
  }.joinToString("&")

  val builder = "$apiBaseUrl$path"

  // With no queries, the URL has no "?".
  return if (query.isEmpty()) {
    builder
  } else {
    "$builder?$query"
  }
}
