/*
 * Retrofit description of the gzip shape download for one latitude/longitude path pair, returning
 * the unparsed response body wrapped in a Deferred.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import kotlinx.coroutines.Deferred

import retrofit2.Response

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface PoiShapeApiProtocol {

  /**
   * Retrofit omits the header when ifModifiedSince is null, which makes the request unconditional.
   */
  @GET("/{lat}/{lng}/shape.gz")
  fun getPoiShapeAsync(
    @Path("lat") lat: String,
    @Path("lng") lng: String,
    @Header("If-Modified-Since") ifModifiedSince: String?
  ): Deferred<Response<ResponseBody>>
}
