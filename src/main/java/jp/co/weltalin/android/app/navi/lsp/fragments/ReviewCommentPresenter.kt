/*
 * Runs review-comment network requests through ReviewCommentModel and reports each outcome to
 * whichever listener the caller has set. Every request method lazily creates a
 * CompositeSubscription and adds its subscription to it, so a single dispose() call cancels
 * everything still pending. After dispose() the container is null, and the next request creates a
 * new one. A null context is only dereferenced on the first request, when the model is built.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.Context
import rx.android.schedulers.AndroidSchedulers
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.review.CommentPostResponse
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentsEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ReviewCommentPresenter(private val context: Context?) {

    private val reviewModel: ReviewCommentModel by lazy {
        ReviewCommentModel(context!!)
    }

    var postListener: PostListener? = null
    var deleteListener: DeleteListener? = null
    var historyListener: HistoryListener? = null
    /**
     * Null until the first request and again after dispose(). Each request method recreates it on
     * demand.
     */
    private var subscriptions: CompositeSubscription? = null

    fun dispose() {
        // Unsubscribing stops delivery of any pending results, so no listener is called after this
        // point.
        subscriptions?.unsubscribe()
        subscriptions = null
    }

    /** コメント投稿 */
    fun postComment(reviewPostRequest: ReviewPostRequestEntity) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        // On failure, postListener gets onError and the handler then completes without emitting
        // a response.
        subscriptions?.add(reviewModel.postComment(reviewPostRequest).onErrorResumeNext {
            this.postListener?.onError(it)
            return@onErrorResumeNext Observable.empty<CommentPostResponse>()
        }.subscribe({
            this.postListener?.onPosted(reviewPostRequest)
        }))
    }

    /** コメント編集 */
    fun editComment(reviewPostRequest: ReviewPostRequestEntity) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        // Mirrors postComment: errors go to postListener.onError. Success is reported through
        // onPosted with the caller's request, not with the server response.
        subscriptions?.add(reviewModel.editComment(reviewPostRequest).onErrorResumeNext {
            this.postListener?.onError(it)
            return@onErrorResumeNext Observable.empty<CommentPostResponse>()
        }.subscribe({
            this.postListener?.onPosted(reviewPostRequest)
        }))
    }

    /** 過去の投稿一覧ロード */
    fun getReviewHistory(from: Int, size: Int) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        // The fetch runs on the IO scheduler, and both historyListener callbacks arrive on the
        // Android main thread.
        subscriptions?.add(reviewModel.getCommentHistory(from, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.historyListener?.onGetReviewHistoryResult(it)
                }, {
                    this.historyListener?.onGetHistoryError(it)
                }))
    }

    /** 自分の投稿一覧削除 */
    fun deleteReview(id: String) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        subscriptions?.add(reviewModel.deleteCommentHistory(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The id echoed back is the one the caller passed in, not one parsed from the
                    // response.
                    this.deleteListener?.onDeleteCompleted(id)
                }, {
                    this.deleteListener?.onError(it)
                }))
    }

    interface PostListener {
        fun onPosted(request: ReviewPostRequestEntity)
        fun onError(t: Throwable)
    }

    interface DeleteListener {
        fun onDeleteCompleted(reviewUserId: String)
        fun onError(t: Throwable)
    }

    interface HistoryListener {
        fun onGetReviewHistoryResult(reviewCommentsEntity: ReviewCommentsEntity)
        fun onGetHistoryError(t: Throwable)
    }
}
