/*
 * Runs photo delete, history-load and upload requests through a PhotoReviewModel built on first
 * use, and reports each outcome to whichever listener field is set when the result arrives. Every
 * request adds its subscription to one shared CompositeSubscription, which is created on demand.
 * dispose unsubscribes them all and drops the container, so a later request starts a new one.
 * History and upload requests run on the IO scheduler and call back on the main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.Context
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import jp.co.weltalin.android.app.navi.lsp.models.PhotoReviewModel
import jp.co.weltalin.android.app.navi.lsp.review.PhotosEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class PhotoPresenter(private val context: Context) {

    /**
     * Null until the first request and again after dispose; each request method creates it if
     * missing before adding to it.
     */
    private var disposables: CompositeSubscription? = null
    /**
     * Listeners are read when a result arrives, not when the call starts, so one attached in
     * between still receives that result.
     */
    var uploadListener: UploadListener? = null
    var deleteListener: DeleteListener? = null
    var historyListener: HistoryListener? = null
    private val photoModel: PhotoReviewModel by lazy { PhotoReviewModel(context) }

    fun dispose() {
        // Clearing unsubscribes every pending request, so no listener is called for them
        // afterwards.
        disposables?.clear()
        disposables = null
    }

    fun deletePhoto(imageId: String?) {

        // Null or empty ids return at once, with no callback to either listener.
        if (imageId == null || imageId.isEmpty()) {
            return
        }

        if (disposables == null) {
            disposables = CompositeSubscription()
        }

        disposables?.add(photoModel.delete(imageId)
            .subscribe({
                this.deleteListener?.onDeleteCompleted(imageId)
            }, {
                this.deleteListener?.onError(it)
            }))
    }

    /**
     * The default gid is an empty string and is passed to the model as is.
     */
    @Suppress("SameParameterValue")
    fun loadPhotoHistory(start: Int, count: Int, gid: String = "") {
        if (disposables == null) {
            disposables = CompositeSubscription()
        }

        disposables?.add(
            photoModel.getPhotoHistory(start, count, gid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.historyListener?.onGetPhotoHistoryResult(it)
                }, {
                    this.historyListener?.onGetHistoryError(it)
                })
        )
    }

    /**
     * 写真のアップロード.
     */
    fun uploadImages(entity: TaggingPhotoEntity?, overwrite: Boolean = false) {

        if (entity == null) {
            return
        }
        if (disposables == null) disposables = CompositeSubscription()

        // Set before the request starts, so it stays true whether the upload later succeeds or
        // fails.
        entity.uploaded = true

        disposables?.add(photoModel.uploadPhoto(entity, overwrite)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext {
                uploadListener?.onUploadError(it)
                Observable.empty()
            }
            .subscribe({ imageId ->
                uploadListener?.let {
                    // This branch runs only after a successful upload. The id
                    // is written only when a listener is attached.
                    entity.imageId = imageId
                    it.onImageUploaded(entity)
                }
            }, {}))
    }

    interface UploadListener {
        fun onUploadError(e: Throwable)
        fun onImageUploaded(entity: TaggingPhotoEntity)
    }

    interface DeleteListener {
        fun onError(e: Throwable)
        fun onDeleteCompleted(imageId: String)
    }

    interface HistoryListener {
        fun onGetHistoryError(e: Throwable)
        fun onGetPhotoHistoryResult(entities: PhotosEntity)
    }
}
