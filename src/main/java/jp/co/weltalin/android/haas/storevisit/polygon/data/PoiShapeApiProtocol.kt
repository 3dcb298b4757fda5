package jp.co.weltalin.android.haas.storevisit.polygon.data

import kotlinx.coroutines.Deferred

import nj.Response

import ti.ResponseBody

import tj.GET
import tj.Header
import tj.Path

interface PoiShapeApiProtocol {

  /**
   * A non-null ifModifiedSince makes the request conditional, so the server may answer 304 without
   * new content.
   */
  @GET("/{lat}/{lng}/shape.gz")
  fun getPoiShapeAsync(
    @Path("lat") lat: String,
    @Path("lng") lng: String,
    @Header("If-Modified-Since") ifModifiedSince: String?
  ): Deferred<Response<ResponseBody>>
}
