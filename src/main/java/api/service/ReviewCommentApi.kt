/*
 * Defines the comment requests: listing a place's comments, posting, editing and deleting one, a
 * lottery post, an evidence put, a history list and a prepare call. Each inserts a caller-given
 * base path unescaped, some with a fixed suffix, and all but the public listing send an
 * Authorization header. Bodies are Gson JsonObjects, so callers build the JSON fields themselves.
 * The lottery and evidence calls return a raw ResponseBody, which the caller has to read and
 * close.
 */
package api.service

import com.google.gson.JsonObject
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.review.CommentPostResponse
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentsEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPrepareEntity
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import rx.Observable

internal interface ReviewCommentApi {

    /**
     * Needs no sign-in and names the app through the User-Agent header; start and results page the
     * list, and mode defaults to default.
     */
    @GET("{appInfoUrl}")
    fun getPoiComments(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("User-Agent") appid: String,
        @retrofit2.http.Query("start") start: Int,
        @retrofit2.http.Query("results") results: Int,
        @retrofit2.http.Query("gid") gid: String = "",
        @retrofit2.http.Query("mode") mode: String = "default",
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ReviewCommentsEntity>

    /**
     * The deviceType query is bound to a parameter called mode, and it defaults to 2, the same
     * value PhotoApi.uploadPhoto sends.
     */
    @POST("{appInfoUrl}")
    fun postComment(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @Body body: JsonObject,
        @retrofit2.http.Query("gid") gid: String,
        @retrofit2.http.Query("deviceType") mode: Int = 2,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<CommentPostResponse>

    /**
     * Posts to the lottery sub-path and leaves the reply unparsed.
     */
    @POST("{appInfoUrl}/lottery")
    fun postLottery(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @Body body: JsonObject,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ResponseBody>

    /**
     * kuchikomiId selects the comment to delete, and the reply is parsed as a CommentEntity.
     */
    @DELETE("{appInfoUrl}")
    fun delete(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("kuchikomiId") kuchikomiId: String,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<CommentEntity>

    /**
     * Uses PATCH, where kuchikomiId picks the comment and the JsonObject body carries the new
     * fields; the reply is parsed like that of postComment.
     */
    @PATCH("{appInfoUrl}")
    fun edit(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("kuchikomiId") kuchikomiId: String,
        @Body body: JsonObject,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<CommentPostResponse>

    /**
     * Sends no body and no id, so only the path and the Authorization header shape the request.
     */
    @PUT("{appInfoUrl}/evidence")
    fun evidence(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ResponseBody>

    /**
     * Takes the same paging queries as getPoiComments, but on the auth sub-path and with an
     * Authorization header in place of the User-Agent app id.
     */
    @GET("{appInfoUrl}/auth")
    fun getCommentHistory(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("start") start: Int,
        @retrofit2.http.Query("results") results: Int,
        @retrofit2.http.Query("gid") gid: String = "",
        @retrofit2.http.Query("mode") mode: String = "default",
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ReviewCommentsEntity>

    /**
     * Fetches a ReviewPrepareEntity for one gid from the prepare sub-path.
     */
    @GET("{appInfoUrl}/prepare")
    fun getReviewPrepare(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("gid") gid: String,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<ReviewPrepareEntity>
}
