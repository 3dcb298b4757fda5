/*
 * Provides two POSTs to the same top sub-path that differ only in credentials: one with an
 * Authorization header, the other with an appid query. Both send telvevel in a cookie header.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.review.ReviewTopPostResponse
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface ReviewTopApi {

    /**
     * Sends no body, so headers and query strings carry everything.
     */
    @POST("{appInfoUrl}/top")
    fun requestLogined(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @retrofit2.http.Header("Authorization") authorization: String,
            @retrofit2.http.Header("X-YahooJ-B-Cookie") telvevel: String,
            @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ReviewTopPostResponse>

    @POST("{appInfoUrl}/top")
    fun requestNoLogin(
            @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
            @retrofit2.http.Header("X-YahooJ-B-Cookie") telvevel: String,
            @retrofit2.http.Query("appid") appid: String,
            @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ReviewTopPostResponse>
}
