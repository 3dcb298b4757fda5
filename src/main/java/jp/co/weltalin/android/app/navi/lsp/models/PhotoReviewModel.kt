/*
 * Fetches, uploads and deletes review photos through PhotoApi. Each call first resolves its
 * endpoint from appInfo() with the REVIEW_LIST_V3 key, then sends the access token as a Bearer
 * header. All three methods need a non-null context to read that token. Without one, history and
 * delete complete with no items, while upload fails with PhotoUploadException. Upload and delete
 * subscribe on the IO scheduler and deliver on the main thread; history sets no schedulers and
 * leaves threading to whoever subscribes.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.content.Context
import android.net.Uri
import api.service.PhotoApi
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadException
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadResponse
import jp.co.weltalin.android.app.navi.lsp.review.PhotosEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPhotoHelper
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.haas.util.getAccessToken
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PhotoReviewModel(val context: Context?) : BaseModel() {

    /**
     * Passes start and results to the API as paging values together with gid, and returns the
     * server's PhotosEntity without checking it.
     */
    fun getPhotoHistory(start: Int, results: Int, gid: String): Observable<PhotosEntity> =
        context?.let {
            appInfo()
                .map { this.getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) }
                .flatMap { url ->
                    ApiRequestor
                        .createServiceWithGson(PhotoApi::class.java)
                        .getPhotoSelf(
                            url,
                            "Bearer ${getAccessToken(context)}",
                            start,
                            results,
                            gid
                        )
                }
        } ?: Observable.empty()


    fun uploadPhoto(photo: TaggingPhotoEntity, isComment: Boolean): Observable<String> =
        context?.let {
            appInfo()
                .map { this.getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) }
                .flatMap { url ->
                    val api = ApiRequestor.createServiceWithGson(PhotoApi::class.java)
                    val uri = Uri.parse(photo.imageUri)
                    // Blocks until the Uri is turned into a File. Because this runs inside flatMap
                    // and the chain subscribes on Schedulers.io(), the wait holds an IO thread,
                    // not the main thread. If the helper emits nothing, first() throws and the
                    // stream ends in an error.
                    val file = ReviewPhotoHelper.toFileObservable(uri).toBlocking().first()
                    // The multipart request carries the file as image/jpeg under the form name
                    // "file" and its byte length as a separate plain-text part. It also sends the
                    // tag index, which is 0 when the photo has no tag, and an integer set by
                    // isComment: 3 when true, 1 otherwise.
                    api.uploadPhoto(
                            url,
                            "Bearer ${getAccessToken(context)}",
                            photo.gid,
                            photo.tag?.index ?: 0,
                            MultipartBody.Part.createFormData(
                                "file",
                                file.name,
                                RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
                            ),
                            RequestBody.create(
                                "text/plain".toMediaTypeOrNull(),
                                "${file.length()}"
                            ),
                            if (isComment) {
                                3
                            } else {
                                1
                            }
                        )
                }
                .map {
                    // A response counts as a failure when it has no imageId or carries an Error,
                    // even if the other field is set. The thrown exception takes the server's Code
                    // and Message, and both are null when only imageId is missing.
                    if (it.imageId.isNullOrEmpty() || it.Error != null) {
                        throw PhotoUploadException(it.Error?.Code, it.Error?.Message)
                    }
                    it.imageId
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Observable.error(PhotoUploadException())

    /**
     * Deletes one photo by ID and passes the PhotoUploadResponse through without checking it, so
     * callers see server errors only by inspecting that object.
     */
    fun delete(photoId: String): Observable<PhotoUploadResponse> =
        context?.let {
            appInfo()
                .map { this.getAppInfoUrl(it, WebApi.AppInfo.REVIEW_LIST_V3) }
                .flatMap { url ->
                    ApiRequestor
                        .createServiceWithGson(PhotoApi::class.java)
                        .delete(
                            url,
                            "Bearer ${getAccessToken(context)}",
                            photoId
                        )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Observable.empty()

    companion object
}
