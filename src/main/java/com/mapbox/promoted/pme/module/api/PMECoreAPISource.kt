/*
 * Holds the parts of one HTTP request and joins them into a URL, with domain and path concatenated
 * as given.
 */
package com.mapbox.promoted.pme.module.api

import com.mapbox.promoted.service.api.APIMethod
import java.net.URLEncoder

internal data class PMECoreAPISource(
    private val domain: String,
    private val path: String,
    val method: APIMethod,
    private val queries: Map<String, String>,
    val requestData: ByteArray?,
    val headers: Map<String, String>?
) {

    fun buildUrl(): String {
        // Only values are URL-encoded as UTF-8, so "a b" becomes "a+b". Keys are inserted
        // unchanged, in the map's iteration order.
        val query = queries.map { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.joinToString("&")
        val temp = StringBuilder()
        temp.append(domain + path)
        if (query.isNotEmpty()) {
            temp.append("?$query")
        }
        return temp.toString()
    }
}
