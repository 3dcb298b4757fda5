/*
 * Binds one promotion's summary card: address, business hours, phone, website and, for summary
 * cards with profile content, news, products and media lists. bind must run first on each use,
 * since it stores the promotion and hours service that setUpView and the click handlers read
 * through lateinit fields. setUpView sets visibility, enabled state and text from the promotion,
 * and asks the hours service for today's status, which BusinessHoursCallback later writes into the
 * view. Tap handlers forward each action to cardViewCallback and keep the tapped button disabled
 * until that action's completion runs. The list update methods keep the backing lists and their
 * adapters' change notifications in step.
 */
package com.mapbox.promoted.view.mbp.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.TextView
import app.promo2.ImageLoader
import app.style.hasProfileContent
import app.util.setMarginsDp
import businesshours.BusinessHours
import com.mapbox.promoted.R
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.model.mbp.MBPNewsItem
import com.mapbox.promoted.model.mbp.MBPProductItem
import com.mapbox.promoted.service.mbp.MBPBusinessWeekday
import com.mapbox.promoted.view.mbp.MBPActionType
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView
import com.mapbox.promoted.view.mbp.media.MBPMediaListAdapter
import com.mapbox.promoted.view.mbp.news.MBPNewsHorizontalListAdapter
import com.mapbox.promoted.view.mbp.products.MBPProductListAdapter
import com.mapbox.promoted.view.mbp.tab.MBPBaseTabViewHolder

internal class MBPSummaryViewHolder(
    internal val view: View,
    private val isSummary: Boolean,
    internal val imageService: ImageLoader
) : MBPBaseTabViewHolder(view) {

    /**
     * Set only by bind, and reading it earlier throws; BusinessHoursCallback also reads it when
     * the status arrives.
     */
    internal lateinit var promotion: MapboxPromotion
    private val expandableLayout: MBPExpandableLayout
    /**
     * Tracks whether the hours panel is open; it is flipped on each hours tap and picks which
     * arrow animation plays.
     */
    private var isBusinessHourExpanded = false

    /**
     * Receives which of the three lists should load its next page.
     */
    internal var fetchNextPage: ((type: SummaryListType) -> Unit)? = null

    internal var onClickNewsItem: ((MBPNewsItem) -> Unit)? = null
    internal var onClickProductItem: ((MBPProductItem) -> Unit)? = null

    /**
     * On click to media items
     * param 1: list of MBPMediaItem
     */
    internal var onClickPictureItem: ((List<MBPMediaItem>, Int) -> Unit)? = null

    internal var onClickProductsCategory: ((MBPCategory) -> Unit)? = null
    internal var onClickMediaCategory: ((MBPCategory) -> Unit)? = null
    internal var onClickAddressArea: (() -> Unit)? = null

    /**
     * When null, taps run only their local effects and no button is disabled.
     */
    internal var cardViewCallback: MapboxPromotedMBPCardView.Callback? = null

    /**
     * Set only by bind; setUpView uses it for today's status and for the full week text.
     */
    private lateinit var businessHoursService: BusinessHours

    init {
        expandableLayout = view.findViewById(R.id.business_hours)

        // The flag is still false here, so construction always collapses the panel.
        if (isBusinessHourExpanded) {
            expandableLayout.expand(immediate = false)
        } else {
            expandableLayout.collapse(immediate = false)
        }
    }

    /**
     * Turns the arrow from 0 to 180 degrees around its centre; it plays when the panel is open and
     * about to close.
     */
    private fun closeAnimation() = RotateAnimation(
        0f, 180f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 300
        // Keeps the final rotation after the animation ends, so the arrow stays turned until the
        // next tap.
        fillAfter = true
    }

    /**
     * The reverse turn, from 180 back to 0, plays when the panel is closed and about to open.
     */
    private fun openAnimation() = RotateAnimation(
        180f, 0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 300
        fillAfter = true
    }

    /**
     * Needs promotion and businessHoursService already set by bind.
     */
    private fun setUpView() {
        view.run {
            // Summary
            if (isSummary) {
                /**
                 * If the MBPCard has profile content,
                 * should hide this summary for card
                 */
                findViewById<TextView>(R.id.title).visibility = if (
                    promotion.summary.isNullOrEmpty().not() &&
                    promotion.hasProfileContent().not()
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                /**
                 * If it is Summary view, should show this summary
                 */
                findViewById<TextView>(R.id.contact_detail_summary).let {
                    // The summary text shows only when non-empty; null and empty both hide the
                    // view and set an empty string.
                    it.visibility = if (promotion.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
                    it.text = if (promotion.summary.isNullOrEmpty()) {
                        ""
                    } else {
                        promotion.summary
                    }

                    // Worked example: a summary with no profile content gives an 8 dp top margin,
                    // while an empty summary or any profile content gives 16 dp, the same cases in
                    // which the title above is hidden.
                    it.setMarginsDp(topMarginDp = if (promotion.summary.isNullOrEmpty() || promotion.hasProfileContent()) 16 else 8)
                }

                findViewById<View>(R.id.divider).apply {
                    visibility = if (promotion.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }

            // Address
            findViewById<TextView>(R.id.text_address).run {
                text = promotion.address
            }

            findViewById<TextView>(R.id.text_address_remark).apply {
                // The remark is hidden outside summary mode even when it has text, and is also
                // hidden when null or empty; null text stays null and empty stays empty.
                visibility = when (promotion.addressRemark.isNullOrEmpty() || !isSummary) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
                text = when {
                    promotion.addressRemark == null -> null
                    promotion.addressRemark.isNullOrEmpty() -> ""
                    else -> promotion.addressRemark
                }
            }

            // Business Hours
            findViewById<View>(R.id.button_business_hours).apply {
                // With no listed hours, the arrow is hidden and the row's tap target is disabled,
                // so the panel can't be opened.
                visibility = when (promotion.businessHours.isNullOrEmpty()) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
            }

            // This is the same empty check as above; the status request that follows fills today's
            // text later through BusinessHoursCallback, which repeats the check itself.
            findViewById<View>(R.id.button_business_hours_event).apply {
                isEnabled = when (promotion.businessHours.isNullOrEmpty()) {
                    true -> false
                    else -> true
                }
            }

            // Fetch business hour
            businessHoursService.requestStatus(
                completion = BusinessHoursCallback(
                    view = view,
                    holder = this@MBPSummaryViewHolder
                )
            )

            findViewById<TextView>(R.id.text_business_hours_remark).apply {
                // Same rule as the address remark: it shows only in summary mode with a non-empty
                // remark.
                visibility = when (promotion.businessHoursRemark.isNullOrEmpty() || !isSummary) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
                text = when {
                    promotion.businessHoursRemark == null -> null
                    promotion.businessHoursRemark.isNullOrEmpty() -> ""
                    else -> promotion.businessHoursRemark
                }
            }

            findViewById<TextView>(R.id.expandable_business_hours)?.run {
                // Builds one line per weekday entry, the full name, then spaces, then the hours,
                // dropping a PH entry whose hours are empty; for example, two entries where one is
                // PH with empty hours give a single line.
                text = businessHoursService
                    .displayTexts
                    .filter { (day, time) ->
                        !(day == MBPBusinessWeekday.PH && time.isEmpty())
                    }
                    .map { (day, time) ->
                        "${day.fullName}            $time"
                    }
                    .joinToString(separator = "\n")
            }

            // Call
            findViewById<View>(R.id.button_call).apply {
                // Call is enabled only with a non-empty number, and the label falls back to the
                // generic phone string.
                isEnabled = promotion.phoneNumber.isNotEmpty()
            }
            findViewById<TextView>(R.id.text_call)?.run {
                text = promotion.phoneNumber.ifEmpty { context.getString(R.string.phone) }
            }

            // Website
            findViewById<View>(R.id.button_detailed_site).apply {
                // Website needs only a non-null url to be enabled, but its label shows the url's
                // host, falling back to the website string when the host is null.
                isEnabled = promotion.url != null
            }
            findViewById<TextView>(R.id.text_detailed_site).run {
                text = if (promotion.url?.host != null)
                    promotion.url?.host
                else
                    context.getString(R.string.website)
            }

            // Update content if MBPCard has profile content
            if (isSummary && promotion.hasProfileContent()) {
                // News
                if (promotion.news) {
                    // Each flag either builds its list or, when off, only refreshes that section's
                    // visibility from the current data.
                    setupNewsList()
                } else {
                    updateNewsVisibility()
                }

                // Products
                if (promotion.products) {
                    setupProductsList()
                } else {
                    updateProductsVisibility()
                }

                // Media
                if (promotion.media) {
                    setupMediaList()
                } else {
                    updateMediaVisibility()
                }
            }
        }
    }

    /**
     * Runs on every bind, so each call replaces the listeners set on the previous bind.
     */
    private fun setUpClickEvent() {
        view.run {
            // Address
            findViewById<View>(R.id.button_address_event)
                ?.setOnClickListener { btn ->
                    onClickAddressArea?.invoke()
                    // The address hook fires first either way; with a card callback, the button
                    // then stays disabled until the callback's completion runs, which blocks
                    // repeat taps while the action is pending.
                    cardViewCallback?.let { callback ->
                        btn.isEnabled = false
                        callback.onTappedActions(MBPActionType.ADDRESS, this@MBPSummaryViewHolder.promotion) {
                            btn.isEnabled = true
                        }
                    }
                }

            // Business Hours
            findViewById<View>(R.id.button_business_hours_event)
                ?.setOnClickListener { btn ->
                    expandableLayout.apply {
                        // Forces the panel visible before the toggle.
                        visibility = View.VISIBLE
                    }

                    // Animation
                    findViewById<ImageButton>(R.id.button_business_hours)?.startAnimation(
                        if (isBusinessHourExpanded) closeAnimation() else openAnimation()
                    )

                    // Toggle expansion
                    isBusinessHourExpanded = !isBusinessHourExpanded
                    // The arrow animation above was chosen from the state before this flip: an
                    // open panel plays the 0 to 180 turn as it closes.
                    expandableLayout.toggle()
                    cardViewCallback?.let { callback ->
                        btn.isEnabled = false
                        callback.onTappedActions(MBPActionType.BUSINESS_HOURS, this@MBPSummaryViewHolder.promotion) {
                            btn.isEnabled = true
                        }
                    }
                }

            // Call
            findViewById<View>(R.id.button_call)
                ?.setOnClickListener { btn ->
                    cardViewCallback?.let { callback ->
                        btn.isEnabled = false
                        callback.onTappedActions(MBPActionType.CALL, this@MBPSummaryViewHolder.promotion) { // Callback after invoke
                            btn.isEnabled = true
                        }
                    }
                }

            // Website
            findViewById<View>(R.id.button_detailed_site)
                ?.setOnClickListener { btn ->
                    cardViewCallback?.let { callback ->
                        btn.isEnabled = false
                        callback.onTappedActions(MBPActionType.DETAIL_SITE, this@MBPSummaryViewHolder.promotion) { // Callback after invoke
                            btn.isEnabled = true
                        }
                    }
                }
        }
    }

    /**
     * Stores both inputs before setUpView and setUpClickEvent read them; calling those first would
     * hit uninitialised lateinit fields.
     */
    internal fun bind(promotion: MapboxPromotion, businessHoursService: BusinessHours) {
        this.promotion = promotion
        this.businessHoursService = businessHoursService

        setUpView()
        setUpClickEvent()
    }

    internal var mediaCategories: MutableList<MBPCategory> = mutableListOf()
    internal var mediaList: MutableList<MBPMediaItem> = mutableListOf()
    /**
     * May be null, in which case the list methods change data without notifying any adapter.
     */
    internal var mediaListAdapter: MBPMediaListAdapter? = null

    internal fun updateMediaCategories(newCategories: List<MBPCategory>) {
        // Appends to the existing categories rather than replacing them, then refreshes the
        // category UI.
        this.mediaCategories.addAll(newCategories)
        updateMediaCategoryUI()
    }

    internal fun updateMediaList(newMediaList: List<MBPMediaItem>) {
        // The old size is read before clearing so the removal notice covers every old row; for
        // example, 5 old and 3 new items give a removal of 5 rows at 0, then an insert of 3 rows
        // at 0.
        val listSize = mediaList.size
        this.mediaList.clear()
        this.mediaListAdapter?.notifyItemRangeRemoved(0, listSize)
        this.mediaList.addAll(0, newMediaList)
        this.mediaListAdapter?.notifyItemRangeInserted(0, newMediaList.size)
        updateMediaVisibility()
    }

    internal fun addMediaList(newMediaList: List<MBPMediaItem>) {
        // Appends after the current end; for example, 10 items plus 4 new ones notify an insert of
        // 4 rows at position 10.
        val listSize = mediaList.size
        this.mediaList.addAll(listSize, newMediaList)
        mediaListAdapter?.notifyItemRangeInserted(listSize, newMediaList.size)
        updateMediaVisibility()
    }

    internal var productsCategories: MutableList<MBPCategory> = mutableListOf()
    internal var products: MutableList<MBPProductItem> = mutableListOf()
    internal var productsListAdapter: MBPProductListAdapter? = null

    internal fun updateProductCategories(newCategories: List<MBPCategory>) {
        // Appends like the media categories, then refreshes the product category UI.
        this.productsCategories.addAll(newCategories)
        updateProductCategoryUI()
    }

    internal fun updateProducts(newProducts: List<MBPProductItem>) {
        // Uses the same replace sequence as updateMediaList, applied to products.
        val listSize = products.size
        this.products.clear()
        this.productsListAdapter?.notifyItemRangeRemoved(0, listSize)
        this.products.addAll(0, newProducts)
        this.productsListAdapter?.notifyItemRangeInserted(0, newProducts.size)
        updateProductsVisibility()
    }

    internal fun addProducts(newProducts: List<MBPProductItem>) {
        // Each page is added at the end, with the same position arithmetic as addMediaList.
        val listSize = products.size
        this.products.addAll(listSize, newProducts)
        productsListAdapter?.notifyItemRangeInserted(listSize, newProducts.size)
        updateProductsVisibility()
    }

    internal var news: MutableList<MBPNewsItem> = mutableListOf()
    internal var newsListAdapter: MBPNewsHorizontalListAdapter? = null

    internal fun addNewsList(newNews: List<MBPNewsItem>) {
        // Appends a page of news at the end, with the same position arithmetic as addMediaList.
        val listSize = news.size
        this.news.addAll(listSize, newNews)
        newsListAdapter?.notifyItemRangeInserted(listSize, newNews.size)
        updateNewsVisibility()
    }

    companion object {
        fun create(
            parent: ViewGroup,
            isSummary: Boolean,
            imageService: ImageLoader
        ): MBPSummaryViewHolder {
            // Inflates against the parent for layout params but doesn't attach, so the caller
            // attaches the returned holder's view.
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.mbp_summary_view_holder, parent, false)
            return MBPSummaryViewHolder(
                view = itemView,
                isSummary = isSummary,
                imageService = imageService
            )
        }
    }

    /**
     * Tells fetchNextPage which list needs its next page.
     */
    enum class SummaryListType {
        NEWS,
        PRODUCTS,
        MEDIA
    }
}
