/*
 * Holds the state of one review being written or edited for a place and turns it into a request
 * for a background service. loadReviewPrepare fetches the prepare data, seeds text, rating and
 * photos from the latest existing comment, then recomputes whether the next step is allowed and
 * notifies the listener. User input arrives through the setters and keyword toggles. When a
 * comment already exists, hasUnsavedChanges and updateNextStepState compare that input against it.
 * startReviewPostService packs everything into an Intent through putRequestExtras, starts the
 * service and reports completion. Campaign URL and limits come from an override set beforehand,
 * otherwise from campaign activity and whether a comment exists.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.content.Context
import android.content.Intent
import java.io.Serializable
import rx.Observable
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.models.ReviewPhotoUtil
import jp.co.weltalin.android.app.navi.lsp.review.CampaignUrlPresenter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewKeywordListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostPageType
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPrepareCommentEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPrepareEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoViewModel

class ReviewPostPresenter(
    private val context: Context,
    private val reviewCommentModel: ReviewCommentModel,
    private val photosViewModel: TaggingPhotoViewModel,
    private val campaignUrlPresenter: CampaignUrlPresenter,
) : ReviewKeywordListAdapter.KeywordSelectListener {

    /**
     * Load results arrive through the success and error callbacks, step changes through
     * updateNextStepState, and completion right after the service is started.
     */
    interface PresenterListener {
        fun onChangeCanNextStep(canNextStep: Boolean)
        fun onSuccessPrepareResult()
        fun onErrorPrepareResult()
        fun onCompletePostReview()
    }

    var listener: PresenterListener? = null
    /**
     * Null until loadReviewPrepare succeeds; while null, the getters fall back to "" or false,
     * except hasPostedComment, which returns true.
     */
    private var prepareEntity: ReviewPrepareEntity? = null
    private var content: String = ""
    /**
     * Written only in the edit branch of updateNextStepState; once true, both that method and
     * hasUnsavedChanges use their new-review branch.
     */
    private var canNextStep: Boolean = false
    private var rating: Float = 0f
    /**
     * Filled by setPhotos; the photo checks in this class read photosViewModel.photos rather than
     * this list.
     */
    private val photos = mutableListOf<TaggingPhotoEntity>()
    private val removedPhotoIds = mutableListOf<String>()
    private val selectedKeywordIds = mutableListOf<String>()
    var pageType: ReviewPostPageType = ReviewPostPageType.KEYWORD
    private var overrideUrl: String? = null
    private var campaignType: CampaignUrlPresenter.CampaignType? = null

    /**
     * The last prepared comment defines edit mode; it is null when nothing is loaded or the list
     * is empty.
     */
    private fun getLatestComment(): ReviewPrepareCommentEntity? {
        return prepareEntity?.comments?.lastOrNull()
    }

    // ========== Getter ==========
    fun getGid(): String = prepareEntity?.poi?.gid ?: ""
    fun getPoiName(): String = prepareEntity?.poi?.name ?: ""
    fun getPoiType(): String = prepareEntity?.poi?.type ?: ""
    fun getContent(): String = content
    fun getPhotos(): List<TaggingPhotoEntity> = photos
    fun getRemovedPhotoIds(): List<String> = removedPhotoIds
    fun getSelectedKeywordIds(): MutableList<String> = selectedKeywordIds
    fun getRating(): Float = rating
    fun getPrepareEntity(): ReviewPrepareEntity? = prepareEntity

    private fun isPovTarget(): Boolean = prepareEntity?.poi?.isPovTarget ?: false

    fun isCampaignTarget(): Boolean = prepareEntity?.poi?.isCampaignTarget ?: false

    fun isCategoryCampaignTarget(): Boolean = prepareEntity?.poi?.isCategoryCampaignTarget ?: false

    /**
     * An override URL wins; otherwise the resolved type picks the URL, and NONE gives null.
     */
    fun getCampaignUrl(): String? {
        overrideUrl?.let { return it }

        val type = resolveCampaignType()
        return when (type) {
            CampaignUrlPresenter.CampaignType.CATEGORY -> campaignUrlPresenter.getCategoryCampaignUrl()
            CampaignUrlPresenter.CampaignType.REGULAR -> campaignUrlPresenter.getRegularCampaignUrl()
            else -> null
        }
    }

    /**
     * 0 for non-campaign places or when editing; otherwise ReviewPhotoUtil derives the value from
     * photo presence and text length.
     */
    fun getCampaignCharLimit(): Int {
        if (!isCampaignTarget() || hasComment()) return 0
        return ReviewPhotoUtil.getReviewPhotoScore(hasPhotos(), content.length)
    }

    fun getCampaignCharCount(): Int {
        if (!isCampaignTarget() || hasComment()) return 0
        return ReviewPhotoUtil.getReviewPhotoLevel(hasPhotos(), content.length)
    }

    fun getGuidelineUrl(): String? = prepareEntity?.guideline?.url

    fun hasCategoryCampaign(): Boolean = isCategoryCampaignTarget()

    fun hasComment(): Boolean = getLatestComment() != null

    fun hasPhotos(): Boolean = (photosViewModel.photos.value?.size ?: 0) > 0

    fun hasPostedComment(): Boolean = prepareEntity?.user?.hasPostedComment ?: true

    /**
     * Needed only for a new review on a place with at least one keyword category.
     */
    fun isKeywordSelectionNeeded(): Boolean {
        return !hasComment() && !prepareEntity?.poi?.keywordCategories.isNullOrEmpty()
    }

    /**
     * For a new review, any rating above 0, any text, any view-model photo or any selected keyword
     * counts as unsaved.
     */
    fun hasUnsavedChanges(): Boolean {
        // 未保存の状態かを判定
        val hasUnsavedChanges = if (hasComment() && !canNextStep) {
            // Editing: if the latest comment has rating 4 and text "good" and the user changed
            // neither, added no photo and removed none, this is false. A null stored rating never
            // equals the Float, so it always counts as changed.
            rating != getLatestComment()?.rating?.toFloat() ||
                    content != (getLatestComment()?.content ?: "") ||
                    photosViewModel.photos.value?.isEmpty() == false ||
                    removedPhotoIds.isNotEmpty()
        } else {
            (rating > 0f) || content.isNotEmpty() || photosViewModel.photos.value?.isEmpty() == false
            || selectedKeywordIds.isNotEmpty()
        }

        return hasUnsavedChanges
    }

    /**
     * Returns null with no selection and throws if the prepare data or its place is missing. For
     * each selected keyword, in category order, it appends the category name, id and 1-based
     * position in its category. Example: k2 selected in "Food" [k1, k2] gives category=Food,
     * kwids=k2, pos=2.
     */
    fun buildKeywordParams(): HashMap<String, String>? {
        if (selectedKeywordIds.isEmpty()) return null

        val categories = mutableListOf<String>()
        val keywordIds = mutableListOf<String>()
        val positions = mutableListOf<String>()

        val entity = prepareEntity!!
        entity.poi!!.keywordCategories?.forEach { category ->
            category.keywords.forEach { keyword ->
                if (selectedKeywordIds.contains(keyword.id)) {
                    categories.add(category.name.toString())
                    keywordIds.add(keyword.id.toString())
                    positions.add((category.keywords.indexOf(keyword) + 1).toString())
                }
            }
        }

        return hashMapOf(
            "category" to categories.joinToString(","),
            "kwids" to keywordIds.joinToString(","),
            "pos" to positions.joinToString(","),
        )
    }

    // ========== API ==========
    fun loadReviewPrepare(gid: String) {
        // Content, rating and photos are seeded before updateNextStepState so that the edit
        // comparison starts from an unchanged state. Failures go only to onErrorPrepareResult.
        reviewCommentModel.getReviewPrepare(gid).subscribe(
            { entity ->
                prepareEntity = entity
                setContent(getLatestComment()?.content ?: "")
                setRating(getLatestComment()?.rating?.toFloat() ?: 0f)
                // Only stored images with a URL are kept, each as a URL-based entity with no uri.
                setPhotos(
                    getLatestComment()?.images?.filter { it.url != null }
                        ?.map { TaggingPhotoEntity(uri = null, url = it.url!!, gid = getGid(), imageId =  it.imageId, true)} ?: emptyList(),
                )

                updateNextStepState()
                listener?.onSuccessPrepareResult()
            },
            { onPrepareError(it) },
        )
    }

    // ========== Intent==========
    fun putRequestExtras(intent: Intent): Intent {
        // The rating is truncated, so 3.5 becomes 3. When editing, a null kuchikomiId throws; new
        // reviews send "".
        val entity = ReviewPostRequestEntity(
            getGid(),
            getContent(),
            rating = rating.toInt(),
            isEdit = hasComment(),
            kuchikomiId = if (hasComment()) getLatestComment()?.kuchikomiId!! else "",
            imageIdsForRemove = removedPhotoIds,
            keywordIds = selectedKeywordIds,
        )

        intent.putExtra("request", entity)
        // The extra is "edit" when a latest comment exists, otherwise "comment".
        intent.putExtra("type", if (hasComment()) "edit" else "comment")

        // Photos are attached only when the view model holds at least one; the cast throws if the
        // list is not Serializable.
        if (photosViewModel.photos.value?.isNotEmpty() == true) {
            intent.putExtra("data", photosViewModel.photos.value as Serializable)
        }
        return intent
    }

    // ========== 用户操作处理 ==========

    override fun onKeywordToggled(keywordId: String, isSelected: Boolean) {
        // No duplicate check: toggling the same id on twice stores it twice, and one toggle off
        // removes one copy.
        if (isSelected) {
            selectedKeywordIds.add(keywordId)
        } else {
            selectedKeywordIds.remove(keywordId)
        }
    }

    fun setContent(inputText: String) {
        content = inputText
    }

    fun setPhotos(photos: List<TaggingPhotoEntity>) {
        this.photos.clear()
        this.photos.addAll(photos)
    }

    fun setRating(value: Float) {
        rating = value
    }

    fun setRemovedPhotoIds(removePhotos: List<String>) {
        removedPhotoIds.clear()
        removedPhotoIds.addAll(removePhotos)
    }

    fun setOverrideUrl(url: String?) {
        overrideUrl = url
    }

    fun setCampaignType(type: CampaignUrlPresenter.CampaignType?) {
        campaignType = type
    }

    // ========== 工具方法 ==========

    fun resolveCampaignType(): CampaignUrlPresenter.CampaignType {
        // A type set through setCampaignType wins. Otherwise only new reviews qualify, and an
        // active category campaign for a category-target place takes priority over an active
        // regular campaign.
        campaignType?.let { return it }

        return when {
            !hasComment() &&
                campaignUrlPresenter.isCategoryCampaignActive() &&
                hasCategoryCampaign() -> CampaignUrlPresenter.CampaignType.CATEGORY

            !hasComment() &&
                campaignUrlPresenter.isRegularCampaignActive() -> CampaignUrlPresenter.CampaignType.REGULAR

            else -> CampaignUrlPresenter.CampaignType.NONE
        }
    }

    fun startReviewPostService() {
        val intent = Intent(context, ReviewPostService::class.java)
        context.startService(putRequestExtras(intent))
        // Called as soon as the service is started, not when the post finishes.
        listener?.onCompletePostReview()
    }

    fun refreshEvidenceApproval() {
        val poi = prepareEntity ?: return
        // Requested only once prepare data is loaded, the place is a target and the user exists
        // with no evidenceApproval. Errors are swallowed by resuming with an empty stream.
        val shouldRequest = poi.user?.let {
            isPovTarget() && it.evidenceApproval == null
        } ?: false

        if (shouldRequest) {
            reviewCommentModel.putEvidence()
                .onErrorResumeNext(Observable.empty())
                .subscribe()
        }
    }

    fun updateNextStepState() {
        // When editing and not yet enabled, the step opens only if text, rating, removed photos or
        // view-model photos differ; the result is stored, so later calls use the rating rule.
        val state = if (hasComment() && !canNextStep) {
            val changed = content != (getLatestComment()?.content ?: "") ||
                rating != getLatestComment()?.rating?.toFloat() ||
                removedPhotoIds.isNotEmpty() ||
                photosViewModel.photos.value?.isNotEmpty() == true
            canNextStep = changed
            changed
        } else {
            // New reviews need a rating of at least 1: 0.5 disables the step, 1.0 enables it.
            rating >= 1f
        }
        listener?.onChangeCanNextStep(state)
    }

    private fun onPrepareError(error: Throwable) {
        listener?.onErrorPrepareResult()
    }
}
