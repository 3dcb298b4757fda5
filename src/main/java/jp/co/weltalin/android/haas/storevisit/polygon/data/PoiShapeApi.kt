/*
 * Implements the shape-download protocol by calling ApiBuilder.build for the fixed base URL on
 * each request and delegating to the generated Retrofit implementation, which returns a deferred
 * raw response.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import jp.co.weltalin.android.haas.core.util.ApiBuilder

import kotlinx.coroutines.Deferred

import retrofit2.Response

import okhttp3.ResponseBody

internal object PoiShapeApi : PoiShapeApiProtocol {
  override fun getPoiShapeAsync(
    lat: String,
    lng: String,
    ifModifiedSince: String?
  ): Deferred<Response<ResponseBody>> = ApiBuilder.build(URL)
    .create(PoiShapeApiProtocol::class.java)
    .getPoiShapeAsync(lat, lng, ifModifiedSince)

  private const val URL = "https://sv-external-poi-shape-data.east.edge.storage-yahoo.jp/"
}
