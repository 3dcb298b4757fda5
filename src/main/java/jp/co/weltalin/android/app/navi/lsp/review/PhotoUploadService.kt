/*
 * Runs photo uploads one at a time in a Service and reports progress to registered listeners.
 * onStartCommand adds TaggingPhotoEntity items from the intent's "data" extra to photos and starts
 * the first upload through PhotoPresenter. The presenter answers through onImageUploaded, which
 * starts the next photo not flagged as uploaded, or through onUploadError, which drops the queue.
 * Clients reach the service through LocalBinder and add and remove their own UploadListener.
 * Logging out clears the queue and the errors.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import retrofit2.HttpException
import jp.co.weltalin.android.app.navi.lsp.activities.LockErrorDialogActivity
import jp.co.weltalin.android.app.navi.lsp.fragments.PhotoPresenter
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import rx.Subscription

class PhotoUploadService : Service(), PhotoPresenter.UploadListener {
    private val binder: IBinder = LocalBinder(this)
    private val listeners = mutableListOf<UploadListener?>()
    val errors = mutableListOf<Throwable>()
    val photos = mutableListOf<TaggingPhotoEntity>()
    /**
     * Counts uploads in flight. onStartCommand starts one only while this is 0, so it stays at 0
     * or 1.
     */
    private var pendingCount = 0
    private var presenter: PhotoPresenter? = null
    private var disposable: Subscription? = null
    val gids = mutableListOf<String>()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        val connectObservable = YConnectModel.getInstance().loginStatusSubject
        // The subscription is kept so onDestroy can unsubscribe. A false login status calls reset,
        // which empties photos and errors.
        disposable = connectObservable.subscribe { loggedIn ->
            if (loggedIn.not()) {
                reset()
            }
        }

        presenter = PhotoPresenter(this)
        // The presenter reports each result back through onImageUploaded or onUploadError.
        presenter?.uploadListener = this
    }

    override fun onDestroy() {
        disposable?.unsubscribe()
        presenter?.dispose()
        super.onDestroy()
    }

    private fun resetUploads() {
        presenter?.dispose()
        photos.clear()
        pendingCount = 0
    }

    private fun handleUploadError(e: Throwable) {
        if (e is HttpException) {
            // HTTP 423 (Locked) opens the lock dialog. FLAG_ACTIVITY_NEW_TASK is required when a
            // Service context starts an activity.
            if (e.code() == 423) {
                val intent = Intent(this, LockErrorDialogActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.getSerializableExtra("data")
        // An extra that is missing or not a List yields null, so nothing is queued or started.
        val toUpload = if (data is List<*>) {
            data
        } else {
            null
        }

        toUpload?.toList()?.forEach { item ->
            if (item is TaggingPhotoEntity && item.gid !in gids) {
                gids.add(item.gid)
            }
        }
        toUpload?.toList()?.forEach { item ->
            (item as? TaggingPhotoEntity)?.let { photos.add(it) }
        }
        // Only one upload runs at a time; the rest start from onImageUploaded
        if (toUpload != null) {
            // Example: three items with nothing pending means the first starts, pendingCount
            // becomes 1, and the loop returns at the second item.
            for (item in toUpload) {
                if (pendingCount < 1) {
                    presenter?.uploadImages(item as? TaggingPhotoEntity)
                    pendingCount++
                } else {
                    return START_NOT_STICKY
                }
            }
        }
        return START_NOT_STICKY
    }

    override fun onUploadError(exception: Throwable) {
        errors.add(exception)

        // remove all pending uploads:
        resetUploads()

        // Listeners are told after the reset, while errors still holds the exception.
        listeners.forEach { it?.onError(exception) }

        handleUploadError(exception)
    }

    override fun onImageUploaded(photoEntity: TaggingPhotoEntity) {
        pendingCount--
        listeners.forEach { it?.onUploadProgressChanged() }
        // The next photo is the first in photos whose uploaded flag is false.
        val uploads = photos.filterNot { it.uploaded }
        if (uploads.isNotEmpty()) {
            pendingCount++
            presenter?.uploadImages(uploads.first())
        } else {
            listeners.forEach { it?.onUploadCompleted() }
            // photos is kept while errors holds anything and cleared when the run had none.
            if (errors.size == 0) {
                photos.clear()
            }
            pendingCount = 0
        }
    }

    fun addListener(listener: UploadListener) {
        listeners.add(listener)
    }

    fun reset() {
        resetUploads()
        errors.clear()
    }

    fun removeUnuploaded() {
        // The queue resets only when no photo has a null imageId. Errors are cleared either way.
        val uploaded = photos.filter { it.imageId == null }
        if (uploaded.isEmpty()) {
            resetUploads()
        }
        errors.clear()
    }

    fun removeListener(listener: UploadListener) {
        listeners.remove(listener)
    }

    companion object

    /**
     * onBind returns this binder, which gives clients the service instance.
     */
    class LocalBinder(val service: PhotoUploadService) : Binder()

    interface UploadListener {
        fun onUploadProgressChanged()
        fun onUploadCompleted()
        fun onError(error: Throwable)
    }
}
