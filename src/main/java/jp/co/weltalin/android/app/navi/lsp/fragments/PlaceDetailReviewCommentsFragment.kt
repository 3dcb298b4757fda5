/*
 * Shows a paged list of reviews for one place inside a tab page. Comments are fetched in batches
 * of ten and appended to commentEntityList, the list handed to PlaceDetailReviewListAdapter.
 * onViewCreated must fill param first, because almost every property getter reads it; it then
 * observes the activity-scoped SelfCommentsViewModel and builds the views. Each successful load
 * removes the loading row, appends the batch, drops the entry matching the self comment, advances
 * loadedCommentsCount and attaches a scroll listener that requests the next batch. A missing gid
 * or a failed request shows a connection error view whose retry rebuilds the views.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment
import jp.co.weltalin.android.app.map.multitask.controller.openFragment
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailReviewCommentsFragmentParam
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsEntity
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsViewModel
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.views.adapters.PlaceDetailReviewListAdapter
import jp.co.weltalin.android.app.navi.lsp.views.listeners.LoadScrollListener
import app.detail.click.DetailClickTracker
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PlaceDetailReviewCommentsFragment :
    TabPageFragment<PlaceDetailReviewCommentsFragmentParam>(R.layout.fragment_place_detail_review_list) {

    companion object {
        /**
         * Batch size passed as the count argument of getPoiComments on every load.
         */
        private const val ADD_REQUEST_COUNTS = 10

        fun open(
            mainActivity: MainActivity,
            param: PlaceDetailReviewCommentsFragmentParam
        ) {
            mainActivity.openFragment(PlaceDetailReviewCommentsFragment::class.java, param)
        }

        /**
         * Packs the place entity, optional contents, URLs and result type into one param and opens
         * the fragment through open.
         */
        fun openWithPoi(
            mainActivity: MainActivity,
            poiResultEntity: PoiResultEntity,
            contentsEntity: ContentsEntity?,
            placeUrl: String?,
            userUrl: String?,
            type: PlaceResultType?
        ) {
            val param =
                PlaceDetailReviewCommentsFragmentParam(poiResultEntity, contentsEntity, placeUrl, userUrl, type)
            open(mainActivity, param)
        }
    }

    /**
     * Reading this or any other param-backed getter before onViewCreated assigns param throws
     * UninitializedPropertyAccessException.
     */
    private val gid: String? get() = param.gid

    private val poiResultEntity: PoiResultEntity get() = param.poiResultEntity

    private val placeUrl: String? get() = param.placeUrl

    private val userUrl: String? get() = param.userUrl

    /**
     * Parsed from the raw type string on every access, so nothing is cached.
     */
    private val type: PlaceResultType get() = PlaceResultType.getFromTypeString(param.type)

    /**
     * Taken from the last successful response; while it is 0, onLoadMore treats the total as
     * unknown and keeps loading.
     */
    private var totalCommentsCount: Int = 0

    lateinit var reviewCommentsAdapter: PlaceDetailReviewListAdapter

    /**
     * False while a request is in flight and reset by doOnTerminate, so scrolling cannot start an
     * overlapping request.
     */
    var isFinishedLoading = true

    /**
     * Start index of the next request; it begins at 1 and becomes start + count after each batch,
     * so start 1 with count 10 gives 11.
     */
    var loadedCommentsCount = 1

    /**
     * Passed to the adapter, and each change to it here is followed by a notify call so the list
     * redraws.
     */
    val commentEntityList = ArrayList<CommentEntity>()

    private val selfCommentViewModel: SelfCommentsViewModel by activityViewModels()

    private val poiName: String? get() = param.poiName

    private var errorView: ConnectionErrorHelper? = null

    private lateinit var param: PlaceDetailReviewCommentsFragmentParam

    override val tabFragmentType: TabFragmentType get() = TabFragmentType.PLACE_DETAIL_REVIEW

    override val tabTitle: String get() = poiResultEntity.name

    override val tabParamToRestore: PlaceDetailReviewCommentsFragmentParam? get() = param

    override fun getHierarchyId(): SpaceId = SpaceId.ReviewList

    override fun getPageViewParam(): PageViewParam = PageViewParam(
        "レビュー一覧（id5-1-5）",
        "ReviewList",
        true,
        mapOf(
            "pagetype" to PageParam("list", true),
            "conttype" to PageParam("poireview", true),
            "poiname" to PageParam(poiName.orEmpty(), true),
            "ctsid" to PageParam(gid.orEmpty(), true)
        ),
        listOf(
            LinkData("hed", false, arrayListOf(UltLink("bckbtn", "0"))),
            LinkData("revw", false, arrayListOf(UltLink("revw", "0"))),
            LinkData(
                "revwform", false,
                arrayListOf(UltLink("post", "0"), UltLink("edit", "0"), UltLink("delete", "0"))
            ),
            LinkData(
                "slfrvw", false, arrayListOf(
                    UltLink("full", "0"),
                    UltLink("menu", "0"),
                    UltLink("edit", "0"),
                    UltLink("delete", "0"),
                    UltLink("thmnail", "0")
                )
            ),
            LinkData(
                "dltdlog", false,
                arrayListOf(UltLink("delete", "0"), UltLink("cancel", "0"))
            ),
            LinkData(
                "otherrvw", false, arrayListOf(
                    UltLink("full", "0"),
                    UltLink("menu", "0"),
                    UltLink("violat", "0"),
                    UltLink("thmnail", "0")
                )
            ),
            LinkData("postmdl", false, arrayListOf(UltLink("star", "0"))),
        )
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observers and initializeViews, which reach param through the
        // getters.
        param = requiredFragmentArguments()

        // LiveData delivers only once the view lifecycle is started, which is after
        // initializeViews has set reviewCommentsAdapter.
        selfCommentViewModel.selfComments.observe(viewLifecycleOwner) {
            onSelfCommentChanged(it)
        }

        selfCommentViewModel.loading.observe(viewLifecycleOwner) {
            onCommentPosting(it)
        }

        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_place_review_list, view)

        initializeViews()
    }

    private fun initializeViews() {
        // Throws if the fragment is no longer attached to a MainActivity.
        val activity = mainActivity!!
        val view = view

        // The retry callback calls initializeViews again, which builds a new adapter over the same
        // commentEntityList and loads from the current loadedCommentsCount.
        errorView = ConnectionErrorHelper(
            activity,
            view?.findViewById<FrameLayout>(jp.co.weltalin.android.app.navi.lsp.R.id.x1),
            getString(R.string.place_detail_injector_title),
            true
        ) {
            initializeViews()
        }

        reviewCommentsAdapter = PlaceDetailReviewListAdapter(
            mainActivity!!, poiResultEntity, commentEntityList, viewLifecycleOwner, placeUrl, userUrl, type,
            customLoggerManager
        )

        // Opens the tapped review's URL in a browser tab and logs the click with a 1-based
        // position, so adapter position 0 is logged as pos 1.
        ClickListenerUtils.setReviewItemClickListener(reviewCommentsAdapter) { _, position, item, clickInfo ->
            val commentEntity = item as CommentEntity
            BrowserFragment.open(mainActivity!!, commentEntity.url, commentEntity.title, false, clickInfo)
            customLoggerManager.logClick(
                sec = "revwlst",
                slk = "revw",
                pos = position + 1
            )
        }
        // The layout manager must be a LinearLayoutManager, because updateCommentsView casts it to
        // that type for the scroll listener.
        requireView().findViewById<RecyclerView>(jp.co.weltalin.android.app.navi.lsp.R.id.m7).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(jp.co.weltalin.android.app.navi.lsp.R.id.m7).adapter =
            reviewCommentsAdapter

        loadAndAddComments()
    }

    fun loadAndAddComments() {
        // A load triggered after the fragment has detached does nothing, since requireContext
        // would throw.
        if (context == null) {
            return
        }

        // Without a place id there is nothing to query, so the error view is shown and
        // isFinishedLoading keeps its current value.
        if (gid.isNullOrEmpty()) {
            errorView?.show()
            return
        }
        // Cleared before subscribing so that onLoadMore skips further requests until this one
        // terminates.
        isFinishedLoading = false

        subscriptions.add(
            ReviewCommentModel(requireContext())
                .getPoiComments(loadedCommentsCount, ADD_REQUEST_COUNTS, gid)
                // marks loading as finished
                .doOnTerminate { isFinishedLoading = true }
                .subscribe(
                    { commentsEntity ->
                        commentsEntity.comments?.let {
                            // Removes the loading row that onLoadMore appended before requesting
                            // this batch.
                            removeLoadEntity()
                            commentEntityList.addAll(it)
                            // Runs after addAll, so the matching comment is also dropped when it
                            // arrives in this batch.
                            removeSelfComment()
                            reviewCommentsAdapter.notifyDataSetChanged()
                            // For example, a response with start 11 and count 10 makes the next
                            // request start at 21.
                            loadedCommentsCount = commentsEntity.start + commentsEntity.count
                            totalCommentsCount = commentsEntity.total
                            updateCommentsView()
                            // Sends the view beacon for the whole accumulated list, not only the
                            // new batch.
                            sendViewBeaconOptionLink(commentEntityList)
                        }
                    },
                    {
                        // The error path still runs doOnTerminate, so a later scroll can try
                        // again.
                        AppLogger2.logThrowable(it)
                        errorView?.show()
                    }
                )
        )
    }

    /**
     * Stores the posting flag on the place entity, which the adapter was given, then asks the
     * adapter to redraw.
     */
    private fun onCommentPosting(commentPosting: Boolean?) {
        poiResultEntity.setCommentPosting(commentPosting)
        reviewCommentsAdapter.notifyData()
    }

    private fun onSelfCommentChanged(entity: SelfCommentsEntity?) {
        // A null entity or an empty self list is ignored, so a previously stored self comment
        // stays in place.
        if (entity?.self.isNullOrEmpty()) {
            return
        }
        poiResultEntity.setSelfCommentsEntity(entity)
        reviewCommentsAdapter.notifyData()
    }

    private fun removeLoadEntity() {
        // Only the first row with viewType 1 is removed.
        commentEntityList.find {
            it.viewType == 1
        }?.let(commentEntityList::remove)
    }

    private fun removeSelfComment() {
        commentEntityList
            .find {
                // When there is no self comment, selfId is null, and the first comment whose
                // kuchikomiId is also null is removed instead.
                val selfId = poiResultEntity.selfCommentsEntity?.self?.firstOrNull()?.kuchikomiId
                it.kuchikomiId == selfId
            }?.let(commentEntityList::remove)
    }

    private fun sendViewBeaconOptionLink(commentEntity: List<CommentEntity>?) {
        val optionArray = ArrayList<OptionLinkData>()
        val posList = ArrayList<OptionLinkData.PosData>()
        commentEntity?.forEachIndexed { index, commentEntity ->
            val mediaName: String = commentEntity.copyright?.name ?: ""
            posList.add(OptionLinkData.PosData(index + 1, mapOf("cp" to mediaName)))
        }
        // Every position is reported under the single sec and slk taken from
        // DetailClickTracker.otherReviewFull.
        DetailClickTracker.otherReviewFull.let {
            optionArray.add(OptionLinkData(it.sec, it.slk, posList))
        }
        customLoggerManager.logViewWithLinkData(optionArray)
    }

    private fun updateCommentsView() {
        requireView().findViewById<RecyclerView>(jp.co.weltalin.android.app.navi.lsp.R.id.m7).addOnScrollListener(
            object :
                LoadScrollListener(requireView().findViewById<RecyclerView>(jp.co.weltalin.android.app.navi.lsp.R.id.m7).layoutManager as LinearLayoutManager) {
                override fun onLoadMore() {
                    // Loads more while the total is unknown or has not been passed; with total 20,
                    // loads start at 1, then 11, then 21, where 20 >= 21 fails and loading stops.
                    if (totalCommentsCount == 0 || totalCommentsCount >= loadedCommentsCount) {
                        if (isFinishedLoading) {
                            // Appends a placeholder row with viewType 1, which removeLoadEntity
                            // removes when the next batch arrives.
                            commentEntityList.add(CommentEntity().apply { viewType = 1 })
                            reviewCommentsAdapter.notifyDataSetChanged()
                            loadAndAddComments()
                        }
                    }
                }
            })
    }
}
