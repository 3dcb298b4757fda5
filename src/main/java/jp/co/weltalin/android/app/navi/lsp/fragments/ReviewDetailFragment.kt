/*
 * Shows one review comment in full, with a toolbar menu whose items depend on the screen it was
 * opened from. The companion's open packs the comment, the place result and that origin into the
 * arguments bundle and pushes the fragment. onViewCreated reads the comment back, and
 * initializeViews fills the bound layout from it. While the activity exists, the fragment is bound
 * to ReviewPostService and registered as its post listener, so a finished edit reloads the user's
 * own comment and redraws the views; onDestroyView releases that binding. Deletion goes through
 * ReviewCommentPresenter, whose success and error callbacks pass the result to the caller's
 * listener and close the screen.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import app.databinding.FragmentReviewDetailBinding
import app.place.detail.CopyrightChecker
import app.place.detail.ReviewDateFormatter

import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewClickLogger
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentImageBinder
import jp.co.weltalin.android.app.navi.lsp.review.ReviewDetailBundle
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService
import jp.co.weltalin.android.app.navi.lsp.review.ReviewReportHelper
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ReviewDetailFragment : BaseFragment(), ReviewCommentPresenter.DeleteListener, ReviewPostService.PostListener {
    /**
     * The origin chooses the menu resource, the reviewer type used in logging, the layout variant
     * in initializeViews, the date format and the image page mode.
     */
    enum class From {
        PLACE_DETAIL,
        REVIEW_LIST,
        REVIEW_SELF,
        REVIEW_HISTORY
        ;
    }

    private lateinit var binding: FragmentReviewDetailBinding

    private lateinit var ult: ReviewClickLogger
    /**
     * The setter registers this fragment as a listener whenever a non-null service is assigned, so
     * the assignment in onServiceConnected is all that is needed to receive post callbacks.
     */
    private var reviewPostService: ReviewPostService? = null
        set(value) {
            field = value
            value?.addListener(this)
        }
    /**
     * This is lazy, so the arguments are read on first use. The non-null cast throws if the bundle
     * lacks the key, so the fragment has to be created through open.
     */
    private val from: From by lazy {
        (arguments?.getSerializable(KEY_FROM) as From)
    }
    private val reviewPostConnection = object : ServiceConnection {
        override fun onServiceDisconnected(componentName: ComponentName) {
        }

        // ServiceConnection implement
        override fun onServiceConnected(componentName: ComponentName, binder: IBinder) {
            // Only the service's own binder type is accepted. Any other binder leaves
            // reviewPostService null, and then no post callbacks arrive.
            if (binder is ReviewPostService.ServiceBinder) {
                reviewPostService = binder.service
            }
        }
    }

    /**
     * Holds the result of bindService, so onDestroyView unbinds only a connection that was
     * actually made.
     */
    private var isBound: Boolean = false
    /**
     * Tells the first onPrepareOptionsMenu call, made while the menu is built, apart from later
     * calls that count as menu opens.
     */
    private var isInitMenu: Boolean = false
    /**
     * Built on first access with the fragment's context and wired so that delete results come back
     * to this fragment's onDeleteCompleted and onError.
     */
    private val presenter: ReviewCommentPresenter by lazy {
        ReviewCommentPresenter(context).apply {
            deleteListener = this@ReviewDetailFragment
        }
    }

    /**
     * The caller's listener is set on the instance in open and is not stored in the arguments. A
     * recreated fragment therefore has it null, and forwarding then does nothing.
     */
    var listener: ReviewCommentPresenter.DeleteListener? = null
    /**
     * Set in onViewCreated and replaced after a completed post. getPageViewParam and the menu
     * handlers read it, so they rely on the view having been created first.
     */
    private lateinit var comment: CommentEntity

    companion object {
        private const val KEY_POI_RESULT_ENTITY = "poiResultEntity"
        private const val KEY_COMMENT_ENTITY = "commentEntity"
        private const val KEY_FROM = "from"

        /**
         * All three values go into the arguments as serializables. The comment and the origin are
         * read back in this class; the place result is stored but never read here.
         */
        fun open(
            mainActivity: MainActivity,
            poiResultEntity: PoiResultEntity,
            commentEntity: CommentEntity,
            from: From,
            listener: ReviewCommentPresenter.DeleteListener?
        ) {
            val fragment = ReviewDetailFragment().apply {
                this.listener = listener
            }
            val arguments = Bundle().apply {
                putSerializable(KEY_COMMENT_ENTITY, commentEntity)
                putSerializable(KEY_POI_RESULT_ENTITY, poiResultEntity)
                putSerializable(KEY_FROM, from)
            }
            fragment.arguments = arguments

            mainActivity.openOuterFragment(fragment)
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.ReviewDetail
    }

    /**
     * Builds the page-view record from two parts: page parameters taken from the comment and the
     * origin, and the link groups and items that this class's click logs report, each with
     * position "0".
     */
    override fun getPageViewParam(): PageViewParam {
        val pageParam: PageParam
        pageParam = PageParam("detail", true)
        // REVIEW_LIST maps to OTHERS, and PLACE_DETAIL falls into else, which is also OTHERS.
        val pairToParam = when (from) {
            From.REVIEW_LIST -> ReviewDetailBundle.ReviewerType.OTHERS.value
            From.REVIEW_SELF -> ReviewDetailBundle.ReviewerType.SELF.value
            From.REVIEW_HISTORY -> ReviewDetailBundle.ReviewerType.HISTORY.value
            else -> ReviewDetailBundle.ReviewerType.OTHERS.value
        }
        // Null comment fields become empty strings, so every parameter carries a string.
        val params = hashMapOf(
            "pagetype" to pageParam,
            "conttype" to PageParam(
                "rvwfull",
                true
            ),
            "ctsid" to PageParam(comment.poiName ?: "", true),
            "poiname" to PageParam(comment.gid ?: "", true),
            "reviewer" to PageParam(pairToParam, true)
        )
        val linkDataList = listOf(
            LinkData(
                "hed", false, arrayListOf(
                    UltLink("bak", "0")
                )
            ),
            LinkData(
                "pstpht", false, arrayListOf(
                    UltLink("thmnail", "0")
                )
            ),
            LinkData(
                "menu", false, arrayListOf(
                    UltLink("menu", "0"),
                    UltLink("edit", "0"),
                    UltLink("delete", "0"),
                    UltLink("violat", "0")
                )
            ),
            LinkData(
                "poi", false, arrayListOf(
                    UltLink("poibtn", "0")
                )
            ),
            LinkData(
                "dltdlog", false, arrayListOf(
                    UltLink("delete", "0"),
                    UltLink("cancel", "0")
                )
            )
        )
        return PageViewParam(
            "\u30af\u30c1\u30b3\u30df\u5168\u6587\u753b\u9762",
            "ReviewDetail",
            true,
            params,
            linkDataList
        )
    }

    /**
     * Binding waits until the activity exists. BIND_AUTO_CREATE starts the service if it is not
     * already running, and the returned flag is kept in isBound for cleanup.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.apply {
            val intent = Intent(this, ReviewPostService::class.java)
            isBound = bindService(intent, reviewPostConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Fetches comments for the posted place's gid, passing 1 and 5 as the first two arguments. If
     * the response has a self comment, the first one becomes the shown comment and the views are
     * redrawn. An empty result or an error leaves the screen unchanged, because the error handler
     * is empty.
     */
    override fun onCommentPostCompleted(postEntity: ReviewPostRequestEntity) {
        subscriptions.add(ReviewCommentModel(context!!)
            .getCommentsAuth(1, 5, postEntity.gid)
            .subscribe({ response ->
                response.supplementComments?.self?.firstOrNull()?.let { entity ->
                    comment = entity
                    initializeViews()
                }
            }, { }))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The when covers all four origins, so no else branch is needed. Views of other users'
        // reviews get the other-user menu; own reviews and history get the history menu.
        val resId = when (from) {
            From.PLACE_DETAIL, From.REVIEW_LIST -> R.menu.menu_other_user_review
            From.REVIEW_SELF, From.REVIEW_HISTORY -> R.menu.menu_review_comment_history
        }
        inflater.inflate(resId, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_review_detail, container, false)

    /**
     * After a successful delete, the caller is told the id and the screen closes.
     */
    override fun onDeleteCompleted(id: String) {
        listener?.onDeleteCompleted(id)
        finish()
    }

    /**
     * The listener is removed and finished uploads are discarded before unbinding, so the service
     * stops calling back into this fragment once its view is gone.
     */
    override fun onDestroyView() {
        if (isBound) {
            reviewPostService?.removeListener(this)
            reviewPostService?.discardFinishedUploads()
            activity?.unbindService(reviewPostConnection)
        }
        super.onDestroyView()
    }

    /**
     * A delete failure is passed to the caller's listener, and the screen closes as it does on
     * success.
     */
    override fun onError(throwable: Throwable) {
        listener?.onError(throwable)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the report and delete branches set this flag, so only those items are reported as
        // consumed.
        var consumed = false
        when (item.itemId) {
            R.id.review_edit -> {
                customLoggerManager.logClick(
                    "menu",
                    "edit"
                )
                // Opens the post screen for this comment's gid, marked as coming from review
                // detail. A completed post comes back through onCommentPostCompleted while the
                // service is still bound.
                ReviewPostFragment
                    .open(
                        mainActivity!!,
                        ReviewPostEntity(
                            comment.gid ?: "",
                            ReviewPostBundle.From.REVIEW_DETAIL
                        )
                    )
            }
            R.id.review_report -> {
                // The report call is made only while mainActivity is non-null, but the violation
                // click is logged either way.
                mainActivity?.apply {
                    ReviewReportHelper.openReport(this, comment.gid, comment.kuchikomiId, null)
                }
                consumed = true
                customLoggerManager.logClick(
                    "menu",
                    "violat"
                )
            }
            R.id.review_delete -> {
                customLoggerManager.logClick(
                    "menu",
                    "delete"
                )
                // Only the positive button deletes, and only when the comment has a kuchikomiId.
                // Without one, no request is sent and no delete click is logged.
                AlertDialog.Builder(activity)
                    .setMessage(R.string.string_review_delete_dialog)
                    .setNegativeButton(R.string.string_review_delete_dialog_button_cancel) { _, _ ->
                        customLoggerManager.logClick(
                            "dltdlog",
                            "cancel"
                        )
                    }
                    .setPositiveButton(R.string.string_review_delete_dialog_button_delete) { _, _ ->
                        comment.kuchikomiId?.let {
                            // 口コミの削除
                            presenter.deleteReview(it)
                            customLoggerManager.logClick(
                                "dltdlog",
                                "delete"
                            )
                        }
                    }
                    .setCancelable(true)
                    .show()
                consumed = true
            }
        }
        return consumed
    }

    /**
     * The first call only marks the menu as initialized; every later call logs a menu-open click.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isInitMenu) {
            isInitMenu = true
        } else {
            customLoggerManager.logClick(
                "menu",
                "menu"
            )
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Upload progress and completion are not shown on this screen.
     */
    override fun onUploadCompleted() {
    }

    override fun onUploadProgressChanged() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The options menu is requested before binding so the menu callbacks run. If the view has
        // no binding, the method returns early and leaves comment and ult uninitialized.
        setHasOptionsMenu(true)
        binding = DataBindingUtil.bind<FragmentReviewDetailBinding>(view) ?: return
        comment = arguments?.getSerializable(KEY_COMMENT_ENTITY) as CommentEntity
        val ctsid = comment.poiName ?: ""
        val poiName = comment.gid ?: ""
        // Uses the same origin-to-reviewer mapping as getPageViewParam, with PLACE_DETAIL mapped
        // to OTHERS.
        val reviewer = when (from) {
            From.REVIEW_LIST -> ReviewDetailBundle.ReviewerType.OTHERS
            From.REVIEW_SELF -> ReviewDetailBundle.ReviewerType.SELF
            From.REVIEW_HISTORY -> ReviewDetailBundle.ReviewerType.HISTORY
            else -> ReviewDetailBundle.ReviewerType.OTHERS
        }
        val bundle = ReviewDetailBundle.create(ctsid, poiName, reviewer)
        ult = ReviewClickLogger(bundle)
        initializeViews()
    }

    /**
     * Runs from onViewCreated and again after each completed post, so most views get their
     * visibility set explicitly on every call.
     */
    private fun initializeViews() {
        ScreenUtils.setStatusBarMargin(activity, view, R.id.toolbar_layout)
        setToolbarToActionBar(R.id.toolbar_layout, view, true)
        view?.findViewById<Toolbar>(ViewIds.toolbar)?.apply {
            setNavigationOnClickListener {
                customLoggerManager.logClick(
                    "hed",
                    "bak"
                )
                finish()
            }
        }
        val poiGid = comment.gid
        // A comment without a gid gets a disabled place button, because the history click handler
        // below dereferences gid with !!.
        if (poiGid.isNullOrEmpty()) {
            binding.poiLinkButton.apply {
                isEnabled = false
                isClickable = false
            }
        }
        when (from) {
            From.REVIEW_HISTORY -> {
                binding.authorIcon.visibility = View.GONE
                binding.authorName.visibility = View.GONE
                binding.poiName.visibility = View.VISIBLE
                binding.poiLinkButton.visibility = View.VISIBLE
                val isInternalCopyright = comment.copyright?.let {
                    CopyrightChecker.run { it.isYahooLocoCopyright(mainActivity!!) }
                }
                if (isInternalCopyright == true) {
                    binding.copyrightView.visibility = View.GONE
                } else {
                    binding.copyrightView.visibility = View.VISIBLE
                }
                // The guarded listener passes an unlocker, which is released once the place detail
                // has been opened and the click logged.
                ClickListenerUtils.setGuardedClickListener(binding.poiLinkButton) { _, unlocker ->
                    PlaceDetailFragment.open(
                        mainActivity!!,
                        comment.gid!!,
                        DetailCommonBundle.FromType.FROM_REVIEW_FULL
                    )
                    customLoggerManager.logClick(
                        "poi",
                        "poibtn"
                    )
                    unlocker?.unlock()
                }
            }
            else -> {
                // The author icon is loaded at the size given by its own layout params, and the
                // name goes through setTextOrGone.
                binding.authorIcon.visibility = View.VISIBLE
                ViewUtils.loadImageResized(
                    context,
                    binding.authorIcon,
                    comment.authorIcon,
                    binding.authorIcon.layoutParams.width,
                    binding.authorIcon.layoutParams.height
                )
                binding.poiName.visibility = View.GONE
                binding.poiLinkButton.visibility = View.GONE
                ViewUtils.setTextOrGone(binding.authorName, comment.author)
            }
        }
        binding.poiName.text = comment.poiName
        ViewUtils.setTextOrGone(binding.reviewBody, comment.body)
        // The place-detail origin shows the single review date text; every other origin shows the
        // date range text.
        ViewUtils.setTextOrGone(
            binding.reviewDate,
            if (from == From.PLACE_DETAIL) ReviewDateFormatter.run { comment.getReviewDateText(context!!) } else ReviewDateFormatter.run {
                comment.getReviewDateRangeText(context!!)
            }
        )
        // A missing rating hides the whole rating layout; otherwise the value is converted to a
        // double and shown by RatingBinder.
        comment.rating?.let {
            RatingBinder(binding.ratingReviewLayout, binding.ratingBar, binding.ratingText).showRating(it.toDouble())
            it.toDouble()
        } ?: run {
            binding.ratingReviewLayout.visibility = View.GONE
        }
        // The image list is bound only while mainActivity is available. Own reviews and history
        // open images in SELF mode, and all other origins use OTHER.
        mainActivity?.apply {
            ReviewCommentImageBinder(
                view?.findViewById<RecyclerView>(ViewIds.review_image_list),
                false
            ).bind(
                this@ReviewDetailFragment.comment, this,
                null,
                null,
                if (from == From.REVIEW_SELF || from == From.REVIEW_HISTORY) {
                    PlaceDetailImagePageFragment.From.SELF
                } else {
                    PlaceDetailImagePageFragment.From.OTHER
                }
            )
        }
    }
}
