/*
 * Shows a paged grid of the user's posted photos, plus a V3 layout that reports a background photo
 * upload. History loads go through presenter.loadPhotoHistory, and the answers come back to
 * onGetPhotoHistoryResult or onGetHistoryError, which fill photoList and refresh the adapter.
 * reload asks for page one and loadMore asks for the next page. The SwipeRefreshLayout's
 * refreshing flag also acts as the in-flight guard: paging is skipped while it is set, and each
 * history callback clears it. The upload service is bound in onActivityCreated and handed over
 * through conn to setService, and its progress and error callbacks drive V3 until onDestroyView
 * unbinds it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.net.SocketTimeoutException

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PhotoPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.review.BlankItemDecoration
import jp.co.weltalin.android.app.navi.lsp.review.Photo
import jp.co.weltalin.android.app.navi.lsp.review.PhotoListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadException
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadService
import jp.co.weltalin.android.app.navi.lsp.review.PhotosEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewItemClickListener
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R

import retrofit2.HttpException

import rx.Subscription

/**
 * Serves as the click listener for the photo grid, the listener of the bound upload service and
 * the history listener of its own presenter.
 */
class ReviewHistoryDetailFragment : BaseFragment(), ReviewItemClickListener, PhotoUploadService.UploadListener,
    PhotoPresenter.HistoryListener {

    /**
     * Built on first use, so the first access must happen while the fragment is attached, because
     * requireContext throws otherwise. It registers this fragment as historyListener, so every
     * loadPhotoHistory call ends in one of the two history callbacks.
     */
    val presenter: PhotoPresenter by lazy {
        val result = PhotoPresenter(requireContext())
        result.historyListener = this
        result
    }

    /**
     * The last page returned by the presenter. Its total is compared with photoList.size to decide
     * whether more pages exist, and it stays null until the first result arrives.
     */
    private var photosEntity: PhotosEntity? = null
    /**
     * Holds every loaded photo across pages and is handed to the adapter and to
     * PhotoDetailFragment. The code here only clears it and appends to it, and never assigns a new
     * list.
     */
    private var photoList = mutableListOf<Photo>()

    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Created in onActivityCreated. It is shown when there is no network at start and removed on
     * each successful history result.
     */
    private var errorView: ConnectionErrorHelper? = null
    /**
     * Set only when the user was not logged in at start, so that onDestroyView can cancel it.
     */
    private var loginSubscription: Subscription? = null

    fun sendLoginClickEvent() {
        customLoggerManager.logClick("login", "login")
    }

    /**
     * True only if bindService succeeded; onDestroyView unbinds only in that case.
     */
    private var mIsBound: Boolean = false
    /**
     * Null until the connection delivers its binder, so every use goes through a safe call.
     */
    private var service: PhotoUploadService? = null

    /**
     * Stops the spinner and keeps the current list and entity. Clearing the flag also reopens
     * paging, because loadMore and the scroll listener bail out while refreshing.
     */
    override fun onGetHistoryError(throwable: Throwable) {
        view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing = false
        return
    }

    override fun onGetPhotoHistoryResult(photosEntity: PhotosEntity) {

        this.photosEntity = photosEntity
        view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing = false
        errorView?.removeView()
        photosEntity?.let {

            // Only a non-empty page changes the list. A null or empty photos list falls through to
            // setEmptyView(false).
            if (!it.photos.isNullOrEmpty()) {
                setEmptyView(true)

                // Pages are 1-based, so start 1 means a reload and the old items are dropped
                // before appending. A later page, such as start 41, is added after the first 40
                // items.
                if (it.start == 1) {
                    photoList.clear()
                }
                photoList.addAll(it.photos!!)
                // The count text uses the server total, not the number of photos loaded so far.
                view?.findViewById<TextView>(LspR.id.wa)?.text = getString(R.string.string_photo_num, it.total)
                adapter?.notifyDataSetChanged()

                // Builds one phtlst/pht log entry, with an empty parameter map, for each position
                // that createPosList yields for 1 and the current list size.
                var photosArr = ArrayList<OptionLinkData>()

                for (i in CustomLoggerManager.createPosList(1, photoList.size)) {
                    val pos = i.toInt()
                    photosArr.add(OptionLinkData(
                            "phtlst",
                            "pht",
                            listOf(OptionLinkData.PosData(pos, HashMap()))))
                }

                customLoggerManager.logViewWithLinkData(photosArr)

                return
            }

        }
        setEmptyView(false)
        return
    }

    /**
     * true shows the T8 layout and the wa count and hides w1. false hides both and shows w1, which
     * is what an empty or missing history gets.
     */
    private fun setEmptyView(result: Boolean) {
        view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.visibility = if (result) View.VISIBLE else View.GONE
        view?.findViewById<TextView?>(LspR.id.w1)?.visibility = if (result) View.GONE else View.VISIBLE
        view?.findViewById<TextView?>(LspR.id.wa)?.visibility = if (!result) View.GONE else View.VISIBLE
        return
    }

    /**
     * Only btnPoi and layoutPoiHeader react; other ids are ignored. The place is opened by the
     * clicked photo's gid, or by an empty string when gid is null.
     */
    fun onChildViewClick(position: Int, view: View) {
        when (view.id) {
            R.id.btnPoi, R.id.layoutPoiHeader -> {
                PlaceDetailFragment.open(mainActivity!!, photoList.get(position).gid.orEmpty(), DetailCommonBundle.FromType.FROM_PHOTO_HIS)
                return
            }
            else -> {
                return
            }
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.ListPostHistory
    }

    /**
     * Declares every link slot that the logClick calls in this class use.
     */
    override fun getPageViewParam(): PageViewParam {
        val link = listOf(
                LinkData("hed", false, listOf(
                        UltLink("bak", "0")
                )),
                LinkData("phtlst", false, listOf(
                        UltLink("pht", "0")
                )),
                LinkData("upload", false, listOf(
                        UltLink("stop", "0")
                )),
                LinkData("stpdlog", false, listOf(
                        UltLink("yes", "0"),
                        UltLink("no", "0")
                )),
                LinkData("error", false, listOf(
                        UltLink("error", "0")
                )),
                LinkData("login", false, listOf(
                        UltLink("login", "0")
                )),
                LinkData("reload", false, listOf(
                        UltLink("reload", "0")
                )))

        return PageViewParam("投稿履歴", "PostHistory", true, mapOf("pagetype" to PageParam("list", true), "conttype" to PageParam("posthist", true)), link)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_review_history_detail, container, false)
    }

    /**
     * Hides V3 only when the service reports an empty error list and shows the errors otherwise.
     * In both cases a reload is posted for 500 ms later; if there is no view at this moment,
     * nothing is scheduled.
     */
    override fun onUploadCompleted() {
        if (service?.errors?.isEmpty() == true) {
            view?.findViewById<RelativeLayout?>(LspR.id.V3)?.visibility = View.GONE
        } else {
            showErrorInfo()
        }

        view?.postDelayed({
            reload()
        }, 500L)
    }

    /**
     * Redraws the progress from the service's current photo list on each tick.
     */
    override fun onUploadProgressChanged() {
        uploadUploadInfo(service?.photos)
    }

    override fun onError(throwable: Throwable) {
        showErrorInfo()
    }

    /**
     * Called once the service arrives, so an upload already under way is reflected at once.
     */
    private fun initUploadInfoLayout() {
        uploadUploadInfo(service?.photos)
    }

    /**
     * Progress is drawn only when there are no errors and the list is non-empty; otherwise it
     * falls to showErrorInfo. With an empty error list and no photos, showErrorInfo returns at
     * once, so the layout stays as it was.
     */
    private fun uploadUploadInfo(points: List<TaggingPhotoEntity>?) {
        if (service?.errors?.isEmpty() == true && points?.isEmpty() == false) {
            view?.findViewById<RelativeLayout?>(LspR.id.V3)?.isClickable = false
            view?.findViewById<RelativeLayout?>(LspR.id.V3)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout?>(LspR.id.S3)?.visibility = View.VISIBLE
            view?.findViewById<TextView?>(LspR.id.va)?.visibility = View.GONE
            view?.findViewById<ProgressBar?>(LspR.id.T6)?.max = points!!.size

            // An entry counts as uploaded once it has an imageId.
            val completed = points.filter {
                it.imageId != null
            }.size

            // For example, 5 photos with 2 done set max to 5 and progress to 3, and format the
            // text with 3 and 5, counting the photo in flight. When all 5 are done, the completion
            // path runs instead.
            if (completed == points.size) {
                onUploadCompleted()
            } else {
                view?.findViewById<ProgressBar?>(LspR.id.T6)?.progress = completed + 1
                view?.findViewById<TextView>(LspR.id.Ja)?.text = resources.getString(R.string.string_photo_upload_info, completed + 1, points.size)
            }
        } else {
            showErrorInfo()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The connection result arrives later through conn. onViewCreated has already run by this
        // point, so the grid and adapter exist before any reload.
        mIsBound = activity!!.bindService(Intent(activity!!, PhotoUploadService::class.java), conn, Context.BIND_AUTO_CREATE)

        // Its retry click logs reload and asks for page one again.
        errorView = ConnectionErrorHelper(
                mainActivity,
                view?.findViewById<FrameLayout>(LspR.id.x1),
                "",
                false,
                View.OnClickListener {
                    customLoggerManager.logClick("reload", "reload", 0)
                    reload()
                })

        // With no network, only the error view is shown and no request is made. Otherwise the
        // first load waits for login, either at once or when loginStatusSubject emits true; false
        // emissions are ignored.
        if (!NetworkUtils.isConnected()) {
            errorView?.show()
        } else {
            if (YConnectModel.getInstance().isLoggedIn(context)) {
                reload()
            } else {
                loginSubscription = YConnectModel.getInstance().loginStatusSubject.subscribe { success ->
                    if (success) {
                        reload()
                    }
                }
            }
        }

        doViewBeaconWithPvRequest()
    }

    /**
     * Does nothing while a load is running, or when the total is unknown and treated as 0. For
     * example, a total of 100 with 40 loaded leaves 60, so a page starting at 41 with count 40 is
     * requested.
     */
    fun loadMore() {
        if (view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing == true) {
            return
        }

        if ((photosEntity?.total ?: 0) - photoList.size > 0) {
            view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing = true
            presenter.loadPhotoHistory(photoList.size + 1, HISTORY_COUNT)
        }
    }

    /**
     * Always restarts from page one; the result replaces the list when its start is 1.
     */
    fun reload() {
        view?.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing = true

        presenter.loadPhotoHistory(HISTORY_START, HISTORY_COUNT)
    }

    /**
     * An empty error list means there is nothing to report. With exactly one error, the message
     * depends on its type. With several errors, or a single PhotoUploadException, the tappable
     * file-error message is shown. The single-error messages make V3 unclickable.
     */
    private fun showErrorInfo() {
        if (service?.errors?.isEmpty() == true) {
            return
        }

        view?.findViewById<RelativeLayout?>(LspR.id.V3)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout?>(LspR.id.S3)?.visibility = View.GONE
        view?.findViewById<TextView?>(LspR.id.va)?.visibility = View.VISIBLE

        if (service?.errors?.size == 1) {
            val firstError = service?.errors?.first()
            when {
                firstError is PhotoUploadException -> {
                    showMultipleErrorInfo()
                }

                firstError is SocketTimeoutException -> {
                    view?.findViewById<RelativeLayout?>(LspR.id.V3)?.isClickable = false
                    view?.findViewById<TextView>(LspR.id.va)?.setText(R.string.string_photo_upload_error_timeout)
                }

                // The branches are checked in order, so an error that matched an earlier type
                // never reaches this one. Only an HttpException whose code() is 423 gets the lock message.
                firstError is HttpException && firstError.code() == 423 -> {
                    view?.findViewById<RelativeLayout?>(LspR.id.V3)?.isClickable = false
                    view?.findViewById<TextView>(LspR.id.va)?.setText(R.string.review_post_lock_history)
                }

                else -> {
                    view?.findViewById<RelativeLayout?>(LspR.id.V3)?.isClickable = false
                    view?.findViewById<TextView>(LspR.id.va)?.setText(R.string.string_photo_upload_error_network)
                }
            }
        } else {
            showMultipleErrorInfo()
        }
    }

    /**
     * Makes V3 clickable and gives it a listener that logs the error click and opens the upload
     * help page in the browser fragment.
     */
    private fun showMultipleErrorInfo() {
        view?.findViewById<TextView>(LspR.id.va)?.setText(R.string.string_photo_upload_error_file)
        view?.findViewById<RelativeLayout?>(LspR.id.V3)?.isClickable = true

        val errorStr = view?.findViewById<TextView>(LspR.id.va)?.text
        // The span is applied to a copy of the text just set. The resource string must therefore
        // be at least ERROR_TAP_INDEX_END characters long, or setSpan throws.
        val str = SpannableStringBuilder(errorStr)

        // Colours the tappable help part of the error message
        str.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.primary_blue)), ERROR_TAP_INDEX_START, ERROR_TAP_INDEX_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.findViewById<TextView>(LspR.id.va)?.setText(str)

        view?.findViewById<RelativeLayout?>(LspR.id.V3)?.setOnClickListener{
            customLoggerManager.logClick("error", "error", 0)

            BrowserFragment.open(mainActivity!!, resources.getString(R.string.string_url_photo_upload_help))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The N view cancels the upload after confirmation. On yes, the service is reset and the
        // completion path runs, which updates V3 and schedules a reload.
        view.findViewById<ImageView>(LspR.id.N).setOnClickListener {
            customLoggerManager.logClick("upload", "stop", 0)

            AlertDialog
                    .Builder(it.context)
                    .setMessage(R.string.string_photo_upload_cancel_msg)
                    .setPositiveButton(R.string.string_msg_photo_back_yes) { _, _ ->
                        customLoggerManager.logClick("stpdlog", "yes", 0)
                        service?.reset()
                        onUploadCompleted()
                    }
                    .setNegativeButton(R.string.string_msg_photo_back_cancel) { _, _ ->
                        customLoggerManager.logClick("stpdlog", "no", 0)
                    }
                    .show()
        }

        // The span count from calculateSpanCount is used for both the grid and its spacing
        // decoration, so the two stay aligned.
        view.findViewById<RecyclerView>(LspR.id.m7).layoutManager = GridLayoutManager(context, PhotoListAdapter.calculateSpanCount(mainActivity!!), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(LspR.id.m7).addItemDecoration(BlankItemDecoration(2, PhotoListAdapter.calculateSpanCount(mainActivity!!)))
        view.findViewById<RecyclerView>(LspR.id.m7).setHasFixedSize(true)
        view.findViewById<RecyclerView>(LspR.id.m7).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (view.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.isRefreshing == true) {
                    return
                }

                // Stops once the whole total is loaded. A null total never equals the size, so
                // that case passes on to loadMore, which checks again.
                if (photosEntity?.total == photoList.size) {
                    return
                }

                if (recyclerView.adapter == null) {
                    return
                }

                // Loads the next page once the list has stopped on its last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, with 40 items and the last visible one at index 39, the value
                    // is 40, which equals itemCount, so the next page is requested.
                    val lastVisibleItemPosition = lastVisibleItem + 1
                    if (lastVisibleItemPosition == recyclerView.adapter!!.itemCount) {
                        loadMore()
                    }
                }
            }

            // Updated on every scroll, and falls back to 0 when the layout manager is not a
            // GridLayoutManager.
            var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = (recyclerView.layoutManager as? GridLayoutManager)?.findLastVisibleItemPosition() ?: 0
            }
        })

        // The adapter is created before any history loads, over photoList, which later results
        // fill in place before calling notifyDataSetChanged.
        val photoListAdapter = PhotoListAdapter(photoList, mainActivity!!)
        photoListAdapter.listener = this@ReviewHistoryDetailFragment
        view.findViewById<RecyclerView>(LspR.id.m7).adapter = photoListAdapter
        adapter = photoListAdapter

        view.findViewById<SwipeRefreshLayout?>(LspR.id.T8)?.setOnRefreshListener { reload() }
    }

    /**
     * Registers this fragment for upload callbacks before drawing the current progress.
     */
    private fun setService(service: PhotoUploadService?) {
        this.service = service
        service?.addListener(this)

        initUploadInfoLayout()
    }

    /**
     * Only a successful bind is undone: the listener is removed and unuploaded entries are cleared
     * before unbinding. The back click is logged on every view teardown.
     */
    override fun onDestroyView() {
        if (mIsBound) {
            service?.removeListener(this)
            service?.removeUnuploaded()
            activity?.unbindService(conn)
        }

        loginSubscription?.unsubscribe()

        customLoggerManager.logClick("hed", "bak", 0)
        super.onDestroyView()
    }

    override fun onItemClick(position: Int) {
        // Logs the 1-based position and the gid, or an empty string when it is null, then opens
        // the detail with the whole list and the tapped index.
        customLoggerManager.logClick("phtlst", "pht", position + 1, hashMapOf("gid" to (photoList.get(position).gid ?: "")))
        PhotoDetailFragment.openPhotoDetail(
                mainActivity!!,
                photoList,
                position,
                parentFragment)
    }

    /**
     * Disconnection is ignored, so service keeps its last value. The binder is cast to
     * LocalBinder, and any other binder throws a ClassCastException.
     */
    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            setService((service as PhotoUploadService.LocalBinder).service)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): ReviewHistoryDetailFragment {
            return ReviewHistoryDetailFragment()
        }

        /**
         * History pages start at 1 and are requested 40 items at a time.
         */
        private const val HISTORY_START = 1
        private const val HISTORY_COUNT = 40

        /**
         * The character range, with the end exclusive, of the error message that
         * showMultipleErrorInfo colours.
         */
        private const val ERROR_TAP_INDEX_START = 21
        private const val ERROR_TAP_INDEX_END = 31
    }
}
