/*
 * A RecyclerView adapter that lists a place's review comments, with a review-button row at adapter
 * position 0 when the result type is not HOSPITAL or ADDRESS. The shared comments list is changed
 * in place: the entry matching the user's own review id is removed at construction and again on
 * notifyData. Each row's view type comes from the comment's viewType. Type 0 is bound by
 * CommentViewHolder and type 1 is a loading row. Any other value, including the Int.MIN_VALUE
 * given to the header slot, gets the button layout driven by ReviewButtonPresenter. adjustPosition
 * converts between adapter positions and comment indexes throughout.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.favorite.DetailCommonBundleHolder
import app.place.detail.CopyrightChecker.isYahooLocoCopyright
import app.place.detail.ReviewDateFormatter.getReviewDateRangeText
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewCommentPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewDetailFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentImageBinder
import jp.co.weltalin.android.app.navi.lsp.review.ReviewReportHelper
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders.ReviewButtonPresenter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * The adapter does not copy comments, so callers that change that list must call notifyData
 * afterwards.
 */
class PlaceDetailReviewListAdapter (
    private val activity: MainActivity,
    private val entity: PoiResultEntity?,
    private val comments: MutableList<CommentEntity>,
    private val lifecycleOwner: LifecycleOwner,
    private val placeUrl: String?,
    private val userUrl: String?,
    private val type: PlaceResultType,
    private val customLoggerManager: CustomLoggerManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * The position passed is the comment index, with the header offset already removed.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, comment: CommentEntity)
    }

    /**
     * While this is null, clicks handled by the adapter's onClick are dropped.
     */
    private var itemClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * Held only between attach and detach, so that onClick can turn a clicked child view into a
     * position.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * One holder with a null bundle, created on first use and shared by every comment row, its
     * image binder and the button row.
     */
    private val ult: DetailCommonBundleHolder by lazy {
         DetailCommonBundleHolder(DetailCommonBundle(null))
    }

    /**
     * Fixed at construction; it decides both the extra item in getItemCount and the offset in
     * adjustPosition.
     */
    private val hasReviewButton = type != PlaceResultType.HOSPITAL && type != PlaceResultType.ADDRESS

    /**
     * Filtering before the first layout keeps the user's own review out of the initial list.
     */
    init {
        filterCommentsList()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Maps an adapter position to a comment index. With the button row, position 0 gives -1 (the
     * header) and position 3 gives comment 2. Without it the position is returned unchanged.
     */
    private fun adjustPosition(position: Int): Int {
        return if (hasReviewButton) {
            position -1
        } else {
            position
        }
    }

    // 自分自身が投稿したレビューと同じcomment-idのものをリストからはずす
    fun filterCommentsList() {
        // When there is no self comment, the id compared against is null, so the first comment
        // whose kuchikomiId is also null matches. Only the first match is removed.
        val targetYsid = comments.firstOrNull { comment ->
            comment.kuchikomiId == entity?.selfCommentsEntity?.self?.firstOrNull()?.kuchikomiId
        }
        targetYsid?.let {
            comments.remove(it)
        }
    }

    /**
     * For example, 5 comments with the button row give 6 items.
     */
    override fun getItemCount(): Int {
        return if (hasReviewButton) {
            comments.size + 1
        } else {
            comments.size
        }
    }

    /**
     * With the button row, position 0 adjusts to -1 and gets Int.MIN_VALUE, which
     * onCreateViewHolder and onBindViewHolder route to their else branches.
     */
    override fun getItemViewType(position: Int): Int {
        val adjustedPosition = adjustPosition(position)
        return if (adjustedPosition >= 0) {
            comments[adjustedPosition].viewType
        } else {
            Int.MIN_VALUE
        }
    }

    /**
     * Binds one comment row. The activity and comment are lateinit and set in bind, so the click
     * handlers and the lazy presenter need bind to have run first.
     */
    private class CommentViewHolder(val view: View,
                                  val ult: DetailCommonBundleHolder,
                                  val customLoggerManager: CustomLoggerManager,
                                  private val entity: PoiResultEntity?) : RecyclerView.ViewHolder(view),
        ClickListenerUtils.ViewClickListener,
        ReviewCommentPresenter.DeleteListener {

        private val bodyText = view.findViewById<TextView>(LspR.id.poi_item_body_text)
        private val authorText = view.findViewById<TextView>(LspR.id.poi_item_author_text)
        private val updateDateText = view.findViewById<TextView>(LspR.id.poi_item_updatedate_text)
        private val copyrightLayout = view.findViewById<LinearLayout>(LspR.id.copyrightLayout)
        private val copyrightText = view.findViewById<TextView>(LspR.id.poi_item_copyright_text)
        private val ratingBarViewLayout = view.findViewById<LinearLayout>(LspR.id.rating_bar_layout)
        private val userIconImageView = view.findViewById<ImageView>(LspR.id.user_icon_image)
        private val ratingBar = view.findViewById<RatingBarVectorFix>(LspR.id.rating_bar)
        private val ratingText = view.findViewById<TextView>(LspR.id.rating_text)
        private val reviewImageLayout = view.findViewById<RecyclerView>(LspR.id.review_image_layout)
        private val optionMenuIcon = view.findViewById<ImageView>(LspR.id.optionMenuIcon)
        private val builder = ReviewCommentImageBinder(reviewImageLayout)

        /**
         * Built on the first row click, reading the activity set by bind. This holder is
         * registered as its delete listener, whose callbacks do nothing.
         */
        private val presenter by lazy {
            val presenter = ReviewCommentPresenter(activity)
            presenter.deleteListener = this
            presenter
        }

        private lateinit var commentEntity: CommentEntity
        private lateinit var activity: MainActivity

        fun bind (commentEntity: CommentEntity, activity: MainActivity) {
            this.activity = activity
            this.commentEntity = commentEntity
            itemView.setOnClickListener {
                if (commentEntity.copyright?.let { copyright ->
                        copyright.isYahooLocoCopyright(activity)
                    } == true) {
                    // The POI name and gid are written onto the comment object itself before it is
                    // handed to the fragment.
                    commentEntity.poiName = entity?.name
                    commentEntity.gid = entity?.gid
                    ReviewDetailFragment.open(
                        activity,
                        entity ?: PoiResultEntity(),
                        commentEntity,
                        ReviewDetailFragment.From.REVIEW_LIST,
                        presenter.deleteListener
                    )
                } else {
                    ExternalUrlOpener.open(activity, commentEntity.url, commentEntity.title, null)
                }

                customLoggerManager.logClick(
                    "otherrvw",
                    "full",
                    adapterPosition.toString(),
                    hashMapOf(
                        "cp" to (commentEntity.copyright?.name
                            ?: ""))
                )
            }
            // `isEmpty() != false` is true for both a null and an empty icon string, and either
            // shows the default profile icon.
            if (commentEntity.authorIcon?.isEmpty() != false) {
                view.findViewById<ImageView>(LspR.id.user_icon_image).setImageResource(R.drawable.profile_icon)
            } else {
                ViewUtils.loadImageResized(
                    userIconImageView.context,
                    userIconImageView,
                    commentEntity.authorIcon,
                    userIconImageView.layoutParams.width,
                    userIconImageView.layoutParams.height
                )
            }
            ViewUtils.setTextOrGone(bodyText, commentEntity.body)
            ViewUtils.setTextOrGone(authorText, commentEntity.author)
            ViewUtils.setTextOrGone(updateDateText, commentEntity.getReviewDateRangeText(activity))

            if (commentEntity.copyright?.let { copyright ->
                    copyright.isYahooLocoCopyright(activity)
                } == true) {
                copyrightLayout.visibility = View.GONE
                optionMenuIcon.visibility = View.VISIBLE
                // onClick reads this tag back as an Int for its log entry.
                optionMenuIcon.tag = adapterPosition
                ClickListenerUtils.setGuardedClickListener(optionMenuIcon, this)
            } else {
                optionMenuIcon.visibility = View.GONE
                copyrightLayout.visibility = View.VISIBLE
                copyrightText.tag = adapterPosition
                ViewUtils.setTextOrInvisible(copyrightText, commentEntity.copyright?.name)
            }

            // Without a rating the whole rating layout is hidden.
            commentEntity.rating?.let {
                val rating = it.toDouble()
                RatingBinder(ratingBarViewLayout, ratingBar, ratingText).showRating(rating)
            } ?: run {
                ratingBarViewLayout.visibility = View.GONE
            }
            view.tag = adapterPosition
            // The adapter position is passed as the index used by the image binder.
            builder.bind(commentEntity, activity, ult, customLoggerManager, index = adapterPosition)
        }

        /**
         * The guard is unlocked as soon as the menu is shown, not after an item is picked. The
         * report action also receives the guard.
         */
        private fun showPopupMenu(view: View, guard: ClickListenerUtils.ClickGuard?) {
            val popupMenu = PopupMenu(ContextThemeWrapper(activity, R.style.PopupMenu), view)
            val inflater = popupMenu.menuInflater

            inflater.inflate(R.menu.menu_other_user_review, popupMenu.menu)
            popupMenu.show()
            // Returning true for every item marks each selection as handled, even ids other than
            // review_report.
            popupMenu.setOnMenuItemClickListener { item : MenuItem ->
                when (item.itemId) {
                    R.id.review_report -> {
                        ReviewReportHelper.openReport(activity,  commentEntity.gid, commentEntity.kuchikomiId, guard)
                        customLoggerManager.logClick("otherrvw", "violat", 0)
                    }
                }
                true
            }
            guard?.unlock()
        }

        /**
         * Only the option menu icon is handled. Its tag was set to the adapter position in bind.
         */
        override fun onClick(view: View, guard: ClickListenerUtils.ClickGuard?) {
            when(view.id) {
                R.id.optionMenuIcon -> {
                    showPopupMenu(view, guard)
                    customLoggerManager.logClick("otherrvw", "menu", view.tag as Int)
                }
            }
        }

        override fun onDeleteCompleted(id: String) {}

        override fun onError(exception: Throwable) {}
    }

    /**
     * Maps the view type to a layout: 0 is a comment row, 1 is a loading row, and any other value
     * is the review-button row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder =
        when(viewType) {
            0 -> {
                val view: View = inflater.inflate(
                    R.layout.poi_module_review_001_item,
                    parent,
                    false
                )
                CommentViewHolder(
                    view,
                    ult,
                    customLoggerManager,
                    entity
                )
            }
            // The loading row is left alone by onBindViewHolder.
            1 -> {
                ViewHolder(
                    inflater.inflate(
                        R.layout.item_common_loading,
                        parent,
                        false
                    )
                )
            }
            else -> {
                val view: View = inflater.inflate(
                    R.layout.poi_module_review_001_item_button,
                    parent,
                    false
                )
                ViewHolder(
                    view
                )
            }
        }

    /**
     * Comment rows read the list at the adjusted index. The button row gets a new
     * ReviewButtonPresenter on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            0  -> {
                (holder as CommentViewHolder).bind(comments[adjustPosition(position)], activity)
            }
            1 -> { }
            else -> {
                ReviewButtonPresenter(
                    holder.itemView,
                    lifecycleOwner
                ).bindData(
                    activity,
                    placeUrl,
                    userUrl,
                    type.typeString,
                    entity,
                    ult,
                    customLoggerManager
                )
            }
        }
    }

    /**
     * Filters again before the full refresh, so a self review added to the list since the last
     * filter is dropped.
     */
    fun notifyData() {
        filterCommentsList()
        notifyDataSetChanged()
    }

    /**
     * A plain holder used for the loading row and the button row.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * getChildAdapterPosition returns -1 for an unknown view. That becomes -2 with the button row,
     * or stays -1 without it, and the header becomes -1. All of these fail the check, so no
     * comment index is read.
     */
    override fun onClick(v: View) {
        recyclerView?.let { recyclerView ->
            val position = adjustPosition(recyclerView.getChildAdapterPosition(v))
            if (position >= 0) {
                itemClickListener?.onItemClick(v, position, comments[position])
            }
        }
    }

    /**
     * Dropping the reference means onClick does nothing while the adapter is detached.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
