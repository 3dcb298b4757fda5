/*
 * Shows the signed-in user's review history as a list, one inflated row per CommentEntity, and
 * routes each row's taps to the review detail screen or to an edit/delete menu. The adapter only
 * creates holders and passes each entity plus the activity to CommentViewHolder.bind. Bind fills
 * the title, body, date, rating, evidence and image views, then wires the row and option-icon
 * clicks. Deletion goes through ReviewCommentPresenter, and each user step is logged through
 * ReviewCommentHistoryUlt.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.place.detail.ReviewDateFormatter
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewCommentPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.ClickGuard
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.ViewClickListener
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ReviewCommentHistoryListAdapter(
    private val activity: MainActivity,
    private val comments: List<CommentEntity>,
    private val presenter: ReviewCommentPresenter,
    private val ult: ReviewCommentHistoryUlt,
    private val customLoggerManager: CustomLoggerManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the activity once so every row is inflated with its theme.
     */
    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * Holds the RecyclerView only between attach and detach, so the adapter keeps no reference
     * after it is removed.
     */
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The cast holds because onCreateViewHolder builds nothing but CommentViewHolder, with a
     * single view type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as CommentViewHolder).bind(comments[position], activity)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies layout params.
        val v = inflater.inflate(R.layout.item_review_comment_history_list, viewGroup, false)
        return CommentViewHolder(v, presenter, ult, customLoggerManager)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    private class CommentViewHolder(
        itemView: View,
        private val presenter: ReviewCommentPresenter,
        private val ult: ReviewCommentHistoryUlt,
        private val customLoggerManager: CustomLoggerManager
    ) : RecyclerView.ViewHolder(itemView), ViewClickListener {
        private val titleText: TextView = itemView.findViewById(ViewIds.titleText)
        private val bodyText: TextView = itemView.findViewById(ViewIds.bodyText)
        private val updateDateText: TextView = itemView.findViewById(ViewIds.updatedateText)
        private val ratingBarViewLayout: LinearLayout = itemView.findViewById(ViewIds.ratingBarViewLayout)
        private val ratingBar: RatingBarVectorFix = itemView.findViewById(ViewIds.ratingBar)
        private val ratingText: TextView = itemView.findViewById(ViewIds.ratingText)
        private val reviewImageLayout: RecyclerView = itemView.findViewById(ViewIds.reviewImageLayout)
        private val optionMenuIcon: ImageView = itemView.findViewById(ViewIds.optionMenuIcon)
        private val builder: ReviewCommentImageBinder = ReviewCommentImageBinder(reviewImageLayout)
        private val evidenceLayout: LinearLayout = itemView.findViewById(ViewIds.evidenceLayout)
        private val evidenceProviderName: TextView = itemView.findViewById(ViewIds.evidenceProviderName)
        private val evidenceUsedAt: TextView = itemView.findViewById(ViewIds.evidenceUsedAt)
        /**
         * Both lateinit fields are first set in bind. showPopupMenu reads them, which is safe
         * because the icon listener that opens it is also set in bind.
         */
        private lateinit var activity: MainActivity
        private lateinit var commentEntity: CommentEntity

        private fun showPopupMenu(v: View) {
            val wrapper = ContextThemeWrapper(activity, R.style.PopupMenu)
            val popupMenu = PopupMenu(wrapper, v)
            popupMenu.menuInflater.inflate(R.menu.menu_review_comment_history, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.review_delete -> {
                        // Deletion needs a confirmation dialog, and the presenter is only called
                        // from its positive button.
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.string_review_delete_dialog)
                            .setNegativeButton(R.string.string_review_delete_dialog_button_cancel) { dialog, which -> ult.logAlertCancel() }
                            .setPositiveButton(R.string.string_review_delete_dialog_button_delete) { dialog, which ->
                                val reviewId = commentEntity.kuchikomiId
                                // The id is read when the button is pressed, so an entity without
                                // a kuchikomiId closes the dialog with no delete request and no OK
                                // log.
                                if (reviewId != null) {
                                    presenter.deleteReview(reviewId)
                                    ult.logAlertOk()
                                }
                            }
                            .setCancelable(true)
                            .show()
                        // Logged as soon as the dialog opens, before the user picks cancel or
                        // delete.
                        ult.logRemoveAction()
                    }
                    R.id.review_edit -> {
                        ReviewPostFragment.open(
                            activity,
                            ReviewPostEntity(
                                commentEntity.gid ?: "", ReviewPostBundle.From.REVIEW_HISTORY
                            )
                        )
                        ult.logEditAction()
                    }
                }
                // Returning true marks every item click as handled, including ids matched by
                // neither branch.
                true
            }
            popupMenu.show()
        }

        fun bind(commentEntity: CommentEntity?, activity: MainActivity) {
            // A null entity leaves the holder as it was and sets no listeners.
            if (commentEntity == null) return
            this.activity = activity
            this.commentEntity = commentEntity

            itemView.setOnClickListener {
                // position is zero-based, so the third row (position 2) logs index 3, the same
                // one-based numbering logCommentViews uses.
                ult.logReviewItem(position + 1)
                ReviewDetailFragment.open(
                    activity,
                    PoiResultEntity(),
                    commentEntity,
                    ReviewDetailFragment.From.REVIEW_HISTORY,
                    presenter.deleteListener
                )
            }

            ViewUtils.setTextOrGone(titleText, commentEntity.poiName)
            ViewUtils.setTextOrGone(bodyText, commentEntity.body)
            ViewUtils.setTextOrGone(
                updateDateText,
                ReviewDateFormatter.run { commentEntity.getReviewDateRangeText(activity) }
            )

            // Reset on every bind because holders are recycled. The image binder is called only
            // when this comment has at least one image.
            reviewImageLayout.visibility = View.GONE
            val rating = commentEntity.rating
            // With no rating, the whole rating row is hidden rather than shown empty.
            if (rating != null) {
                val binder = RatingBinder(ratingBarViewLayout, ratingBar, ratingText)
                binder.showRating(rating.toDouble())
            } else {
                ratingBarViewLayout.visibility = View.GONE
            }

            // Hidden first and made visible only inside the let, so a recycled row never keeps the
            // evidence of an earlier comment.
            evidenceLayout.visibility = View.GONE
            commentEntity.evidence?.let { data ->
                val format = activity.getString(R.string.fragment_place_review_evidence_title)
                // Plain text replacement of the literal markers, not String.format: a template "%1
                // / %2" with provider "A" and action "B" becomes "A / B".
                val formatProvider = format.replace("%1", data.evidenceProviderName)
                val formatProviderAction = formatProvider.replace("%2", data.actionTypeName)
                evidenceProviderName.text = formatProviderAction
                evidenceUsedAt.text = "${DateTimeUtil.formatYearMonth(data.usedAt)} ${activity.getString(R.string.fragment_place_review_evidence_used)}"
                evidenceLayout.visibility = View.VISIBLE
            }

            // 画像一覧.
            if (commentEntity.images.isNullOrEmpty() != true) {
                builder.bind(commentEntity, activity, null, customLoggerManager, PlaceDetailImagePageFragment.From.SELF)
            }

            // The tag stores the position at bind time.
            optionMenuIcon.tag = position
            ClickListenerUtils.setGuardedClickListener(optionMenuIcon, this)
        }

        override fun onClick(v: View, guard: ClickGuard?) {
            val id = v.id
            // Only the option icon is registered with this listener, so other views never reach
            // here.
            if (id == R.id.optionMenuIcon) {
                showPopupMenu(v)
                // Releases the guard handed in by the guarded listener once the popup is up.
                guard?.unlock()
                ult.logReviewMenu()
            }
        }
    }
}
