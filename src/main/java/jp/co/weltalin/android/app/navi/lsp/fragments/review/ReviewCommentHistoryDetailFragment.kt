/*
 * Shows the user's posted review comments as a paged, pull-to-refresh list, with a banner over it
 * for photo uploads run by a bound ReviewPostService. When the activity is created, the fragment
 * binds to the service and loads the first page. It loads right away if online and logged in;
 * otherwise it waits for a login event. Presenter callbacks add pages to the shared comments list,
 * and the adapter reads that list. Scrolling to the end loads the next page. Service callbacks
 * redraw the banner from taggingPhotos and errors, and the list reloads shortly after uploads
 * finish. onDestroyView releases the binding and the login subscription.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.net.SocketTimeoutException

import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewCommentPresenter
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadException
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentHistoryListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentHistoryUlt
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentsEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R

import retrofit2.HttpException

import rx.Subscription

/**
 * Listens to three sources: history fetches and deletions from the presenter, and upload events
 * from the service. Each callback reaches views through the nullable view, so once the view is
 * destroyed it changes nothing.
 */
class ReviewCommentHistoryDetailFragment : BaseFragment(), ReviewCommentPresenter.HistoryListener, ReviewCommentPresenter.DeleteListener, ReviewPostService.PostListener {
    private var errorView: ConnectionErrorHelper? = null
    /**
     * Set only when the user was not logged in at activity creation; released in onDestroyView.
     */
    private var loginSubscription: Subscription? = null

    // コメントの合計数
    internal var reviewEntity: ReviewCommentsEntity? = null

    // コメントの履歴リスト
    internal var comments: MutableList<CommentEntity> = ArrayList()

    /**
     * Built in onViewCreated over the comments list instance itself, so comments is changed in
     * place with clear and addAll and never reassigned, or notifyDataSetChanged would not show new
     * items.
     */
    private var adapter: RecyclerView.Adapter<*>? = null

    private val ult by lazy {
        ReviewCommentHistoryUlt(this)
    }

    /**
     * Created on first use, which registers this fragment as both history and delete listener; the
     * first use is building the adapter in onViewCreated.
     */
    val presenter by lazy {
        ReviewCommentPresenter(context).apply {
            historyListener = this@ReviewCommentHistoryDetailFragment
            deleteListener = this@ReviewCommentHistoryDetailFragment
        }
    }

    private var service: ReviewPostService? = null
    private var mIsBound: Boolean = false
    /**
     * onServiceDisconnected is empty, so the service field keeps its last reference after a
     * disconnect.
     */
    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast only holds when the binder is ReviewPostService.ServiceBinder, that is, when
            // binding locally to ReviewPostService.
            setService((service as ReviewPostService.ServiceBinder).service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Registers for upload callbacks and then draws the banner at once, so uploads already running
     * before the bind appear right away.
     */
    private fun setService(service: ReviewPostService?) {
        this.service = service
        service?.addListener(this)
        initUploadInfoLayout()
    }

    private fun initUploadInfoLayout() {
        val taggingPhotos = service?.taggingPhotos
        uploadUploadInfo(taggingPhotos)
    }

    private fun showErrorInfo() {
        // Returns early only when a bound service reports an empty error list; a null service
        // gives null here and falls through.
        if (service?.errors?.isEmpty() == true) {
            return
        }
        view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(ViewIds.upload_progress_layout)?.visibility = View.GONE
        view?.findViewById<TextView>(ViewIds.upload_error_text)?.visibility = View.VISIBLE
        val errors = service?.errors
        // A single error picks a specific message; a PhotoUploadException, or any count other than
        // one, gets the tappable help text instead.
        if (errors?.size == 1) {
            val error = errors.firstOrNull()
            if (error is PhotoUploadException) {
                showMultipleErrorInfo()
            } else if (error is SocketTimeoutException) {
                view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.isClickable = false
                view?.findViewById<TextView>(ViewIds.upload_error_text)?.setText(R.string.string_photo_upload_error_timeout)
            } else if (error is HttpException && error.code() == 423) {
                view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.isClickable = false
                view?.findViewById<TextView>(ViewIds.upload_error_text)?.setText(R.string.review_post_lock_history)
            } else {
                view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.isClickable = false
                view?.findViewById<TextView>(ViewIds.upload_error_text)?.setText(R.string.string_photo_upload_error_network)
            }
        } else {
            showMultipleErrorInfo()
        }
    }

    /**
     * Makes the whole banner a link to the upload help page and colours the characters from index
     * 21 up to 30 of the message; setSpan throws if the message is shorter than 30 characters.
     */
    private fun showMultipleErrorInfo() {
        view?.findViewById<TextView>(ViewIds.upload_error_text)?.setText(R.string.string_review_comment_upload_failed)
        view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.isClickable = true
        val text: CharSequence? = view?.findViewById<TextView>(ViewIds.upload_error_text)?.text
        val spannable = SpannableStringBuilder(text)
        // The !! throws if the fragment is no longer attached to a context.
        val primaryBlueColor = ContextCompat.getColor(context!!, R.color.primary_blue)
        spannable.setSpan(ForegroundColorSpan(primaryBlueColor), ERROR_TAP_INDEX_START, ERROR_TAP_INDEX_END, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.findViewById<TextView>(ViewIds.upload_error_text)?.setText(spannable)
        view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.setOnClickListener {
            BrowserFragment.open(mainActivity!!, resources.getString(R.string.string_url_review_comment_upload_help))
        }
    }

    /**
     * Redraws the progress banner from the photos still queued. For example, two map entries
     * holding 3 and 2 photos, 4 of them with an imageId, give max 5 and progress 4; if all 5 had
     * ids, it would finish instead.
     */
    private fun uploadUploadInfo(taggingPhotos: Map<String, List<TaggingPhotoEntity>>?) {
        val isNotError = service?.errors?.isEmpty()
        // Any error, a missing service or an empty queue goes to showErrorInfo; with no errors and
        // a non-null service, that returns and leaves the banner as it was.
        if (service == null || isNotError != true || taggingPhotos.isNullOrEmpty()) {
            showErrorInfo()
            return
        }

        view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.isClickable = false
        view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(ViewIds.upload_progress_layout)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.upload_error_text)?.visibility = View.GONE

        val entityList = ArrayList<TaggingPhotoEntity>()
        // entityList is filled only inside this let, so without the progress bar the count stays 0
        // and max stays null.
        view?.findViewById<ProgressBar>(ViewIds.upload_progress_bar)?.let { progressBar ->
            entityList.apply {
                taggingPhotos.entries.forEach {
                    addAll(it.value)
                }
            }
            progressBar.max = entityList.size
        }

        // アップロード済み（imageId あり）の項目
        val imageIds = ArrayList<TaggingPhotoEntity>()
        entityList.forEach { entity ->
            entity.imageId?.let {
                imageIds.add(entity)
            }
        }
        val currentValues = imageIds.size

        val allValues = view?.findViewById<ProgressBar>(ViewIds.upload_progress_bar)?.max
        // Every photo has an imageId, so the upload is treated as complete and the progress bar is
        // not drawn.
        if (currentValues == allValues) {
            onUploadCompleted()
            return
        }

        view?.findViewById<ProgressBar>(ViewIds.upload_progress_bar)?.progress = currentValues

        view?.findViewById<TextView>(ViewIds.upload_info_text)?.text = resources.getString(R.string.string_comment_upload_info)
    }

    override fun getHierarchyId(): SpaceId = SpaceId.ListPostHistoryReview

    /**
     * The LinkData section and link names match the keys later passed to
     * customLoggerManager.logClick, such as upload/stop, stpdlog/yes and reload/reload.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam("クチコミ投稿履歴", "ListPostHistoryReview", true, mapOf("pagetype" to PageParam("list", true), "conttype" to PageParam("psthsrv", true)), listOf(
                LinkData("hed", false, listOf(UltLink("bak", "0"))),
                LinkData("revlst", false, listOf(UltLink("revlst", "0"), UltLink("image", "0"), UltLink("menu", "0"))),
                LinkData("upload", false, listOf(UltLink("stop", "0"))),
                LinkData("stpdlog", false, listOf(UltLink("yes", "0"), UltLink("no", "0"))),
                LinkData("login", false, listOf(UltLink("login", "0"))),
                LinkData("reload", false, listOf(UltLink("reload", "0")))
        ))
    }

    /**
     * Comment posts need no handling here; the history refreshes through onUploadCompleted
     * instead.
     */
    override fun onCommentPostCompleted(entity: ReviewPostRequestEntity) {}

    // 追加読み込み
    fun loadMore() {
        // Skips while a refresh is in flight, so the same page is not requested twice.
        if (view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing == true) {
            return
        }
        // Starts are 1-based. For example, with a total of 95 and 80 loaded, 15 remain, so the
        // request is start 81, count 40.
        val hasMore = (reviewEntity?.total ?: 0) - comments.size > 0
        if (hasMore) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing = true
            presenter.getReviewHistory(comments.size + 1, HISTORY_COUNT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // アップロード停止ボタン
        view.findViewById<ImageView>(ViewIds.upload_stop_button).setOnClickListener {
            // This click and the dialog choices below are logged with the section and link names
            // declared in getPageViewParam.
            customLoggerManager.logClick("upload", "stop", 0)
            AlertDialog.Builder(it.context)
                    .setMessage(R.string.string_photo_upload_cancel_msg)
                    .setPositiveButton(R.string.string_msg_photo_back_yes) { dialog, id ->
                        service?.cancelAll()
                        customLoggerManager.logClick("stpdlog", "yes", 0)
                        // Called directly after cancelAll so the banner and list update without
                        // waiting for a service callback.
                        onUploadCompleted()
                    }
                    .setNegativeButton(R.string.string_msg_photo_back_cancel) { dialog, id ->
                        customLoggerManager.logClick("stpdlog", "no", 0)
                    }
                    .show()
        }

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.review_history_list)
        val layout = LinearLayoutManager(context)
        layout.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layout
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll callback; it stays 0 for layout managers other than
            // LinearLayoutManager.
            var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                lastVisibleItem = when (recyclerView.layoutManager) {
                    is LinearLayoutManager -> (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    else -> 0
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // すでにリロード中の場合処理させない
                if (view.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing == true) {
                    return
                }

                // Stops when everything is loaded. Before the first result, reviewEntity is null
                // and never equals the size, so loadMore's own check applies then.
                if (reviewEntity?.total == comments.size) {
                    return
                }

                // Triggers only when scrolling has settled on the last item. For example, with 40
                // items, the last visible position must be 39.
                if (recyclerView.adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerView.adapter?.itemCount) {
                    loadMore()
                }
            }
        })

        // The !! requires the fragment to be attached to its main activity at this point.
        adapter = ReviewCommentHistoryListAdapter(mainActivity!!, comments, presenter, ult, customLoggerManager)
        recyclerView.adapter = adapter

        // Pull-to-refresh always starts again from the first page.
        view.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.setOnRefreshListener {
            reload()
        }
    }

    /**
     * Callers pass the opposite of emptiness, so true means the response had comments: the count,
     * divider and list are shown and the placeholder image is hidden.
     */
    private fun setEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<RelativeLayout>(ViewIds.review_history_root)?.setBackgroundColor(ContextCompat.getColor(view!!.context, R.color.common_surface))
            view?.findViewById<LinearLayout>(ViewIds.review_history_count_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(ViewIds.review_history_divider)?.visibility = View.VISIBLE
            view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(ViewIds.review_history_empty_image)?.visibility = View.GONE
        } else {
            view?.findViewById<RelativeLayout>(ViewIds.review_history_root)?.setBackgroundColor(ContextCompat.getColor(view!!.context, R.color.common_background))
            view?.findViewById<LinearLayout>(ViewIds.review_history_count_layout)?.visibility = View.GONE
            view?.findViewById<View>(ViewIds.review_history_divider)?.visibility = View.GONE
            view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.visibility = View.GONE
            view?.findViewById<ImageView>(ViewIds.review_history_empty_image)?.visibility = View.VISIBLE
        }
        // The placeholder image is set in both cases, even when it is hidden.
        view?.findViewById<ImageView>(ViewIds.review_history_empty_image)?.setImageResource(R.drawable.posthistory_review_no_match)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_review_comment_history_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        errorView = ConnectionErrorHelper(
                mainActivity,
                view?.findViewById<FrameLayout>(ViewIds.error_container),
                "",
                false,
                View.OnClickListener {
                    customLoggerManager.logClick("reload", "reload", 0)
                    reload()
                })

        // bindService returns whether binding succeeded; mIsBound records this so onDestroyView
        // unbinds only a connection that was made.
        mIsBound = activity!!.bindService(Intent(activity!!, ReviewPostService::class.java), conn, Context.BIND_AUTO_CREATE)

        // Offline, the error view is shown with a retry click that logs and reloads, and no
        // request is made now.
        if (!NetworkUtils.isConnected()) {
            errorView?.show()
        } else if (YConnectModel.getInstance().isLoggedIn(context)) {
            reload()
        } else {
            // Not logged in yet, so loading waits for a true login status; false values are
            // ignored.
            loginSubscription = YConnectModel.getInstance().loginStatusSubject.subscribe {
                if (it) {
                    reload()
                }
            }
        }
        doViewBeaconWithPvRequest()
    }

    /**
     * The listener is removed before unbinding, so service callbacks stop reaching this fragment's
     * destroyed views.
     */
    override fun onDestroyView() {
        if (mIsBound) {
            service?.removeListener(this)
            service?.discardFinishedUploads()
            activity?.unbindService(conn)
            mIsBound = false
        }

        loginSubscription?.unsubscribe()

        super.onDestroyView()
    }

    /**
     * Always requests from HISTORY_START, so the result handler clears the old list before adding.
     */
    fun reload() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing = true
        presenter.getReviewHistory(HISTORY_START, HISTORY_COUNT)
    }

    /**
     * Stops the spinner and shows the server total, then keeps the response so loadMore can
     * compare its total with the loaded count.
     */
    override fun onGetReviewHistoryResult(entity: ReviewCommentsEntity) {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing = false
        view?.findViewById<TextView>(ViewIds.review_history_count)?.text = entity.total.toString()

        reviewEntity = entity

        errorView?.removeView()
        entity.comments?.let { c ->
            if (c.isNotEmpty()) {
                // A response starting at HISTORY_START is a fresh load; anything else is appended
                // as a later page.
                if (entity.start == HISTORY_START) {
                    // データ初期化: 行わないと再読み込み後に二重で項目が表示される
                    comments.clear()
                }
                comments.addAll(c)
                adapter?.notifyDataSetChanged()
                ult.logCommentViews(comments)
            }
        }

        // Emptiness is judged from this response alone, not from the comments already loaded.
        val isEmpty = entity.comments == null || entity.comments?.isEmpty() == true
        setEmptyView(!isEmpty)
    }

    /**
     * Failures only stop the spinner; the list and the error view stay as they are.
     */
    override fun onGetHistoryError(exception: Throwable) {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.review_history_swipe_refresh)?.isRefreshing = false
    }

    /**
     * Acts only when a bound service has no queued photos. A null service does nothing here. The
     * reload after 500 ms runs only if the view still exists.
     */
    override fun onUploadCompleted() {
        if (service?.taggingPhotos?.isEmpty() == true) {
            if (service?.errors?.isEmpty() == true) {
                view?.findViewById<RelativeLayout>(ViewIds.upload_info_layout)?.visibility = View.GONE
            } else {
                showErrorInfo()
            }

            view?.postDelayed({ reload() }, 500)
        }
    }

    /**
     * Any upload error redraws the banner from the service's full error list, not only this
     * throwable.
     */
    override fun onError(throwable: Throwable) = showErrorInfo()

    /**
     * Each progress event redraws the banner from the service's current queue.
     */
    override fun onUploadProgressChanged() = uploadUploadInfo(service?.taggingPhotos)

    /**
     * Reloads only when the deleted id matches a loaded comment's kuchikomiId; other ids are
     * ignored.
     */
    override fun onDeleteCompleted(id: String) {
        var isDeleted = false
        for (comment in comments) {
            if (comment.kuchikomiId == id) {
                isDeleted = true
                break
            }
        }
        if (isDeleted) {
            reload()
        }
    }

    override fun onUltPageCount() {}

    companion object {
        /**
         * Character range of the failure message, end exclusive, that is coloured as the tappable
         * part.
         */
        private const val ERROR_TAP_INDEX_START = 21
        private const val ERROR_TAP_INDEX_END = 30

        // 一回の履歴取得数
        private const val HISTORY_COUNT = 40
        /**
         * 1-based start of the first page; onGetReviewHistoryResult also compares against it to
         * tell a fresh load from a later page.
         */
        private const val HISTORY_START = 1

        /**
         * Returns a new fragment each call, with no arguments set.
         */
        @JvmStatic
        fun getInstance() = ReviewCommentHistoryDetailFragment()
    }
}
