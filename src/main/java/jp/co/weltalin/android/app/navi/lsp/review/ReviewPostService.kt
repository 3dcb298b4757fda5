/*
 * Runs review comment and photo posts in the background. Each "comment" or "edit" start intent
 * files its photos under a gid and starts uploads through PhotoPresenter. The review is then
 * either sent through ReviewCommentPresenter at once or held until every photo for its gid has an
 * image ID. Upload and post callbacks come back into this service, which starts the next upload,
 * sends held requests, and passes progress, completion and errors to PostListener objects
 * registered through the binder. All callbacks share taggingPhotos, requestDataList, sentRequests
 * and uploadingCount, and any error or logout clears them through reset.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import jp.co.weltalin.android.app.navi.lsp.activities.LockErrorDialogActivity
import jp.co.weltalin.android.app.navi.lsp.fragments.PhotoPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewCommentPresenter
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import retrofit2.HttpException
import rx.Subscription

class ReviewPostService : Service(), PhotoPresenter.UploadListener, ReviewCommentPresenter.PostListener {

    /**
     * Returned from onBind; its service field lets bound clients call addListener, cancelAll and
     * read the public lists directly.
     */
    private val binder: IBinder = ServiceBinder(this)

    private var photoPresenter: PhotoPresenter? = null

    private var commentPresenter: ReviewCommentPresenter? = null

    private var disposable: Subscription? = null

    /**
     * number of photo uploads currently running (at most two are started at once).
     */
    private var uploadingCount: Int = 0

    /**
     * Entries are nullable and skipped with ?. when notifying; removeListener drops only the first
     * matching entry.
     */
    private val listeners: MutableList<PostListener?> = mutableListOf()

    /**
     * Collects upload and post failures; reset leaves it alone, so only cancelAll and
     * discardFinishedUploads empty it.
     */
    val errors: MutableList<Throwable> = mutableListOf()

    /**
     * Every request's gid is appended, duplicates included, and nothing here ever removes them.
     */
    val postedGids: MutableList<String> = mutableListOf()

    /**
     * key is gid.
     */
    val taggingPhotos: MutableMap<String, MutableList<TaggingPhotoEntity>> = mutableMapOf()

    /**
     * Requests waiting for their photos to get image IDs; hasPendingRequest looks only here, so
     * requests sent at once never count as pending.
     */
    private val requestDataList: MutableList<ReviewPostRequestEntity> = mutableListOf()

    /**
     * Held requests that have already been handed to the comment presenter.
     */
    private val sentRequests: MutableList<ReviewPostRequestEntity> = mutableListOf()

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // Logging out drops all queued photos and requests; the subscription is released in
        // onDestroy.
        disposable = YConnectModel.getInstance().loginStatusSubject.subscribe { loggedIn ->
            if (!loggedIn) {
                cancelAll()
            }
        }

        photoPresenter = PhotoPresenter(this).apply {
            uploadListener = this@ReviewPostService
        }
        commentPresenter = ReviewCommentPresenter(this).apply {
            postListener = this@ReviewPostService
        }
    }

    override fun onDestroy() {
        disposable?.unsubscribe()
        photoPresenter?.dispose()
        commentPresenter?.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            intent != null && intent.getStringExtra("type") == "comment" -> {
                val request = intent.getSerializableExtra("request") as? ReviewPostRequestEntity
                val data = intent.getSerializableExtra("data") as? List<TaggingPhotoEntity>
                data?.let {
                    if (it.isNotEmpty()) {
                        val gid = it.first().gid
                        // Every photo in the intent is filed under the gid of the first one,
                        // appended to photos already held for that gid.
                        val registeredPhotoList = taggingPhotos[gid] ?: mutableListOf()
                        registeredPhotoList.addAll(it)
                        taggingPhotos[gid] = registeredPhotoList
                    }
                    it.forEach {
                        // The counter is shared across intents: with three new photos and nothing
                        // running, two uploads start (count 2) and the third waits until
                        // onImageUploaded starts it.
                        if (uploadingCount < 2) {
                            photoPresenter?.uploadImages(it, true)
                            uploadingCount++
                        }
                    }
                }
                request?.let {
                    postedGids.add(it.gid)
                    // Despite the name, this is true when some photo for the gid still lacks an
                    // imageId, so the request is held; a gid with no photos gives false and is
                    // sent at once.
                    val isUploaded = taggingPhotos[request.gid]?.any { it.imageId == null } ?: false
                    if (isUploaded) {
                        requestDataList.add(it)
                    } else {
                        commentPresenter?.postComment(it)
                    }
                }
            }
            // Same flow as "comment", but a request that needs no waiting goes to editComment.
            intent != null && intent.getStringExtra("type") == "edit" -> {
                val request = intent.getSerializableExtra("request") as? ReviewPostRequestEntity
                val data = intent.getSerializableExtra("data") as? List<TaggingPhotoEntity>
                data?.let {
                    if (it.isNotEmpty()) {
                        val gid = it.first().gid
                        val registeredPhotoList = taggingPhotos[gid] ?: mutableListOf()
                        registeredPhotoList.addAll(data)
                        taggingPhotos[gid] = registeredPhotoList
                    }
                    it.forEach {
                        if (uploadingCount < 2) {
                            photoPresenter?.uploadImages(it, true)
                            uploadingCount++
                        }
                    }
                }
                request?.let {
                    postedGids.add(it.gid)
                    val isUploaded = taggingPhotos[request.gid]?.any { it.imageId == null } ?: false
                    if (isUploaded) {
                        requestDataList.add(it)
                    } else {
                        commentPresenter?.editComment(it)
                    }
                }
            }
        }
        // The system will not restart the service with a null intent after killing it, so the
        // null-intent case above never needs handling.
        return Service.START_NOT_STICKY
    }

    override fun onUploadError(exception: Throwable) {
        errors.add(exception)
        // State is cleared before listeners hear of the failure, so a listener sees empty queues.
        reset()
        listeners.forEach {
            it?.onError(exception)
        }
        showLockErrorIfNeeded(exception)
    }

    override fun onPosted(data: ReviewPostRequestEntity) {
        // remove matches by equality, while sentRequests is purged by identity to mirror how
        // entries were added there.
        requestDataList.remove(data)
        sentRequests.removeAll { it === data }
        listeners.forEach {
            it?.onCommentPostCompleted(data)
        }
        // onUploadCompleted fires only once no held request remains, and then the whole photo map
        // is dropped.
        if (requestDataList.isEmpty()) {
            taggingPhotos.clear()
            listeners.forEach {
                it?.onUploadCompleted()
            }
        }
    }

    override fun onImageUploaded(photo: TaggingPhotoEntity) {
        // Each finished upload frees one slot before deciding whether to start another.
        uploadingCount--
        val notUploadedAll = taggingPhotos.filter { it.value.any { !it.uploaded } }
        val complete = taggingPhotos.filter { it.value.all { it.imageId != null } }
        // Keeps only gids whose photos all have image IDs and that still have a held request.
        val data = complete.filterKeys { requestDataList.any { request -> request.gid == it } }
        if (data.isNotEmpty()) {
            data.keys.forEach { gid ->
                requestDataList.find {
                    // The identity check against sentRequests keeps a request from being sent
                    // again when later uploads for other gids finish.
                    gid == it.gid && sentRequests.none { sent -> sent === it }
                }?.let {
                    sentRequests.add(it)
                    // Only photos that received an imageId are attached; the isEdit flag picks
                    // edit over post.
                    it.imageIds = taggingPhotos[it.gid]?.mapNotNull { it.imageId }
                    if (it.isEdit) {
                        commentPresenter?.editComment(it)
                    } else {
                        commentPresenter?.postComment(it)
                    }
                }
            }
        }
        if (notUploadedAll.isNotEmpty()) {
            uploadingCount++
            photoPresenter?.let {
                // Starts the first photo, in map order, whose uploaded flag is still false, and
                // notifies progress.
                it.uploadImages(notUploadedAll.values.flatten().first { !it.uploaded }, true)
            }
            listeners.forEach {
                it?.onUploadProgressChanged()
            }
        } else {
            // Nothing left to upload, so the counter is forced back to zero.
            uploadingCount = 0
        }
    }

    override fun onError(exception: Throwable) {
        errors.add(exception)
        reset()
        listeners.forEach {
            it?.onError(exception)
        }
        showLockErrorIfNeeded(exception)
    }

    /**
     * Unlike reset alone, this also empties errors.
     */
    fun cancelAll() {
        reset()
        errors.clear()
    }

    fun addListener(listener: PostListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PostListener) {
        listeners.remove(listener)
    }

    fun hasPendingRequest(gid: String?): Boolean {
        return requestDataList.any { it.gid == gid }
    }

    /**
     * State is wiped only when no photo for any gid lacks an imageId; errors are cleared in every
     * case.
     */
    fun discardFinishedUploads() {
        val uncompleted = taggingPhotos.filter { it.value.any { it.imageId == null } }
        if (uncompleted.isEmpty()) {
            uploadingCount = 0
            taggingPhotos.clear()
            requestDataList.clear()
            sentRequests.clear()
            photoPresenter?.dispose()
        }
        errors.clear()
    }

    /**
     * Disposes both presenters and empties every queue and the upload counter.
     */
    private fun reset() {
        uploadingCount = 0
        photoPresenter?.dispose()
        commentPresenter?.dispose()
        taggingPhotos.clear()
        requestDataList.clear()
        sentRequests.clear()
    }

    private fun showLockErrorIfNeeded(exception: Throwable) {
        // 423 is the HTTP Locked status; FLAG_ACTIVITY_NEW_TASK is required to start an activity
        // from a service context.
        if (exception is HttpException && exception.code() == 423) {
            val intent = Intent(this, LockErrorDialogActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    companion object

    interface PostListener {

        fun onCommentPostCompleted(data: ReviewPostRequestEntity)

        fun onError(exception: Throwable)

        fun onUploadCompleted()

        fun onUploadProgressChanged()
    }

    class ServiceBinder(val service: ReviewPostService) : Binder()
}
