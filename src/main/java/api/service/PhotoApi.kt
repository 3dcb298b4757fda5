/*
 * Groups three photo requests whose paths append a fixed suffix to a caller-given, unescaped base
 * path: a multipart upload, a delete by image id, and a paged list of the user's own photos. Each
 * sends an Authorization header and emits through an RxJava 1 Observable. Kotlin fills in the
 * defaulted query values at the call site, so .src goes out on every call.
 */
package api.service

import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadResponse
import jp.co.weltalin.android.app.navi.lsp.review.PhotosEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import rx.Observable

interface PhotoApi {

    /**
     * The unnamed file part must be a MultipartBody.Part that carries its own form name, and
     * fileSize is sent as a second form part; gid, type, attribute and deviceType travel in the
     * query string, not the body.
     */
    @Multipart
    @POST("{appInfoUrl}/photo")
    fun uploadPhoto(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("gid") uid: String,
        @retrofit2.http.Query("type") category: Int,
        @Part file: MultipartBody.Part,
        @Part("fileSize") fileSize: RequestBody,
        @retrofit2.http.Query("attribute") attribute: Int,
        @retrofit2.http.Query("deviceType") deviceType: Int = 2,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<PhotoUploadResponse>

    /**
     * Deletes the photo chosen by imageId; the reply is parsed as the same PhotoUploadResponse
     * that the upload returns.
     */
    @DELETE("{appInfoUrl}/photo")
    fun delete(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("imageId") imageId: String,
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<PhotoUploadResponse>

    /**
     * Pages with start and results, and sort defaults to created_desc unless the caller passes
     * another value.
     */
    @GET("{appInfoUrl}/photo/self")
    fun getPhotoSelf(
        @Path(value = "appInfoUrl", encoded = true) appInfoUrl: String,
        @retrofit2.http.Header("Authorization") authorization: String,
        @retrofit2.http.Query("start") start: Int,
        @retrofit2.http.Query("results") results: Int,
        @retrofit2.http.Query("gid") gid: String,
        @retrofit2.http.Query("sort") sort: String = "created_desc",
        @retrofit2.http.Query(".src") src: String = "maps-android"
    ): Observable<PhotosEntity>
}
