/*
 * Binds the place-detail title module into one view holder. doBind stores the entity, then fills
 * the sanitation block, then the payment help link, then the title area, and finally the title
 * label. The title pass also reads other modules of the same place through findModule (tag, info,
 * coupon, transit and review) and shows or hides the matching groups. Several helpers read the
 * inherited entity field, not their parameter, so doBind must assign it first. The expanded state
 * of the sanitation block is kept in the expand icon's tag.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.holders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager

import com.google.android.flexbox.FlexboxLayout

import app.place.detail.PlaceDetailExtensions.findModule
import app.poi.displayName

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailReviewCommentsFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.SanitationEntity
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.BusinessHourStatus
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceRowType
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.TitleLabelBinder
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.apps.map.R

import org.apache.commons.lang.StringUtils

/**
 * Every view is looked up once, at construction. Apart from the inherited entity that doBind sets,
 * the holder keeps its per-bind state in the views themselves.
 */
class Title001Holder(view: View) : ModuleHolder(view) {
    /**
     * Used to resolve strings, dimensions, colors and string arrays, and to inflate the price
     * layouts.
     */
    private val context = view.context

    private val couponLayout: LinearLayout = view.findViewById(LspR.id.coupon_button)
    private val couponGroup: Group = view.findViewById(LspR.id.group_coupon)
    private val rootLayout: ConstraintLayout = view.findViewById(LspR.id.poi_module_title_root_layout)

    private val poiTitle001: TextView = view.findViewById(LspR.id.poi_title_001)

    private val poiGenre001: TextView = view.findViewById(LspR.id.poi_genre_001)

    private val reviewLayout: LinearLayout = view.findViewById(LspR.id.review_layout)

    private val textReview: TextView = view.findViewById(LspR.id.text_review)

    private val poiReview001: TextView = view.findViewById(LspR.id.poi_review_001)

    private val poiLabelFullOrEmpty: TextView = view.findViewById(LspR.id.poi_label_full_or_empty)

    private val reviewGroup: Group = view.findViewById(LspR.id.group_review)

    private val promptReviewLayout: LinearLayout = view.findViewById(LspR.id.prompt_review_layout)

    private val reviewContainer: LinearLayout = view.findViewById(LspR.id.container_review_layout)

    private val reviewButton: TextView = view.findViewById(LspR.id.review_button)
    private val imageSanitationExpandIcon: ImageView = view.findViewById(LspR.id.image_sanitation_expand_icon)
    private val textSanitationTextMessage: TextView = view.findViewById(LspR.id.sanitation_text_message)
    private val textSanitationTextAttention: TextView = view.findViewById(LspR.id.sanitation_text_attention)
    private val sanitationExpandableUIGroup: Group = view.findViewById(LspR.id.group_sanitation_expandable_ui)

    private val sanitationPlaceOwnerLayout: LinearLayout = view.findViewById(LspR.id.sanitation_place_owner_layout)
    private val textSanitationPlaceOwnerMessage: TextView = view.findViewById(LspR.id.sanitation_place_owner_message)
    private val textSanitationPlaceOwnerAttention: TextView = view.findViewById(LspR.id.sanitation_place_owner_attention)
    private val sanitationFixedUIGroup: Group = view.findViewById(LspR.id.group_sanitation_fixed_ui)
    private val imagePayPayHelp: FrameLayout = view.findViewById(LspR.id.image_paypay_help)
    private val paypayGroup: Group = view.findViewById(LspR.id.group_paypay)

    private val poiTime001Layout: LinearLayout = view.findViewById(LspR.id.poi_time001_layout)

    private val openTagText: TextView = view.findViewById(LspR.id.open_tag_text)
    private val poiTime001Text: TextView = view.findViewById(LspR.id.poi_text_time001)
    private val priceGroup: Group = view.findViewById(LspR.id.group_price)

    private val infoLinearLayout: LinearLayout = view.findViewById(LspR.id.info_parent)
    private val transitGroup: Group = view.findViewById(LspR.id.group_transit)

    private val transitText: TextView = view.findViewById(LspR.id.transit_text)

    private val ratingReviewLayout: LinearLayout = view.findViewById(LspR.id.ratingReviewLayout)

    private val ratingBar: RatingBar = view.findViewById<RatingBarVectorFix>(LspR.id.ratingBar)

    private val ratingText: TextView = view.findViewById(LspR.id.ratingText)

    /**
     * Filled last in doBind by TitleLabelBinder from the module's titleLabel.
     */
    private val labelText = view.findViewById<TextView>(LspR.id.title_label_text)

    /**
     * The entity is assigned before anything else because setParkingStatus, setReviewLayout,
     * setPromptReviewLayout and openPoiReview read this.entity rather than a parameter.
     */
    override fun doBind(entity: PlaceDetailEntity, moduleEntity: ModuleEntity) {
        this.entity = entity
        applySanitation(entity)
        applyPayPay(entity)
        applyTitle(entity, moduleEntity.contents)
        TitleLabelBinder.bindLabel(labelText, moduleEntity.contents.titleLabel)
    }

    /**
     * Shows or hides the payment help group from the supplements flag and wires its help icon.
     */
    private fun applyPayPay(entity: PlaceDetailEntity) {
        val supplementsEntity = entity.result.supplementsEntity
        // The group shows only when supplements exist and the flag is true.
        paypayGroup.visibility = if (supplementsEntity == null || !supplementsEntity.paypayFlag) View.GONE else View.VISIBLE
        // The listener is installed even when the group is hidden. A click opens the fixed page in
        // BrowserFragment and passes the click guard along; it does nothing when the holder has no
        // activity.
        ClickListenerUtils.setGuardedClickListener(imagePayPayHelp) { _, clickGuard ->
            activity?.let { mainActivity ->
                BrowserFragment.open(mainActivity, PAYPAY_URL, clickGuard)
            }
        }
    }

    /**
     * Uses the first module whose type equals SANITATION_MODULE_TYPE. If any link in the chain is
     * null, the fixed group and the message are hidden and the method returns before the expand
     * listener is set.
     */
    private fun applySanitation(entity: PlaceDetailEntity) {
        val sanitation = entity.result?.modules
            ?.firstOrNull { it.type == SANITATION_MODULE_TYPE }
            ?.contents
            ?.sanitation
        if (sanitation == null) {
            sanitationFixedUIGroup.visibility = View.GONE
            textSanitationTextMessage.visibility = View.GONE
            return
        }
        sanitationFixedUIGroup.visibility = View.VISIBLE
        // Each text is assigned only when it is non-null; otherwise the TextView keeps whatever
        // text it already had.
        sanitation.text?.message?.let { textSanitationTextMessage.text = it }
        sanitation.text?.attention?.let { textSanitationTextAttention.text = it }
        sanitation.placeOwner?.message?.let { textSanitationPlaceOwnerMessage.text = it }
        sanitation.placeOwner?.attention?.let { textSanitationPlaceOwnerAttention.text = it }
        // The owner block is made clickable only when a URL is present. A click logs the event and
        // then opens the URI through IntentLauncher.
        sanitation.placeOwner?.url?.let { url ->
            ClickListenerUtils.setGuardedClickListener(sanitationPlaceOwnerLayout) { _, _ ->
                activity?.let { mainActivity ->
                    customLoggerManager?.logClick("sanitary", "yplace", 0)
                    IntentLauncher(mainActivity).openUri(url)
                }
            }
        }
        // The icon's tag holds whether the sanitation details are currently expanded.
        imageSanitationExpandIcon.tag = false
        // Each bind starts collapsed, which matches the tag value of false set just above.
        applySanitationExpandUI(false, sanitation)
        imageSanitationExpandIcon.setOnClickListener { view ->
            val isExpanded = view.tag as Boolean
            // Only opening is animated. Collapsing applies the new constraints without a
            // transition.
            if (!isExpanded) {
                TransitionManager.beginDelayedTransition(rootLayout)
            }
            // The logged value names the action being taken, not the current state: an expanded
            // block logs CLOSE.
            val sanitationValueTap = if (isExpanded) PlaceDetailUlt.SanitationValueTap.CLOSE else PlaceDetailUlt.SanitationValueTap.OPEN
            customLoggerManager?.logEvent("sntryexp", hashMapOf("tap" to sanitationValueTap.value))
            val expand = !isExpanded
            applySanitationExpandUI(expand, sanitation)
            // The tag is updated after the UI so the next click reads the new state. Example: the
            // tag is false, a click logs OPEN, the block expands and the tag becomes true.
            view.tag = expand
        }
    }

    /**
     * Toggles the expandable group, the message visibility, the arrow drawable and the icon's top
     * anchor together, so they always agree.
     */
    private fun applySanitationExpandUI(expanded: Boolean, sanitation: SanitationEntity) {
        sanitationExpandableUIGroup.visibility = if (expanded) View.VISIBLE else View.GONE
        // A null message gives a null hasMessage, which the check below treats like false, so the
        // message is hidden.
        val hasMessage = sanitation.text?.message?.let { it.isNotEmpty() }
        textSanitationTextMessage.visibility = if (expanded && hasMessage == true) View.VISIBLE else View.GONE
        imageSanitationExpandIcon.setImageResource(if (expanded) R.drawable.common_up_arrow else R.drawable.app_comn_icn_s_down)
        // Anchor the expand icon's top to the bottom of the owner block when expanded, else to the border view.
        val constraintSet = ConstraintSet()
        // Cloning copies rootLayout's current constraints, so applyTo changes only the single
        // connection made below.
        constraintSet.clone(rootLayout)
        // The side arguments 3 and 4 are ConstraintSet.TOP and ConstraintSet.BOTTOM: the icon's
        // top is tied to the bottom of the chosen view.
        constraintSet.connect(imageSanitationExpandIcon.id, 3, if (expanded) R.id.sanitation_place_owner_layout else R.id.border_view_sanitation, 4)
        constraintSet.applyTo(rootLayout)
    }

    /**
     * Fills the title, review, prompt, rating and business-hour views from this module. It then
     * pulls price, coupon and transit data from their own modules of the same entity.
     */
    private fun applyTitle(entity: PlaceDetailEntity, moduleContents: ContentsEntity) {
        val type = PlaceResultType.getFromTypeString(entity.result.type)
        val displayName = entity.result.displayName
        // The result's display name takes priority; the module's title is used only when the
        // display name is null.
        ViewUtils.setTextOrGone(poiTitle001, displayName ?: moduleContents.title)
        setReviewLayout(moduleContents, type)
        setPromptReviewLayout(type)
        // Parking places get a status label. Address places get their own top and bottom title
        // margins from dimension resources.
        if (type == PlaceResultType.PARKING) {
            setParkingStatus()
        } else if (type == PlaceResultType.ADDRESS) {
            val textView = poiTitle001
            val layoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.place_detail_address_title_margin_top), 0, context.resources.getDimensionPixelSize(R.dimen.place_detail_address_title_margin_bottom))
            // Editing the existing layout params does not trigger a layout pass by itself, so the
            // new margins appear only after this request.
            textView.requestLayout()
        }
        setRatingLayout(moduleContents)
        BusinessHourStatus(context, poiTime001Layout, openTagText, poiTime001Text)
            .updateStatus(entity.result.businessHourEntity, PlaceResultType.getFromTypeString(type.typeString))
        // A missing INFO_001 module passes null, and setPriceLayout then returns without changes.
        val moduleEntity = entity.findModule(PlaceDetailModule.INFO_001)
        setPriceLayout(moduleEntity?.contents, type)
        val moduleEntity2 = entity.findModule(PlaceDetailModule.COUPON_001)
        // The coupon group is made visible only when the coupon module and its contents both
        // exist.
        if (moduleEntity2 != null) {
            val couponEntity = moduleEntity2.contents
            if (couponEntity != null) {
                couponGroup.visibility = View.VISIBLE
                setCouponLayout(couponEntity, couponLayout)
            }
        }
        val moduleEntity3 = entity.findModule(PlaceDetailModule.TRANSIT_001)
        if (moduleEntity3 != null) {
            val contents = moduleEntity3.contents
            val transits = contents?.transits
            if (transits != null) {
                val string = context.getString(R.string.fragment_place_comma_and_space)
                // Transit names are joined with the separator string. For example, names A and B
                // give "A, B" when the separator is a comma and a space.
                val text = transits.joinToString(string) { it.name }
                transitGroup.visibility = View.VISIBLE
                transitText.text = text
            }
        }
    }

    /**
     * Shows the first tag of the TAG_001 module whose text appears in the parking_status string
     * array. Any missing step returns early and leaves the label as it was.
     */
    private fun setParkingStatus() {
        val stringArray = context.resources.getStringArray(R.array.parking_status)
        val placeDetailEntity = entity ?: return
        val tags = placeDetailEntity.findModule(PlaceDetailModule.TAG_001)?.contents?.tags ?: return
        // Example: for tags [X, Y] where only Y is in the array, the label shows Y with Y's style.
        val tagEntity = tags.firstOrNull { stringArray.contains(it.text) } ?: return
        val text = tagEntity.text
        if (text.isNullOrEmpty()) {
            return
        }
        poiLabelFullOrEmpty.visibility = View.VISIBLE
        poiLabelFullOrEmpty.text = tagEntity.text
        ViewUtils.applyTextStyle(poiLabelFullOrEmpty, tagEntity.style)
    }

    /**
     * Hotel and parking results never get a price section.
     */
    private fun setPriceLayout(info001: ContentsEntity?, type: PlaceResultType) {
        if (info001 == null || PlaceResultType.HOTEL == type || PlaceResultType.PARKING == type) {
            return
        }
        // Once a price view has been added, later binds of this holder keep it rather than adding
        // a second one.
        if (infoLinearLayout.childCount > 0) {
            return
        }
        val flexboxLayout = View.inflate(context, R.layout.poi_module_price, null) as FlexboxLayout
        // Only PRICE rows contribute, and each of their values becomes one item in the flexbox.
        for (row in info001.rows) {
            if (PlaceRowType.PRICE.type == row.type) {
                for (valueEntity in row.values) {
                    val viewInflate = View.inflate(context, R.layout.poi_module_price_item, null)
                    val textView = viewInflate.findViewById<TextView>(R.id.poi_item_text)
                    val imageView = viewInflate.findViewById<ImageView>(R.id.poi_item_image)
                    ViewUtils.setTextOrInvisible(textView, valueEntity.text)
                    val icon = valueEntity.icon
                    if (StringUtils.isNotBlank(icon?.name)) {
                        // The day small icon name maps to the day large icon. Any other non-blank
                        // name maps to the night large icon. Items with a blank icon name keep the
                        // layout's default image.
                        ResourceUtils.setDrawableByName(imageView, if (DAY_BUDGET_ICON_S == icon?.name) DAY_BUDGET_ICON_L else NIGHT_BUDGET_ICON_L)
                    }
                    flexboxLayout.addView(viewInflate)
                    // Layout params are read after addView because an item inflated with no parent
                    // gets its params only when it is added to the flexbox.
                    val layoutParams = viewInflate.layoutParams as ViewGroup.MarginLayoutParams
                    // PRICE_TOP_MARGIN is in dp and is converted to pixels for each item.
                    layoutParams.setMargins(0, ScreenUtils.dpToPx(PRICE_TOP_MARGIN), 0, 0)
                    viewInflate.requestLayout()
                }
            }
        }
        // The price group is shown and the flexbox is attached only if at least one price item was
        // created.
        if (flexboxLayout.childCount > 0) {
            priceGroup.visibility = View.VISIBLE
            infoLinearLayout.addView(flexboxLayout)
        }
    }

    private fun setRatingLayout(moduleContents: ContentsEntity) {
        val star = moduleContents.star
        // The rating views are left untouched when the module has no star value.
        if (star != null) {
            RatingBinder(ratingReviewLayout, ratingBar, ratingText).showRating(star.toDouble())
        }
    }

    private fun setCouponLayout(couponContents: ContentsEntity, couponLayout: LinearLayout) {
        // A click with a blank coupon URL does nothing. Otherwise it logs the click and opens the
        // URL with the coupon title string.
        ClickListenerUtils.setGuardedClickListener(couponLayout) { _, clickGuard ->
            activity?.let { mainActivity ->
                if (!couponContents.url.isNullOrBlank()) {
                    customLoggerManager?.logClick("cpnlst", "cpn", 0)
                    ExternalUrlOpener.open(mainActivity, couponContents.url, context.getString(R.string.fragment_place_coupon), clickGuard)
                }
            }
        }
    }

    private fun setReviewLayout(moduleContents: ContentsEntity, type: PlaceResultType) {
        // The genre is set before the address check, so address places still show it.
        ViewUtils.setTextOrGone(poiGenre001, moduleContents.genre)
        if (type == PlaceResultType.ADDRESS) {
            reviewGroup.visibility = View.GONE
            return
        }
        // A null count is treated as 0. The count text is set for every non-address place, but
        // with zero reviews or no comments it keeps its default color and gets no click listener.
        val reviewCount = moduleContents.review ?: 0
        poiReview001.text = context.getString(R.string.fragment_place_review_count, reviewCount)
        if (reviewCount == 0) {
            return
        }
        val placeDetailEntity = entity
        // The comments come from the REVIEW_001 module, and those same contents are handed to the
        // review-list fragment on click.
        val contents = if (placeDetailEntity != null) placeDetailEntity.findModule(PlaceDetailModule.REVIEW_001)?.contents else null
        val comments = contents?.comments
        if (comments == null || comments.isEmpty()) {
            return
        }
        // Reviews are available: highlight the count and make it open the review list.
        poiReview001.setTextColor(ContextCompat.getColor(context, R.color.primary_blue))
        textReview.setTextColor(ContextCompat.getColor(context, R.color.primary_blue))
        // This listener is not guarded, and the click is logged even when there is no activity.
        reviewLayout.setOnClickListener {
            activity?.let { mainActivity ->
                entity?.result?.let { result ->
                    PlaceDetailReviewCommentsFragment.openWithPoi(mainActivity, result, contents, result.gid, result.name, PlaceResultType.getFromTypeString(result.type))
                }
            }
            customLoggerManager?.logClick("fvrev", "review", 0)
        }
    }

    /**
     * Hospital and address places never show the review prompt.
     */
    private fun setPromptReviewLayout(type: PlaceResultType) {
        if (type == PlaceResultType.HOSPITAL || type == PlaceResultType.ADDRESS) {
            promptReviewLayout.visibility = View.GONE
            return
        }
        // The prompt is swapped for the own-review label once the user has posted a review.
        val hasSelfComments = !entity?.result?.selfCommentsEntity?.self.isNullOrEmpty()
        if (hasSelfComments) {
            promptReviewLayout.visibility = View.GONE
            reviewContainer.findViewById<TextView>(LspR.id.self_review_text).visibility = View.VISIBLE
        } else {
            promptReviewLayout.visibility = View.VISIBLE
            reviewContainer.findViewById<TextView>(LspR.id.self_review_text).visibility = View.GONE
        }
        // When commentPosting is true the prompt is hidden whatever the self-review result; the
        // self-review label stays as set above.
        val commentPosting = entity?.result?.commentPosting == true
        if (commentPosting) {
            promptReviewLayout.visibility = View.GONE
        }
        // The post button's listener is installed regardless of whether the prompt is visible.
        ClickListenerUtils.setGuardedClickListener(reviewButton) { _, clickGuard ->
            openPoiReview(clickGuard)
            customLoggerManager?.logClick("fvrev", "post", 0)
        }
    }

    /**
     * Opens the review post screen for this place's gid, tagged as coming from place detail.
     */
    private fun openPoiReview(clickGuard: ClickListenerUtils.ClickGuard?) {
        val mainActivity = activity ?: return
        val gid = entity?.result?.gid ?: ""
        ReviewPostFragment.open(mainActivity, ReviewPostEntity(gid, ReviewPostBundle.From.PLACE_DETAIL))
        // The guard is unlocked after the post screen opens, so the button can respond to later
        // taps.
        clickGuard?.unlock()
    }

    /**
     * The icon constants are drawable names resolved at runtime by ResourceUtils. PRICE_TOP_MARGIN
     * is in dp. SANITATION_MODULE_TYPE is matched against each module's type.
     */
    companion object {
        private const val DAY_BUDGET_ICON_L = "place_icn_noon_l"
        private const val DAY_BUDGET_ICON_S = "place_icn_noon_s"
        private const val NIGHT_BUDGET_ICON_L = "place_icn_night_l"
        private const val PAYPAY_URL = "https://paypay.ne.jp/"
        private const val PRICE_TOP_MARGIN = 4
        private const val SANITATION_MODULE_TYPE = "sanitaryMeasuresTaken001"
    }
}
