/*
 * Runs HTTP requests described by an APISource and returns the response body bytes as a Result. It
 * first builds the URL, which a cached page link may replace. It then refuses a URL that is
 * already in flight, sends the headers and an optional body, stores the paging headers, and reads
 * the response. The in-flight list is shared between calls, and every request that starts is
 * removed from it when it ends.
 */
package promoted.api

import ads.AdsLogger
import com.google.gson.GsonBuilder
import com.mapbox.promoted.service.api.APIMethod
import com.mapbox.promoted.view.MBPPageKey
import com.mapbox.promoted.view.mbp.PageLinkCache
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The Api class is responsible for HTTP API requests.
 */
class ApiRequester {

  /**
   * URLs of requests in progress, guarded by synchronizing on the list itself.
   */
  private val requestedUrls = mutableListOf<String?>()
  private val gson by lazy { GsonBuilder().create() }
  private val logTag = "[API]"

  fun clearRequestedUrls() {
    synchronized(requestedUrls) { requestedUrls.clear() }
  }

  fun request(
    source: APISource,
    pageKey: MBPPageKey? = null,
    paginationManager: PageLinkCache? = null
  ): Result<ByteArray> {

    var requestUrlString = source.buildURL(source)

    // The cached link replaces the built URL only when the cache holds this key and returns a
    // non-null link.
    if (pageKey != null && paginationManager != null && !paginationManager.isNotCached(pageKey)) {
      paginationManager.getLink(pageKey)?.let { uri ->
        requestUrlString = uri
      }
    }

    AdsLogger.logInfo("mbox: requesting URL: $requestUrlString")

    // The check and the insert happen under one lock, so two threads cannot both start the same
    // URL.
    val alreadyRequested = synchronized(requestedUrls) {
      requestedUrls.contains(requestUrlString).also { if (!it) requestedUrls += requestUrlString }
    }
    if (alreadyRequested) {
      return Result.failure(Exception("already requested $requestUrlString"))
    }

    val t0 = AdsLogger.timeMillis()
    var statusCode = -1
    try {
      AdsLogger.logInfo("$logTag:$requestUrlString")
      val connection = URL(requestUrlString).openConnection() as HttpURLConnection
      connection.requestMethod = source.method.name

      source.headers.forEach { (key, value) ->
        connection.setRequestProperty(key, value)
      }

      if (source.requestData != null && source.method != APIMethod.GET) {
        connection.doOutput = true
        BufferedOutputStream(connection.outputStream).use {
          it.write(source.requestData)
        }
      }

      statusCode = connection.responseCode

      if (pageKey != null) {
        val headerFields = connection.headerFields
        paginationManager?.storeLink(pageKey, headerFields)
      }

      val responseData = BufferedInputStream(connection.inputStream).use {
        it.readBytes()
      }

      return Result.success(responseData)
    } catch (error: IOException) {
      AdsLogger.logError(error)
      return Result.failure(error)
    } finally {
      // Runs on success and failure alike, so the URL can be requested again once this call ends;
      // the early duplicate return never reaches here.
      synchronized(requestedUrls) { requestedUrls -= requestUrlString }
      AdsLogger.logTiming("$logTag: $requestUrlString statusCode:$statusCode", t0)
    }
  }
}
