/*
 * Binds the review section of a place-detail item from a PoiResultEntity: the average rating, the
 * signed-in user's own review, a help link and a post button. bindData (or bindModule, which
 * forwards to it) stores the activity, place data and logger, and the click handlers later read
 * those fields, so binding must come before any interaction. The own-review menu button opens an
 * edit/delete popup. Delete passes through a confirmation dialog to ReviewCommentPresenter, whose
 * completion callback can return to onDeleteCompleted, which prunes the local comment list and
 * resets the views. The instance observes the lifecycle owner so onDestroy can drop the
 * subscription.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.detail.click.DetailClickTracker
import app.place.detail.ReviewDateFormatter.getReviewDateRangeText
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewCommentPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle.From
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsViewModel
import jp.co.weltalin.android.app.navi.lsp.review.ReviewCommentImageBinder
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.apps.map.R as MapR
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Subscription

class ReviewButtonPresenter(
    view: View,
    lifecycleOwner: LifecycleOwner
) : ClickListenerUtils.ViewClickListener, DefaultLifecycleObserver, ReviewCommentPresenter.DeleteListener {

    private val itemView: View = view

    /**
     * Built lazily on first use, which happens in onDeleteConfirmClick after bindData, so the
     * activity it reads is already set. If the topmost fragment passes the nullable
     * PlaceDetailFragment check, it is cast and receives delete results. For any other fragment
     * type, this presenter receives them instead.
     */
    private val commentPresenter by lazy {
        ReviewCommentPresenter(activity).also { presenter ->
            val fragment = activity?.supportFragmentManager?.fragments?.let { it.lastOrNull() }
            if (fragment is PlaceDetailFragment?) {
                presenter.deleteListener = fragment as PlaceDetailFragment
            } else {
                presenter.deleteListener = this
            }
        }
    }

    private var activity: MainActivity? = null

    private var placeUrl: String? = null

    private var userUrl: String? = null

    private var poiResult: PoiResultEntity? = null

    private var placeType: PlaceResultType? = null

    private var reviewModule: ModuleEntity? = null

    private var selfComment: CommentEntity? = null

    private var comments: MutableList<CommentEntity> = mutableListOf()

    private var detailListener: DetailClickTracker? = null

    private var loggerManager: CustomLoggerManager? = null

    private var subscription: Subscription? = null

    /**
     * The menu button is wired once, at construction, and onClick identifies it by comparing
     * against the same view id. Registering as an observer is what lets onDestroy run.
     */
    init {
        val editButton: ImageView = itemView.findViewById(R.id.selfReviewMenuButton)
        ClickListenerUtils.setGuardedClickListener(editButton, this)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Cancelling only logs the click and leaves the review and the views unchanged.
     */
    private fun onDeleteCancelClick(dialog: DialogInterface, which: Int) {
        loggerManager?.logClick("dltdlog", "cancel", 0)
    }

    /**
     * When no own review is stored, the method returns before logging, so a confirm with nothing
     * selected records nothing and sends no delete.
     */
    private fun onDeleteConfirmClick(dialog: DialogInterface, which: Int) {
        val commentId = selfComment?.kuchikomiId ?: return
        loggerManager?.logClick("dltdlog", "delete", 0)
        commentPresenter.deleteReview(commentId)
    }

    /**
     * The click guard is passed to BrowserFragment.open together with the help URL string. Nothing
     * happens when the activity is null.
     */
    private fun openReviewHelp(activity: MainActivity?, view: View, singleClickStatus: ClickListenerUtils.ClickGuard) {
        activity?.let {
            BrowserFragment.open(it, it.resources.getString(MapR.string.string_url_review_help), singleClickStatus)
        }
    }

    private fun onWritePostClick(view: View) {
        openPostScreen()
    }

    /**
     * An empty PoiResultEntity stands in when no place result is stored, and this presenter is
     * handed to the detail screen. The click is logged as "txt" when the logger's hierarchy is
     * PlaceDetail, otherwise as "full".
     */
    private fun onSelfReviewClick(activity: MainActivity?, presenter: ReviewButtonPresenter, comment: CommentEntity, loggerManager: CustomLoggerManager?, view: View) {
        val poi = poiResult ?: PoiResultEntity()
        ReviewDetailFragment.open(activity!!, poi, comment, ReviewDetailFragment.From.REVIEW_SELF, presenter)
        if (SpaceId.PlaceDetail == loggerManager?.hierarchyId) {
            loggerManager.logClick("slfrvw", "txt", 0)
        } else {
            loggerManager?.logClick("slfrvw", "full", 0)
        }
    }

    /**
     * Switches the card to the "no own review" state: the post button becomes visible and every
     * own-review widget, plus the rating divider, is hidden. It is used when logged out, when
     * there is no own review, and after a delete.
     */
    private fun hideSelfReviewViews() {
        itemView.findViewById<TextView>(R.id.reviewTitleText).visibility = View.GONE
        itemView.findViewById<View>(R.id.reviewRatingDivider).visibility = View.GONE
        itemView.findViewById<DrawableCenterTextView>(R.id.reviewPostButton).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.selfReviewLayout).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.reviewDateText).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.reviewBodyText).visibility = View.GONE
        itemView.findViewById<RecyclerView>(R.id.reviewImageList).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.selfReviewOptionLayout).visibility = View.GONE
    }

    /**
     * Without a bound review module this does nothing. A star value of null or 0.0 counts as no
     * rating and hides the average block. For example, star 3.5 shows the text "3.5", sets the bar
     * to 3.5f and formats the review count into the count string.
     */
    private fun bindRating() {
        val module = reviewModule ?: return
        if (module.contents.star != null && module.contents.star != DEFAULT_VALUE) {
            itemView.findViewById<TextView>(R.id.averageRatingText).text = module.contents.star.toString()
            itemView.findViewById<RatingBarVectorFix>(R.id.averageRatingBar).rating = module.contents.star!!.toFloat()
            itemView.findViewById<TextView>(R.id.reviewCountText).text = activity?.resources?.getString(MapR.string.fragment_place_review_count_text, module.contents.review)
        } else {
            itemView.findViewById<LinearLayout>(R.id.averageRatingLayout).visibility = View.GONE
            itemView.findViewById<View>(R.id.reviewRatingDivider).visibility = View.GONE
        }
    }

    /**
     * Like hideSelfReviewViews, but it also hides the post button and leaves the rating divider
     * alone. It runs when the result says posting is not offered here.
     */
    private fun hideCommentViews() {
        itemView.findViewById<DrawableCenterTextView>(R.id.reviewPostButton).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.reviewTitleText).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.selfReviewLayout).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.reviewDateText).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.reviewBodyText).visibility = View.GONE
        itemView.findViewById<RecyclerView>(R.id.reviewImageList).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.selfReviewOptionLayout).visibility = View.GONE
    }

    /**
     * Recomputed on every read, so a login change between binds is picked up.
     */
    private val isLoggedIn: Boolean
        get() = YConnectModel.getInstance().isLoggedIn(activity)

    /**
     * An empty gid is sent when no place result is stored. The entry point is PLACE_DETAIL only
     * when the logger's hierarchy is PlaceDetail, otherwise REVIEW_LIST.
     */
    private fun openPostScreen() {
        val healthActivity = activity ?: return
        ReviewPostFragment.open(healthActivity, ReviewPostEntity(poiResult?.gid ?: "", if (SpaceId.PlaceDetail == loggerManager?.hierarchyId) From.PLACE_DETAIL else From.REVIEW_LIST))
    }

    /**
     * The popup uses a themed context wrapper. Its item listener is attached after show, which
     * still takes effect because item taps come later.
     */
    private fun showPopupMenu(view: View) {
        val popupMenu = PopupMenu(ContextThemeWrapper(activity, MapR.style.PopupMenu), view)
        popupMenu.menuInflater.inflate(MapR.menu.menu_self_review, popupMenu.menu)
        popupMenu.show()
        popupMenu.setOnMenuItemClickListener { onPopupMenuItemSelected(this, it) }
    }

    /**
     * Every item, including unrecognised ones, returns true, so the menu treats the tap as
     * handled. Edit opens the post screen with the own review's gid rather than the place result's
     * gid.
     */
    private fun onPopupMenuItemSelected(presenter: ReviewButtonPresenter, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            MapR.id.review_delete -> {
                AlertDialog.Builder(presenter.activity)
                    .setMessage(MapR.string.string_review_delete_dialog)
                    .setNegativeButton(MapR.string.string_review_delete_dialog_button_cancel, DialogInterface.OnClickListener { dialog, which -> presenter.onDeleteCancelClick(dialog, which) })
                    .setPositiveButton(MapR.string.string_review_delete_dialog_button_delete, DialogInterface.OnClickListener { dialog, which -> presenter.onDeleteConfirmClick(dialog, which) })
                    .setCancelable(true)
                    .show()
                // This logs opening the dialog, not the deletion itself. The actual delete is
                // logged in onDeleteConfirmClick.
                presenter.loggerManager?.logClick("slfrvw", "delete", 0)
            }
            MapR.id.review_edit -> {
                ReviewPostFragment.open(
                        presenter.activity!!,
                        ReviewPostEntity(
                                presenter.selfComment?.gid.orEmpty(),
                                if (SpaceId.PlaceDetail == presenter.loggerManager?.hierarchyId) From.PLACE_DETAIL else From.REVIEW_LIST
                        ))
                presenter.loggerManager?.logClick("slfrvw", "edit", 0)
            }
        }
        return true
    }

    /**
     * Releases the stored Rx subscription, if there is one, when the lifecycle owner is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        subscription?.unsubscribe()
    }

    /**
     * The fields are assigned first because bindRating, the click handlers and openPostScreen all
     * read them. The whole item is hidden for the HOSPITAL and ADDRESS place types.
     */
    fun bindData(activity: MainActivity?, placeUrl: String?, userUrl: String?, typeName: String, poiResult: PoiResultEntity?, listener: DetailClickTracker?, loggerManager: CustomLoggerManager?) {
        this.activity = activity
        this.placeUrl = placeUrl
        this.userUrl = userUrl
        this.placeType = PlaceResultType.getFromTypeString(typeName)
        detailListener = listener
        this.loggerManager = loggerManager
        this.poiResult = poiResult
        val hidden = this.placeType == PlaceResultType.HOSPITAL || this.placeType == PlaceResultType.ADDRESS
        itemView.visibility = if (hidden) View.GONE else View.VISIBLE
        // The rating comes from the first TITLE_001 module. When there is none, reviewModule keeps
        // whatever an earlier bind stored.
        poiResult?.modules?.firstOrNull { it.type == PlaceDetailModule.TITLE_001.type }?.let {
            reviewModule = it
            bindRating()
        }
        // The own-review card is shown only when the user is logged in and the result's self list
        // has a first entry. Otherwise the card falls back to the post-button state.
        if (isLoggedIn) {
            val selfComment = poiResult?.selfCommentsEntity?.self?.let { it.firstOrNull() }
            if (selfComment != null) {
                this.selfComment = selfComment
                itemView.findViewById<LinearLayout>(R.id.selfReviewLayout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.reviewTitleText).text = activity?.resources?.getText(MapR.string.fragment_place_review_your_review)
                itemView.findViewById<DrawableCenterTextView>(R.id.reviewPostButton).visibility = View.GONE
                // A null or empty icon URL shows the default profile drawable. Otherwise the image
                // is loaded at the icon view's layout width and height.
                if (selfComment.authorIcon.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(R.id.authorIconImage).setImageResource(MapR.drawable.profile_icon)
                } else {
                    ViewUtils.loadImageResized(itemView.context, itemView.findViewById<ImageView>(R.id.authorIconImage), selfComment.authorIcon, itemView.findViewById<ImageView>(R.id.authorIconImage).layoutParams.width, itemView.findViewById<ImageView>(R.id.authorIconImage).layoutParams.height)
                }
                ViewUtils.setTextOrGone(itemView.findViewById<TextView>(R.id.authorNameText), selfComment.author)
                ViewUtils.setTextOrGone(itemView.findViewById<TextView>(R.id.reviewBodyText), selfComment.body)
                ViewUtils.setTextOrGone(itemView.findViewById<TextView>(R.id.reviewDateText), selfComment.getReviewDateRangeText(activity!!))
                val rating = selfComment.rating
                // The rating row is shown only for a non-null rating, and RatingBinder fills in
                // the bar and its text.
                if (rating != null) {
                    val ratingBinder = RatingBinder(itemView.findViewById<LinearLayout>(R.id.ratingReviewLayout), itemView.findViewById<RatingBarVectorFix>(R.id.ratingBar), itemView.findViewById<TextView>(R.id.ratingText))
                    ratingBinder.showRating(rating)
                    itemView.findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = View.GONE
                }
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.reviewImageList)
                ReviewCommentImageBinder(recyclerView, true, true).bind(selfComment, activity, null, null, PlaceDetailImagePageFragment.From.SELF)
                // Tapping the review body opens the detail screen for this specific comment, which
                // the lambda captures.
                itemView.findViewById<LinearLayout>(R.id.selfReviewContentLayout).setOnClickListener {
                    onSelfReviewClick(activity, this, selfComment, loggerManager, it)
                }
            } else {
                hideSelfReviewViews()
            }
        } else {
            hideSelfReviewViews()
        }

        // Runs after the login branch, so a true commentPosting overrides it and hides the post
        // button and own-review views even when an own review was just bound.
        if (poiResult?.commentPosting == true) {
            hideCommentViews()
        }
        // The help row appears only when the REVIEW_001 module holds a comment whose id differs
        // from the stored selfComment field. For example, if the only comment has the user's own
        // id, firstOrNull returns null and the row is hidden.
        poiResult?.modules?.firstOrNull { it.type == PlaceDetailModule.REVIEW_001.type }?.let {
            comments = it.contents.comments as MutableList<CommentEntity>
            val comment = it.contents.comments.firstOrNull { comment -> comment.kuchikomiId != selfComment?.kuchikomiId }
            if (comment == null) {
                itemView.findViewById<LinearLayout>(R.id.reviewHelpLayout).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.reviewHelpLayout).visibility = View.VISIBLE
                ClickListenerUtils.setGuardedClickListener(itemView.findViewById<ImageView>(R.id.reviewHelpButton), ClickListenerUtils.ViewClickListener {
                    view, singleClickStatus -> openReviewHelp(activity, view, singleClickStatus)
                })
            }
        }
        // Set on every bind, replacing the previous listener, so the post screen always reads the
        // latest poiResult and logger.
        itemView.findViewById<DrawableCenterTextView>(R.id.reviewPostButton).setOnClickListener { onWritePostClick(it) }
    }

    /**
     * Takes the place and user URLs from the module's contents and the type name from the entity.
     */
    fun bindModule(activity: MainActivity?, entity: PoiResultEntity, module: ModuleEntity, listener: DetailClickTracker?, loggerManager: CustomLoggerManager?) {
        this.bindData(activity, module.contents.placeUrl, module.contents.userUrl, entity.type, entity, listener, loggerManager)
    }

    /**
     * Only the own-review menu button is handled here. The guard is unlocked right after the popup
     * is shown, so the button accepts taps again.
     */
    override fun onClick(v: View, singleClickStatus: ClickListenerUtils.ClickGuard) {
        if (v == itemView.findViewById<ImageView>(R.id.selfReviewMenuButton)) {
            showPopupMenu(v)
            singleClickStatus.unlock()
            loggerManager?.logClick("slfrvw", "menu", 0)
        }
    }

    /**
     * Only the first comment with a matching id is removed. The break stops the loop immediately
     * after the removal, because iterating further over the modified list would throw
     * ConcurrentModificationException. bindRating then re-reads the stored module, and the shared
     * SelfCommentsViewModel value is cleared to null with setValue, which LiveData requires on the
     * main thread.
     */
    override fun onDeleteCompleted(id: String) {
        for (comment in comments) {
            if (comment.kuchikomiId == id) {
                comments.remove(comment)
                break
            }
        }
        hideSelfReviewViews()
        bindRating()
        activity?.let { ViewModelProviders.of(it).get(SelfCommentsViewModel::class.java).selfComments.setValue(null) }
    }

    /**
     * Delete errors are ignored here, so the views keep showing the review.
     */
    override fun onError(exception: Throwable) {
        // NO OPERATION
    }

    companion object {

        /**
         * A star average equal to this is treated the same as a missing rating in bindRating.
         */
        private const val DEFAULT_VALUE = 0.0
    }
}
