/*
 * Shows a place-detail review module as a list of review rows. doBind clears the container, binds
 * the review button, and adds up to REVIEW_MAX_SIZE rows through add; each row's tag holds its
 * list index. The two onClick overloads use that tag to find the comment again through commentAt.
 * The per-row option icon opens showPopupMenu, and the throttled footer opens the full review
 * list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import app.place.detail.CopyrightChecker.isYahooLocoCopyright
import app.place.detail.ReviewDateFormatter.getReviewDateText

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailReviewCommentsFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewDetailFragment
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentImageBinder
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.apps.map.R

import kotlin.math.min

class Review001Holder(v: View) :
    ModuleHolder(v),
    ClickListenerUtils.ViewClickListener,
    View.OnClickListener {
    /**
     * Receives one inflated row per shown comment; doBind empties it before adding rows so a
     * rebind does not duplicate them.
     */
    private val container: LinearLayout = v.findViewById(LspR.id.poiReviewLinearLayout)
    private val inflater: LayoutInflater = LayoutInflater.from(v.context)
    private val footer: LinearLayout = v.findViewById(LspR.id.poiReviewFooterLayout)
    private val layoutButtonReview: View = v.findViewById(LspR.id.layoutButtonReview)
    /**
     * Replaced on every add call, so after binding it holds the binder of the last row added.
     */
    private lateinit var builder: ReviewCommentImageBinder

    init {
        // The footer is the only view given the throttled listener, which routes its clicks to the
        // single-argument onClick.
        ClickListenerUtils.setThrottledClickListener(footer, this)
    }

    /**
     * Inflates one review row for the comment at the given position, fills its text, icon, rating
     * and images, then appends it to the container.
     */
    private fun add(index: Int, comment: CommentEntity) {
        val view = inflater.inflate(R.layout.poi_module_review_001_item, container, false)
        val root = view.findViewById<RecyclerView>(LspR.id.reviewImageRecyclerView)
        builder = ReviewCommentImageBinder(root)
        ViewUtils.setTextOrGone(view.findViewById(R.id.poi_item_body_text), comment.body)
        // A null or empty icon URL falls back to the bundled profile drawable; otherwise the image
        // is loaded scaled to the ImageView's layout width and height.
        if (comment.authorIcon == null || comment.authorIcon!!.isEmpty()) {
            view.findViewById<ImageView>(LspR.id.authorIconImageView).setImageResource(R.drawable.profile_icon)
        } else {
            ViewUtils.loadImageResized(
                view.context,
                view.findViewById(LspR.id.authorIconImageView),
                comment.authorIcon,
                view.findViewById<ImageView>(LspR.id.authorIconImageView).layoutParams.width,
                view.findViewById<ImageView>(LspR.id.authorIconImageView).layoutParams.height
            )
        }
        ViewUtils.setTextOrGone(view.findViewById(R.id.poi_item_author_text), comment.author)
        ViewUtils.setTextOrGone(view.findViewById(R.id.poi_item_updatedate_text), comment.getReviewDateText(activity!!))

        // コメントメニューの設定
        val optionMenuIcon = view.findViewById<View>(R.id.optionMenuIcon)
        val copyrightLayout = view.findViewById<View>(R.id.copyrightLayout)
        if (comment.copyright?.let { it.isYahooLocoCopyright(activity!!) } ?: false) {
            // The tag is read back in onClick for logging and in showPopupMenu to find the comment
            // to report.
            optionMenuIcon.tag = index
            ClickListenerUtils.setGuardedClickListener(optionMenuIcon, this)
            copyrightLayout.visibility = View.GONE
        } else {
            optionMenuIcon.visibility = View.GONE
            copyrightLayout.visibility = View.VISIBLE
            // Invisible rather than gone, so a missing name still keeps the row's space.
            ViewUtils.setTextOrInvisible(
                view.findViewById(R.id.poi_item_copyright_text),
                comment.copyright?.name
            )
        }
        // A null rating hides the whole rating layout instead of showing an empty bar.
        comment.rating?.toDouble()?.let { rating ->
            RatingBinder(
                view.findViewById(R.id.ratingReviewLayout),
                view.findViewById(R.id.ratingBar),
                view.findViewById(R.id.ratingText)
            ).showRating(rating)
        } ?: run {
            view.findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = View.GONE
        }
        // The row index, e.g. 2 for the third row, lets onClick fetch comments[2] through
        // commentAt.
        view.tag = index
        builder.bind(
            comment,
            activity!!,
            ult,
            customLoggerManager
        )
        ClickListenerUtils.setGuardedClickListener(view, this)
        container.addView(view)
    }

    /**
     * The review button is bound first, so it is updated even when the early return below skips
     * the list.
     */
    override fun doBind(entity: PlaceDetailEntity, moduleEntity: ModuleEntity) {
        container.removeAllViews()
        ReviewButtonPresenter(layoutButtonReview, fragment!!.viewLifecycleOwner)
            .bindModule(activity, entity.result, moduleEntity, ult, customLoggerManager)
        // ログイン中は自分の口コミの取得が終わるまで表示しない
        if (YConnectModel.getInstance().isLoggedIn(inflater.context)) {
            // While the signed-in user's own reviews are still loading, nothing is listed and the
            // footer is left as it was.
            if (!entity.result.selfCommentsLoaded) {
                return
            }
        }
        // This mutable cast removes the user's own review from the module's list in place. Row
        // indices, and later commentAt lookups, therefore refer to the list without it.
        val comments = moduleEntity.contents.comments
        // 自分の口コミは一覧から除く
        comments.firstOrNull { comment ->
            comment.kuchikomiId == entity.result.selfCommentsEntity
                ?.self
                ?.firstOrNull()
                ?.kuchikomiId
        }?.let {
            (comments as MutableList<CommentEntity>).remove(it)
        }
        // With 8 comments this adds rows 0 to 4; with 3 comments it adds rows 0 to 2.
        val count = min(REVIEW_MAX_SIZE, comments.size)
        (0 until count).forEach { index ->
            add(index, comments[index])
        }
        // Checked after the self-review removal, so a list holding only the user's own review
        // hides the footer.
        footer.visibility = if (comments.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun getComments() = moduleEntity?.contents?.comments
    /**
     * A null index yields null; otherwise it indexes the moduleEntity comment list directly.
     */
    private fun commentAt(index: Int?): CommentEntity? = index?.let { getComments()?.get(it) }

    /**
     * Handles guarded clicks from both the per-row option icon and the row itself, told apart by
     * view id.
     */
    override fun onClick(clickedView: View, clickGuard: ClickListenerUtils.ClickGuard?) {
        if (clickedView.id == R.id.optionMenuIcon) {
            showPopupMenu(clickedView, clickGuard)
            customLoggerManager?.logClick("otherrvw", "menu", clickedView.tag as Int)
            return
        }
        commentAt(clickedView.tag as? Int)
            ?.also { comment ->
                comment.poiName = entity?.result?.name
                // Copies the place name and gid onto the comment before it is passed to the detail
                // screen.
                comment.gid = entity?.result?.gid
                activity?.let { activity ->
                    comment.copyright
                        ?.let { copyright ->
                            copyright.isYahooLocoCopyright(activity)
                        }
                        ?.takeIf { it }
                        ?.let {
                            ReviewDetailFragment.open(
                                activity,
                                entity?.result ?: PoiResultEntity(),
                                comment,
                                ReviewDetailFragment.From.PLACE_DETAIL,
                                null
                            )
                        } ?: ExternalUrlOpener.open(activity, comment.url, comment.title, clickGuard)
                    // Rows are logged one-based here (tag + 1), while the menu click above logs
                    // the raw zero-based tag.
                    customLoggerManager?.logClick(
                        "otherrvw",
                        "txt",
                        clickedView.tag as Int + 1,
                        hashMapOf("cp" to (comment.copyright?.name ?: ""))
                    )
                }
                // Releases the guard once handling is done, so later clicks on guarded views are
                // accepted again.
                clickGuard?.unlock()
            }
    }

    /**
     * Builds the themed report menu anchored to the option icon; choosing report opens the report
     * flow for this place's gid and the comment's kuchikomiId.
     */
    private fun showPopupMenu(target: View, clickGuard: ClickListenerUtils.ClickGuard?) {
        val popup = PopupMenu(ContextThemeWrapper(activity, R.style.PopupMenu), target)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_other_user_review, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.review_report -> {
                    val position = target.tag as? Int
                    commentAt(position)?.let { comment ->
                        activity?.let {
                            jp.co.weltalin.android.app.navi.lsp.review.ReviewReportHelper.openReport(
                                it,
                                entity?.result?.gid,
                                comment.kuchikomiId,
                                clickGuard
                            )
                        }
                    }
                    customLoggerManager?.logClick("otherrvw", "violat", 0)
                }
                else -> {
                }
            }
            // Returning true marks every item as handled, including unknown ids.
            true
        }
        // Unlocked before showing the popup, so the guard does not stay held while the menu is
        // open.
        clickGuard?.unlock()
        popup.show()
    }

    /**
     * Footer click: opens the full review list with the module contents, and silently does nothing
     * if the activity or entity is missing.
     */
    override fun onClick(clickedView: View) {
        val activity = activity ?: return
        val entity = entity ?: return
        PlaceDetailReviewCommentsFragment.openWithPoi(
            activity,
            entity.result,
            moduleEntity?.contents,
            entity.result.gid,
            entity.result.name,
            PlaceResultType.getFromTypeString(entity.result.type)
        )

        customLoggerManager?.logClick("allrvw", "allrvw", 0)
    }

    companion object {
        /**
         * Upper bound on rows shown inline; any further comments are reached only through the
         * footer.
         */
        const val REVIEW_MAX_SIZE = 5
    }
}
