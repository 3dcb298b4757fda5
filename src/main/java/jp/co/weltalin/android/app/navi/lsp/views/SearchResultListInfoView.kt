/*
 * Fills one search-result row, a LinearLayout whose child views come from a layout, from a
 * PoiResultEntity and wires its favorite button. bind first hides every optional child and then
 * fills the title, genre, supplement tags, rating, review, label and business hours. It then picks
 * a per-type setter from the result's PlaceResultType. Most setters look for a detail module of a
 * given PlaceDetailModule type and use its contents, falling back to the entity's own fields when
 * no such module exists. bind then builds a FavoriteButtonsBinder and registers observers on
 * activity-scoped view models; handleFavoriteSpotTap relies on that binder, so it must only run
 * after bind.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.flexbox.FlexboxLayout
import javax.inject.Provider
import app.place.detail.ModuleRows
import app.poi.getBudget
import app.poi.isRealEstate
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.apps.map.R as MapR
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.extension.findActivity
import jp.co.weltalin.android.app.navi.lsp.extension.normalizedSearchResultIconName
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteErrorObserver
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteStatusObserver
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.SupplementsEntity
import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ColorParser
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceRowType
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.TitleLabelBinder
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import org.apache.commons.lang.StringUtils

class SearchResultListInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Identifiers passed to CustomLoggerManager: the first goes to logEvent in
     * handleFavoriteSpotTap, and the other two are the name arguments of logClick in bind's
     * favorite tracker.
     */
    companion object {
        private const val FAVORITE_SPOT_TAP_LOG_KEY = "fspotap"
        private const val SEARCH_RESULT_LOG_NAME = "srchrslt"
        private const val SEARCH_RESULT_FAVORITE_LOG_NAME = "favbtn"
    }

    /**
     * Assigned only in bind, and only when the result has a gid or coordinates; bind reads it for
     * removal only when an observer from an earlier bind exists.
     */
    private lateinit var loginViewModel: StateEventViewModel
    private lateinit var favoriteResultViewModel: LiveEventViewModel
    /**
     * Replaced with a new instance on every bind that wires favorites; handleFavoriteSpotTap reads
     * it, so calling that method before such a bind fails on the uninitialized property.
     */
    private lateinit var favoriteButtonsBinder: FavoriteButtonsBinder
    /**
     * Becomes true the first time the balloon animation reports success; nothing in this class
     * sets it back to false, so the spot-tap path runs at most once per view instance.
     */
    private var favoriteChecked = false
    private var poiResultEntity: PoiResultEntity? = null
    /**
     * Both observers are kept so that the next bind can detach them from the shared view models
     * before it registers new ones.
     */
    private var favoriteErrorObserver: FavoriteErrorObserver? = null
    private var favoriteStatusObserver: FavoriteStatusObserver? = null
    private var customLoggerManagerProvider: Provider<CustomLoggerManager>? = null

    /**
     * Calls get() on the provider at each access and is null until bind stores the provider, so
     * handleFavoriteSpotTap skips logging on a view that was never bound.
     */
    private val customLoggerManager: CustomLoggerManager?
        get() = customLoggerManagerProvider?.get()

    /**
     * Builds an EventEntity with only an id (the result's uid), the EVENT type string and the
     * name; bind hands it to the favorite binder for event results.
     */
    private fun createEventEntity(poiResultEntity: PoiResultEntity): EventEntity {
        return EventEntity().apply {
            id = poiResultEntity.uid
            type = PlaceResultType.EVENT.typeString
            name = poiResultEntity.name
        }
    }

    /**
     * Linear scan that returns the first module whose type maps to target, so if two modules share
     * a type the later one is ignored; null modules or no match give null.
     */
    private fun findModule(
        poiResultEntity: PoiResultEntity,
        target: PlaceDetailModule,
    ): ModuleEntity? {
        poiResultEntity.modules?.forEach {
            if (PlaceDetailModule.findByType(it.type) == target) {
                return it
            }
        }
        return null
    }

    /**
     * Must run before setEventEntity or setPoiResult, because each call replaces
     * favoriteButtonsBinder with a new instance tied to the fragment's view lifecycle and to the
     * result's keep data.
     */
    private fun initFavoriteButtons(
        fragment: BaseFragment,
        type: FavoriteModel.FavoriteListType,
        poiResultEntity: PoiResultEntity,
        index: Int,
    ) {
        favoriteButtonsBinder = FavoriteButtonsBinder(
            type,
            fragment.requireActivity(),
            poiResultEntity.keep,
            fragment.viewLifecycleOwner,
            index,
        )
    }

    private fun replaceNewlines(str: String?): String? {
        return str?.replace("\\n".toRegex(), "\u3000")
    }

    private fun setHospitalView(context: Context, poiResultEntity: PoiResultEntity) {
        setStationLabel(context, poiResultEntity)
    }

    /**
     * Station label first, then price; setPriceView hides the whole price block when isHidePrice
     * is true.
     */
    private fun setHotelView(
        context: Context,
        poiResultEntity: PoiResultEntity,
        isHidePrice: Boolean,
    ) {
        setStationLabel(context, poiResultEntity)
        setPriceView(context, poiResultEntity, isHidePrice)
    }

    /**
     * Fills up to three tag chips from the TAG_001 module if one exists, otherwise from the
     * entity's own tags, then shows the tag row and the station label.
     */
    private fun setParkingView(context: Context, poiResultEntity: PoiResultEntity) {
        val tagModuleEntity = findModule(poiResultEntity, PlaceDetailModule.TAG_001)
        val tagViews = listOf(
            findViewById<TextView>(R.id.parkingTagText1),
            findViewById<TextView>(R.id.parkingTagText2),
            findViewById<TextView>(R.id.parkingTagText3),
        )
        // All three chips start hidden, so chips beyond the number of tags, or with empty text,
        // stay hidden.
        tagViews.forEach { it.visibility = GONE }
        if (tagModuleEntity != null) {
            val tags = tagModuleEntity.contents.tags
            // Module tags are shown when there is at least one; there is no fallback to
            // poiResultEntity.tags.
            if (tags.size > 0) {
                // Caps the loop at the three chips: five tags show only the first three.
                val size = Math.min(tags.size, tagViews.size)
                for (i in 0 until size) {
                    val tagView = tagViews[i]
                    tagView.apply {
                        val tag = tags[i]
                        val iText = tag.text
                        val iStyle = tag.style
                        applyTagStyle(tagView, iText, iStyle)
                    }
                }
            }
        } else {
            // Used only when no TAG_001 module exists at all.
            val tags = poiResultEntity.tags
            val size = Math.min(tags.size, tagViews.size)
            for (i in 0 until size) {
                val tagView = tagViews[i]
                tagView.apply {
                    val tag = tags[i]
                    val iText = tag.text
                    val iStyle = tag.style
                    applyTagStyle(tagView, iText, iStyle)
                }
            }
        }
        // The tag row is made visible whichever branch ran, even when no chip was filled.
        findViewById<LinearLayout>(R.id.parkingTagLayout).visibility = View.VISIBLE
        setStationLabel(context, poiResultEntity)
    }

    /**
     * Shows up to two price icons with their texts. A PRICE row in the INFO_001 module wins, and
     * budgetPrices is used only when that row is missing or has no values.
     */
    private fun setPriceView(
        context: Context,
        poiResultEntity: PoiResultEntity,
        isHidePrice: Boolean,
    ) {
        val budgetPrices = poiResultEntity.budgetPrices
        val budgetImages = listOf(findViewById<ImageView>(R.id.priceIcon1), findViewById<ImageView>(R.id.priceIcon2))
        val budgetValues = listOf(findViewById<TextView>(R.id.priceText1), findViewById<TextView>(R.id.priceText2))
        // Everything is hidden first, so an early return leaves the whole price block hidden.
        findViewById<LinearLayout>(R.id.priceLayout).visibility = GONE
        budgetImages.forEach { it.isVisible = false }
        budgetValues.forEach { it.isVisible = false }
        if (isHidePrice) {
            return
        }
        val priceModuleEntity = findModule(poiResultEntity, PlaceDetailModule.INFO_001)
        if (priceModuleEntity != null) {
            val row = with(ModuleRows) { priceModuleEntity.findRowByType(PlaceRowType.PRICE) }
            if (row != null && row.values.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.priceLayout).visibility = VISIBLE
                val size = Math.min(row.values.size, budgetImages.size)
                for (i in 0 until size) {
                    val value = row.values[i]
                    // Each icon's visibility follows the Boolean that setImageByResourceName
                    // returns for the normalized icon name.
                    budgetImages[i].isVisible =
                        ViewUtils.setImageByResourceName(context, budgetImages[i], value.normalizedSearchResultIconName())
                    ViewUtils.setTextOrInvisible(budgetValues[i], value.text)
                }
                // This return keeps budgetPrices from overwriting the module values.
                return
            }
        }
        // With no module row and no budget list, the block stays hidden.
        if (budgetPrices == null) {
            return
        }
        findViewById<LinearLayout>(R.id.priceLayout).visibility = VISIBLE
        // With three budget entries, only the first two are shown, because there are two icon/text
        // pairs.
        val loopRange = Math.min(budgetPrices.size, budgetImages.size)
        for (i in 0 until loopRange) {
            budgetImages[i].isVisible =
                ViewUtils.setImageByResourceName(context, budgetImages[i], budgetPrices[i].normalizedSearchResultIconName())
            ViewUtils.setTextOrGone(budgetValues[i], budgetPrices[i].price)
        }
    }

    /**
     * Station label, then price, then the free-text description.
     */
    private fun setRestaurantView(
        context: Context,
        poiResultEntity: PoiResultEntity,
        isHidePrice: Boolean,
    ) {
        setStationLabel(context, poiResultEntity)
        setPriceView(context, poiResultEntity, isHidePrice)
        setRestaurantIntroductionView(poiResultEntity)
    }

    private fun setRestaurantIntroductionView(poiResultEntity: PoiResultEntity) {
        setDescriptionView(poiResultEntity)
    }

    private fun setShopView(context: Context, poiResultEntity: PoiResultEntity) {
        setStationLabel(context, poiResultEntity)
    }

    /**
     * Empties both transit texts and hides the transit row; the hide always applies, because
     * setTranceLayoutVisibility guards only the VISIBLE case.
     */
    private fun clearTextViews() {
        findViewById<TextView>(R.id.transitTimeText).text = null
        findViewById<TextView>(R.id.transitStationText).text = null
        setTranceLayoutVisibility(GONE)
    }

    /**
     * Appends one icon-plus-text chip to the supplements flexbox; if the drawable cannot be
     * loaded, no chip is added.
     */
    private fun addSupplementTag(
        @DrawableRes drawableRes: Int,
        @StringRes stringRes: Int,
    ) {
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return
        // Inflated without a parent so that addView below attaches it to the flexbox.
        val tagsView = View.inflate(context, MapR.layout.poi_list_tags_view, null)
        tagsView.findViewById<TextView>(R.id.tagText).apply {
            text = context.getString(stringRes)

            // setCompoundDrawables draws the drawable at the bounds it already has, so the
            // intrinsic size is set here; without it the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            setCompoundDrawables(drawable, null, null, null)
        }

        findViewById<FlexboxLayout>(R.id.supplementsLayout).addView(tagsView)
    }

    /**
     * Applies the text and its colors to one tag chip. Empty text hides the chip. A color that
     * ColorParser cannot parse (null) leaves the chip's existing color unchanged.
     */
    private fun applyTagStyle(tagView: TextView, iText: String, iStyle: CommonStyleEntity) {
        if (TextUtils.isEmpty(iText)) {
            tagView.visibility = GONE
            return
        }

        tagView.apply {
            text = iText
            val textColor = ColorParser.parseColor(iStyle.text)
            if (textColor != null) {
                setTextColor(textColor.toInt())
            }

            (background as GradientDrawable).apply {
                val bgColor = ColorParser.parseColor(iStyle.background)
                if (bgColor != null) {
                    setColor(bgColor.toInt())
                }

                val borderColor = ColorParser.parseColor(iStyle.border)
                if (borderColor != null) {
                    // The border is always 1dp wide, converted to pixels, and only its color comes
                    // from the style.
                    setStroke(ScreenUtils.dpToPx(1), borderColor.toInt())
                }
            }
            visibility = VISIBLE
        }
    }

    /**
     * Station label plus the address line; the same steps as setNormalView, except that the
     * address comes from the property rather than getAddress().
     */
    private fun setAddressView(poiResultEntity: PoiResultEntity) {
        setStationLabel(context, poiResultEntity)
        ViewUtils.setTextOrInvisible(
            findViewById(R.id.addressText),
            poiResultEntity.address
        )
    }

    private fun setDescriptionView(poiResultEntity: PoiResultEntity) {
        // When there is no description, the view keeps the GONE state set by hideOptionalViews.
        if (StringUtils.isNotEmpty(poiResultEntity.getDescription())) {
            ViewUtils.setTextOrGone(
                findViewById(R.id.descriptionText),
                replaceNewlines(poiResultEntity.getDescription())
            )
        }
    }

    /**
     * Event rows show the header label, the event name as title and the first time entry, and they
     * hide the transit row and the detail-info block.
     */
    private fun setEventView(poiResultEntity: PoiResultEntity) {
        if (poiResultEntity.getHeaderLabel() != null) {
            ViewUtils.setTextOrGone(
                findViewById(R.id.headerLabelText),
                poiResultEntity.getHeaderLabel().getText()
            )
            // Text and style are both taken from the header label, and only when it is non-null.
            ViewUtils.applyTextStyle(
                findViewById(R.id.headerLabelText),
                poiResultEntity.getHeaderLabel().getStyle()
            )
        }
        clearTextViews()
        // Overwrites what setTitleView wrote, so event rows always show getName() even when a keep
        // name exists.
        ViewUtils.setTextOrGone(findViewById(R.id.titleText), poiResultEntity.getName())
        // Reads only element 0 of getTime(), cast to String.
        ViewUtils.setTextOrGone(
            findViewById(R.id.eventTimeText),
            (poiResultEntity.getTime().get(0) as String)
        )
        findViewById<LinearLayout>(R.id.detailInfoLayout).visibility = GONE
    }

    /**
     * The genre text comes from the TITLE_001 module's genre when that is non-empty. Otherwise the
     * entity's genre names are joined with the separator resource: genres A and B give A, the
     * separator, then B.
     */
    private fun setGenreView(poiResultEntity: PoiResultEntity) {
        val titleModuleEntity = findModule(poiResultEntity, PlaceDetailModule.TITLE_001)
        if (titleModuleEntity != null && !TextUtils.isEmpty(titleModuleEntity.contents.genre)) {
            ViewUtils.setTextOrGone(findViewById(R.id.genreText), titleModuleEntity.contents.genre)
            return
        }
        if (poiResultEntity.getGenre() != null) {
            val names: MutableList<String> = ArrayList()
            for (genre in poiResultEntity.getGenre()) {
                names.add(genre.getName())
            }
            ViewUtils.setTextOrGone(
                findViewById(R.id.genreText), StringUtils.join(
                    names, context.resources
                        .getString(MapR.string.search_result_genre_separator)
                )
            )
        }
    }

    /**
     * Station label plus the address from getAddress().
     */
    private fun setNormalView(poiResultEntity: PoiResultEntity) {
        setStationLabel(context, poiResultEntity)
        ViewUtils.setTextOrInvisible(
            findViewById(R.id.addressText),
            poiResultEntity.getAddress()
        )
    }

    /**
     * Station results never show a rating, and a null star leaves the rating layout hidden;
     * otherwise RatingBinder shows the star value as a Double.
     */
    private fun setRatingView(poiResultEntity: PoiResultEntity) {
        if (PlaceResultType.STATION.typeString == poiResultEntity.getType()) {
            return
        }
        val star = poiResultEntity.getStar() ?: return
        RatingBinder(
            findViewById<LinearLayout>(R.id.ratingReviewLayout),
            findViewById<RatingBarVectorFix>(R.id.ratingBar),
            findViewById<TextView>(R.id.ratingText)
        ).showRating(star.toDouble())
    }

    /**
     * Does nothing unless isRealEstate() holds; it then swaps the transit row for the real-estate
     * block and fills price, room layout and area from the entity.
     */
    private fun setRealEstateView(poiResultEntity: PoiResultEntity) {
        if (!poiResultEntity.isRealEstate()) {
            return
        }
        findViewById<View>(R.id.realEstateLayout).visibility = VISIBLE
        findViewById<View>(R.id.transitLayout).visibility = GONE
        poiResultEntity.getBudget()?.let { budget ->
            findViewById<View>(R.id.realEstateLayout).findViewById<TextView>(R.id.realEstatePriceText).setText(budget)
        }
        poiResultEntity.getRealEstateEntity()?.let { realEstateEntity ->
            findViewById<View>(R.id.realEstateLayout).findViewById<TextView>(R.id.roomLayoutText).setText(realEstateEntity.roomLayout)
            findViewById<View>(R.id.realEstateLayout).findViewById<TextView>(R.id.monopolyAreaText).setText(realEstateEntity.monopolyArea)
        }
    }

    /**
     * The count comes from the TITLE_001 module's review when that is non-null, even if it is 0,
     * in which case nothing is shown and getReview() is not consulted.
     */
    private fun setReviewView(poiResultEntity: PoiResultEntity) {
        val titleModuleEntity = findModule(poiResultEntity, PlaceDetailModule.TITLE_001)
        // Hidden first so that a station result, or a missing or zero count, leaves both the icon
        // and the text hidden.
        findViewById<ImageView>(R.id.reviewIcon).visibility = GONE
        findViewById<TextView>(R.id.reviewText).visibility = GONE
        if (PlaceResultType.STATION.typeString == poiResultEntity.getType()) {
            return
        }
        if (titleModuleEntity != null && titleModuleEntity.contents != null) {
            titleModuleEntity.contents.review?.let {
                setReviewCount(it)
                return
            }
        }
        poiResultEntity.getReview()?.let {
            setReviewCount(it)
        }
    }

    /**
     * Shows the station's lines as one comma-separated string, from the TRANSIT_001 module if
     * present, else from getTransits().
     */
    private fun setStationView(poiResultEntity: PoiResultEntity) {
        findViewById<TextView>(R.id.stationLinesText).visibility = GONE
        val builder = StringBuilder()
        val transitModuleEntity = findModule(poiResultEntity, PlaceDetailModule.TRANSIT_001)
        if (transitModuleEntity != null) {
            val transits = transitModuleEntity.contents.transits
            // Separator only between items: names A, B, C give "A, B, C".
            for (i in transits.indices) {
                builder.append(transits[i].name)
                if (i < transits.size - 1) {
                    builder.append(", ")
                }
            }
            ViewUtils.setTextOrInvisible(findViewById(R.id.stationLinesText), builder.toString())
            // The module path returns before clearTextViews; the fallback path and the no-transit
            // path both clear and hide the transit row.
            return
        }
        if (poiResultEntity.getTransits() != null) {
            val transits = poiResultEntity.getTransits()
            for (i in transits.indices) {
                builder.append(transits[i].text)
                if (i < transits.size - 1) {
                    builder.append(", ")
                }
            }
            ViewUtils.setTextOrInvisible(findViewById(R.id.stationLinesText), builder.toString())
        }
        clearTextViews()
    }

    /**
     * Rebuilds the supplement chips in a fixed order: paypay, then takeout, then delivery. A null
     * argument returns before the layout is cleared.
     */
    private fun setSupplements(supplements: SupplementsEntity?) {
        if (supplements == null) {
            return
        }
        findViewById<FlexboxLayout>(R.id.supplementsLayout).removeAllViews()
        if (supplements.paypayFlag) {
            addSupplementTag(MapR.drawable.label_paypay, MapR.string.supplement_paypay)
        }
        if (supplements.takeOutFlag) {
            addSupplementTag(MapR.drawable.label_takeout, MapR.string.supplement_takeout)
        }
        if (supplements.deliveryServiceFlag) {
            addSupplementTag(MapR.drawable.label_delivery, MapR.string.supplement_delivery)
        }
    }

    /**
     * Title priority: the keep entry's name, then a non-empty getName(), then the TITLE_001
     * module's title, which may be null.
     */
    private fun setTitleView(poiResultEntity: PoiResultEntity) {
        if (poiResultEntity.keep != null) {
            findViewById<TextView>(R.id.titleText).text = poiResultEntity.keep.name
            return
        }
        if (!TextUtils.isEmpty(poiResultEntity.getName())) {
            findViewById<TextView>(R.id.titleText).text = poiResultEntity.getName()
            return
        }
        val titleModuleEntity = findModule(poiResultEntity, PlaceDetailModule.TITLE_001)
        findViewById<TextView>(R.id.titleText).text = titleModuleEntity?.contents?.title
    }

    /**
     * Refuses to show the transit row while the station text is empty, so callers must set the
     * text before asking for VISIBLE; GONE is always applied.
     */
    private fun setTranceLayoutVisibility(visibility: Int) {
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.transitStationText).text) && visibility == VISIBLE) {
            return
        }
        findViewById<View>(R.id.transitLayout).visibility = visibility
    }

    /**
     * Fills the transit row from the first station of the MAP_001 module if present, else from the
     * first of getStations() with its name and time, and otherwise leaves the row hidden.
     */
    private fun setStationLabel(context: Context, poiResultEntity: PoiResultEntity) {
        // Starts hidden, so that a result with no station data does not keep the row from an
        // earlier bind.
        setTranceLayoutVisibility(GONE)
        val mapModuleEntity = findModule(poiResultEntity, PlaceDetailModule.MAP_001)
        if (mapModuleEntity != null) {
            val contents = mapModuleEntity.contents
            if (contents != null && EmptyUtils.isNotEmptyCollection(contents.station)) {
                // The module path sets only the station text; transitTimeText is left as it was.
                findViewById<TextView>(R.id.transitStationText).text = contents.station[0].label.text
                setTranceLayoutVisibility(VISIBLE)
                return
            }
        }
        val stations = poiResultEntity.getStations()
        if (EmptyUtils.isNotEmptyCollection(stations)) {
            findViewById<TextView>(R.id.transitStationText).text = context.getString(
                MapR.string.transit_station_name_format,
                stations[0].name
            )
            findViewById<TextView>(R.id.transitTimeText).text = context.getString(
                MapR.string.transit_station_time_format,
                stations[0].time
            )
            setTranceLayoutVisibility(VISIBLE)
        }
    }

    /**
     * transitLayout and favoriteButton are not reset here: setStationLabel and clearTextViews
     * handle the transit row, and the type branch in bind handles the favorite button.
     */
    private fun hideOptionalViews() {
        // これらのビューは場合によって有効になったり無効になったりするので、非表示にしてから
        // 必要なもののみ表示にする
        findViewById<TextView>(R.id.headerLabelText).visibility = GONE
        findViewById<TextView>(R.id.labelText).visibility = GONE
        findViewById<TextView>(R.id.genreText).visibility = GONE
        findViewById<TextView>(R.id.eventTimeText).visibility = GONE
        findViewById<LinearLayout>(R.id.ratingReviewLayout).visibility = GONE
        findViewById<ImageView>(R.id.reviewIcon).visibility = GONE
        findViewById<TextView>(R.id.reviewText).visibility = GONE
        findViewById<LinearLayout>(R.id.priceLayout).visibility = GONE
        findViewById<LinearLayout>(R.id.parkingTagLayout).visibility = GONE
        findViewById<LinearLayout>(R.id.openTimeLayout).visibility = GONE
        findViewById<TextView>(R.id.stationLinesText).visibility = GONE
        findViewById<TextView>(R.id.addressText).visibility = GONE
        findViewById<View>(R.id.realEstateLayout).visibility = GONE
        findViewById<TextView>(R.id.descriptionText).visibility = GONE
    }

    private fun setReviewCount(reviewCount: Int) {
        // A count of zero or less leaves the review icon and text hidden.
        if (reviewCount <= 0) {
            return
        }
        ViewUtils.setTextOrInvisible(
            findViewById(R.id.reviewText),
            context.getString(MapR.string.search_poi_review, reviewCount)
        )
        findViewById<ImageView>(R.id.reviewIcon).visibility = VISIBLE
    }

    /**
     * Renders the result into this row and wires its favorite button. If no Activity can be found
     * from the context, it returns before anything is rendered or wired.
     */
    fun bind(
        poiResultEntity: PoiResultEntity,
        isHidePrice: Boolean,
        activityViewModelStoreOwnerProvider: Provider<ViewModelStoreOwner>,
        customLoggerManagerProvider: Provider<CustomLoggerManager>,
        fragment: BaseFragment,
        balloonImage: View,
        index: Int,
    ) {
        val activity = context.findActivity() ?: return
        this.customLoggerManagerProvider = customLoggerManagerProvider
        this.poiResultEntity = poiResultEntity
        val customLoggerManager = customLoggerManagerProvider.get()
        // Must come first: the setters below only show the views they fill and rely on everything
        // else already being GONE.
        hideOptionalViews()
        setTitleView(poiResultEntity)
        setGenreView(poiResultEntity)
        setSupplements(poiResultEntity.getSupplementsEntity())
        setRatingView(poiResultEntity)
        setReviewView(poiResultEntity)
        val labelView = findViewById<TextView>(R.id.labelText)
        TitleLabelBinder.bindLabel(labelView, poiResultEntity.titleLabel)
        val businessHourStatus = BusinessHourStatus(
            activity,
            findViewById(R.id.openTimeLayout),
            findViewById(R.id.openTagText),
            findViewById(R.id.openTimeText)
        )
        val businessHourEntity = poiResultEntity.getBusinessHourEntity()
        val placeResultType = PlaceResultType.getFromTypeString(poiResultEntity.getType())
        // Business hours are updated for every type before the type-specific setter runs.
        businessHourStatus.updateStatus(businessHourEntity, placeResultType)
        // Every listed type except REALESTATE shows the favorite button; REALESTATE hides it, and
        // any other type leaves its visibility unchanged.
        when (placeResultType) {
            PlaceResultType.SHOP -> {
                setShopView(activity, poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.HOTEL -> {
                setHotelView(activity, poiResultEntity, isHidePrice)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.RESTAURANT -> {
                setRestaurantView(activity, poiResultEntity, isHidePrice)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.HOSPITAL -> {
                setHospitalView(activity, poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.PARKING -> {
                setParkingView(activity, poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.STATION -> {
                setStationView(poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.EVENT -> {
                setEventView(poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.NORMAL -> {
                setNormalView(poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.ADDRESS -> {
                setAddressView(poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = VISIBLE
            }
            PlaceResultType.REALESTATE -> {
                setRealEstateView(poiResultEntity)
                findViewById<ImageView>(R.id.favoriteButton).visibility = GONE
            }
            else -> Unit
        }
        // Reset to the off icon on every bind, before the favorite binder is set up.
        findViewById<ImageView>(R.id.favoriteButton).setImageResource(MapR.drawable.icn_card_favorite_off)

        // Observers added by an earlier bind of this view are removed before new ones are added.
        favoriteErrorObserver?.let { loginViewModel.stateEvents.removeObserver(it) }
        favoriteStatusObserver?.let { favoriteResultViewModel.events.removeObserver(it) }
        favoriteErrorObserver = null
        favoriteStatusObserver = null
        // Favorites are wired only when there is a gid or coordinates; otherwise this bind leaves
        // no observers registered.
        if (StringUtils.isNotEmpty(poiResultEntity.getGid()) || poiResultEntity.getCoordinates() != null) {
            when (placeResultType) {
                PlaceResultType.EVENT -> {
                    initFavoriteButtons(
                        fragment,
                        FavoriteModel.FavoriteListType.EVENT,
                        poiResultEntity,
                        index
                    )
                    favoriteButtonsBinder.setEventEntity(createEventEntity(poiResultEntity))
                }
                else -> {
                    initFavoriteButtons(
                        fragment,
                        FavoriteModel.FavoriteListType.POI,
                        poiResultEntity,
                        index
                    )
                    favoriteButtonsBinder.setPoiResult(poiResultEntity)
                }
            }
            favoriteButtonsBinder.apply {
                setBalloonView(balloonImage)
                setFavoriteIcon(findViewById(R.id.favoriteButton))
                setFavoriteView(findViewById(R.id.favoriteButton))
                addTextView(findViewById(R.id.titleText))
                bind()
                // locationNo is shifted by one before logging: position 0 is logged as 1. The
                // logger captured here is the one that bind fetched from the provider.
                setUltTracker { _, _, locationNo -> customLoggerManager.logClick(SEARCH_RESULT_LOG_NAME, SEARCH_RESULT_FAVORITE_LOG_NAME, locationNo + 1) }
                setAnalytics { eventName, eventData -> customLoggerManager.logEvent(eventName, eventData) }
            }

            // Both view models come from the activity's store, so every row bound with the same
            // owner observes the same instances.
            val mainActivityViewModelStoreOwner = activityViewModelStoreOwnerProvider.get()
            favoriteResultViewModel = ViewModelProvider(mainActivityViewModelStoreOwner)
                .get(LiveEventViewModel::class.java)
            loginViewModel = ViewModelProvider(mainActivityViewModelStoreOwner)
                .get(StateEventViewModel::class.java)
            // The error observer is keyed by uid for events and by gid otherwise. Both observers
            // are tied to the fragment's view lifecycle, so LiveData also drops them when that
            // view is destroyed.
            loginViewModel.stateEvents.observe(
                fragment.viewLifecycleOwner, FavoriteErrorObserver(
                    fragment, favoriteButtonsBinder, true,
                    if (placeResultType == PlaceResultType.EVENT) poiResultEntity.getUid() else poiResultEntity.getGid()
                ).also { favoriteErrorObserver = it }
            )
            favoriteResultViewModel.events.observe(
                fragment.viewLifecycleOwner,
                FavoriteStatusObserver(fragment, favoriteButtonsBinder, true, null, poiResultEntity)
                    .also { favoriteStatusObserver = it }
            )
        }
    }

    /**
     * Returns true only on the first call whose balloon animation reports success, and logs the
     * spot-tap event with an empty map at that moment; every later call returns false. It needs a
     * prior bind that created favoriteButtonsBinder.
     */
    fun handleFavoriteSpotTap(): Boolean {
        if (favoriteChecked) {
            return false
        }
        favoriteChecked = favoriteButtonsBinder.showBalloonAnimation(1)
        if (favoriteChecked) {
            customLoggerManager?.logEvent(FAVORITE_SPOT_TAP_LOG_KEY, HashMap())
        }
        return favoriteChecked
    }
}
