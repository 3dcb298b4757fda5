/*
 * Wraps an already complete URL in a GET request with no headers, queries or body.
 */
package promoted.api

import com.mapbox.promoted.service.api.APIMethod

internal class UrlRequests {

  fun urlRequest(url: String) = APISource(
    path = "",
    method = APIMethod.GET,
    queries = emptyMap(),
    requestData = null,
    headers = emptyMap(),
    buildURL = { url }
  )
}
