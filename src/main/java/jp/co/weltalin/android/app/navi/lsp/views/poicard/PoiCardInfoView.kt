/*
 * A LinearLayout that fills a place card from a PoiResultEntity. bindPoiResult sets the title,
 * genre, badge, title label, business hours, review count and rating, then branches on the place
 * type to a routine that fills station, price, tag, event-time or address rows. Most fields are
 * taken first from the entity's modules, matched by PlaceDetailModule type, and otherwise from its
 * top-level fields. Views that a binding path does not touch keep whatever text and visibility
 * they already had. After each bind, and after the first global layout, a queued pass hides
 * trailing children that would not fit in the view's height.
 */
package jp.co.weltalin.android.app.navi.lsp.views.poicard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.place.detail.ModuleRows.findRowByType
import app.poi.displayName
import java.util.ArrayList
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.extension.normalizedPoiCardIconName
import jp.co.weltalin.android.app.navi.lsp.extension.normalizedSearchResultIconName
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ValueEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ColorParser
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.BusinessHourStatus
import jp.co.weltalin.android.app.navi.lsp.views.RatingBinder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon.PlaceRowType
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.TitleLabelBinder
import kotlin.math.min
import org.apache.commons.lang.StringUtils

class PoiCardInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * One-shot listener: it unregisters itself on the first global layout so that later layout
     * passes do not queue another trim, then queues the height check so the card is trimmed even
     * before any bind.
     */
    private val layoutObserver = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            postHeightCheck()
        }
    }

    init {
        viewTreeObserver.addOnGlobalLayoutListener(layoutObserver)
    }

    companion object {
        /**
         * Walks children in layout order, adding up the space used by visible ones. A child whose
         * share would bring the total to or past the parent's height is set to GONE and adds
         * nothing, so a smaller child after it can still fit. Example with no margins, parent
         * height 100 and children 40, 50, 30, 5: totals are 40 and 90, then 120 hides the third
         * child, then 95 keeps the fourth. This pass only hides children and never shows them
         * again.
         */
        private fun hideOverflowingChildren(parent: PoiCardInfoView) {
            // Before the first measure the height is zero, and every child would be hidden.
            if (parent.height <= 0) {
                // height not yet available.
                return
            }
            var cumulativeHeight = 0
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                // Children of a LinearLayout carry LinearLayout.LayoutParams, which is what makes
                // this cast hold.
                val lp = child.layoutParams as LinearLayout.LayoutParams
                // Each child's share is its height, which already includes its padding, plus its
                // vertical margins.
                // Children that are already GONE or INVISIBLE are skipped and count as zero.
                val nextHeight = cumulativeHeight + child.height +
                    lp.topMargin + lp.bottomMargin
                // The comparison is >=, so a child that would exactly fill the remaining height is
                // hidden too.
                if (nextHeight >= parent.height) {
                    child.visibility = View.GONE
                } else {
                    cumulativeHeight = nextHeight
                }
            }
        }
    }

    /**
     * GONE always gets through setTranceLayoutVisibility, because its empty-name check only blocks
     * VISIBLE.
     */
    private fun clearTranceViews() {
        findViewById<TextView>(R.id.station_time).text = null
        findViewById<TextView>(R.id.station_name).text = null
        setTranceLayoutVisibility(View.GONE)
    }

    /**
     * Returns the first module whose type maps to the requested module, so a duplicate type
     * further down the list is ignored. The result is null when modules is null or nothing
     * matches.
     */
    private fun findModule(entity: PoiResultEntity, module: PlaceDetailModule): ModuleEntity? {
        return entity.modules?.firstOrNull {
            return@firstOrNull PlaceDetailModule.findByType(it.type) == module
        }
    }

    private fun showHospitalView(context: Context, entity: PoiResultEntity) {
        updateStationInfo(context, entity)
    }

    /**
     * Hotels get the same station row as shops, restaurants and hospitals, plus the price row.
     */
    private fun showHotelView(context: Context, entity: PoiResultEntity) {
        updateStationInfo(context, entity)
        setPriceView(context, entity)
    }

    /**
     * The flag is the value returned by the title-label binder in bindPoiResult. This must run
     * after the business-hour status, because it reads openTimeLayout's visibility. The address is
     * shown on one line only when the hours row is not visible and the flag is false.
     */
    private fun showNormalView(entity: PoiResultEntity, shouldShowTitle: Boolean) {
        val context = context
        updateStationInfo(context, entity)
        if (findViewById<View>(R.id.openTimeLayout).visibility != View.VISIBLE && !shouldShowTitle) {
            findViewById<TextView>(R.id.address).setSingleLine(true)
            ViewUtils.setTextOrInvisible(
                findViewById<View>(R.id.address) as TextView?, entity.address
            )
        }
    }

    /**
     * All price views start as GONE, so prices from an earlier bind do not remain. The INFO_001
     * PRICE row wins when it has values; otherwise budgetPrices is used. Either way at most two
     * entries are shown, matching the two icon/text pairs. Showing any price hides openTimeLayout,
     * so prices take the hours row's place.
     */
    private fun setPriceView(context: Context, entity: PoiResultEntity) {
        val prices = entity.budgetPrices
        val icons = listOf<ImageView>(
            findViewById(R.id.hotel_info_001_icon_01),
            findViewById(R.id.hotel_info_001_icon_02),
        )
        val priceTexts = listOf<TextView>(
            findViewById(R.id.hotel_info_001_text_01),
            findViewById(R.id.hotel_info_001_text_02),
        )
        findViewById<View>(R.id.hotel_info_001).visibility = GONE
        for (icon in icons) {
            icon.visibility = GONE
        }
        for (price in priceTexts) {
            price.visibility = GONE
        }

        // 価格は以前のバージョンより新しいバージョンの表示を優先させる
        val priceRow = findModule(entity, PlaceDetailModule.INFO_001)?.let {
            // If this row exists but its values are empty, control falls through to budgetPrices.
            it.findRowByType(PlaceRowType.PRICE)
        }
        if (priceRow != null) {
            if (!priceRow.values.isEmpty()) {
                // Example: three values and two icons give visibleCount 2, and the third value is
                // dropped.
                val visibleCount = min(priceRow.values.size, icons.size)
                if (visibleCount > 0) {
                    findViewById<View>(R.id.hotel_info_001).visibility = VISIBLE
                    findViewById<View>(R.id.openTimeLayout).visibility = GONE
                }
                for (i in 0 until visibleCount) {
                    val value = priceRow.values[i] as ValueEntity
                    val icon = icons[i]
                    // Every value in the module row uses the icon named by the row's title, so
                    // both slots get the same image. The fallback below uses each price's own icon
                    // name instead.
                    val visible = ViewUtils.setImageByResourceName(
                        context, icon, priceRow.title?.normalizedPoiCardIconName()
                    )
                    icon.visibility = if (visible) VISIBLE else GONE
                    ViewUtils.setTextOrInvisible(priceTexts[i], value.text)
                }
                return
            }
        }
        // With no module prices and null budgetPrices, the price container stays GONE from the
        // reset above.
        if (prices == null) return
        if (prices.size > 0) {
            findViewById<View>(R.id.hotel_info_001).visibility = VISIBLE
            findViewById<View>(R.id.openTimeLayout).visibility = GONE
        }
        // take limits the fallback to the number of icon slots, here two.
        for ((i, price) in prices.take(icons.size).withIndex()) {
            val icon = icons[i]
            val visible = ViewUtils.setImageByResourceName(
                context, icon, price.normalizedSearchResultIconName()
            )
            icon.visibility = if (visible) VISIBLE else GONE
            ViewUtils.setTextOrGone(priceTexts[i], price.price)
        }
    }

    private fun showRestaurantView(context: Context, entity: PoiResultEntity) {
        updateStationInfo(context, entity)
    }

    private fun showShopView(context: Context, entity: PoiResultEntity) {
        updateStationInfo(context, entity)
    }

    /**
     * Empty text hides the tag. Each colour is applied only when ColorParser returns a value, so a
     * colour that cannot be parsed leaves the drawable's current colour. The border is a 1dp
     * stroke. The tag's background must be a GradientDrawable, or the cast throws.
     */
    private fun applyTagStyle(tagView: TextView, text: String, style: CommonStyleEntity) {
        if (TextUtils.isEmpty(text)) {
            tagView.visibility = GONE
            return
        }
        tagView.text = text
        ColorParser.parseColor(style.text)?.let { tagView.setTextColor(it) }
        val gd = tagView.background as GradientDrawable
        ColorParser.parseColor(style.background)?.let { gd.setColor(it) }
        ColorParser.parseColor(style.border)?.let { gd.setStroke(ScreenUtils.dpToPx(1), it) }
        tagView.visibility = VISIBLE
    }

    /**
     * The MAP_001 module's first station label is preferred; it clears the time and asks for the
     * transit row to be shown. The fallback formats the first entry of entity.stations into name
     * and time strings but leaves the row's visibility as it was. With neither source, nothing
     * changes.
     */
    private fun updateStationInfo(context: Context, entity: PoiResultEntity) {
        val map001 = findModule(entity, PlaceDetailModule.MAP_001)
        val station = map001?.contents?.station
        if (EmptyUtils.isNotEmptyCollection(station)) {
            // The !! relies on the non-empty check just above.
            findViewById<TextView>(R.id.station_name).text =
                station!![0].label.text
            findViewById<TextView>(R.id.station_time).text = ""
            setTranceLayoutVisibility(View.VISIBLE)
            return
        }
        val stations = entity.stations
        if (EmptyUtils.isNotEmptyCollection(stations)) {
            findViewById<TextView>(R.id.station_name).text = context.getString(
                jp.co.weltalin.android.apps.map.R.string.transit_station_name_format, stations[0].name
            )
            findViewById<TextView>(R.id.station_time).text = context.getString(
                jp.co.weltalin.android.apps.map.R.string.transit_station_time_format, stations[0].time
            )
        }
    }

    /**
     * Like setRealEstateView, but it fills the station row first.
     */
    private fun setAddressView(entity: PoiResultEntity) {
        updateStationInfo(context, entity)
        val addressTextView = findViewById<TextView>(R.id.address)
        addressTextView.isSingleLine = false
        ViewUtils.setTextOrInvisible(
            findViewById<TextView>(R.id.address), entity.address
        )
    }

    /**
     * Event cards hide the transit row and rewrite place_title from entity.name, replacing what
     * setTitleView set earlier in bindPoiResult.
     */
    private fun setEventView(entity: PoiResultEntity) {

        if (entity.headerLabel != null) {
            val headerLabel = findViewById<TextView>(R.id.place_header_label)
            ViewUtils.setTextOrGone(headerLabel, entity.headerLabel.text)
            ViewUtils.applyTextStyle(
                findViewById(R.id.place_header_label), entity.headerLabel.style
            )
        }

        clearTranceViews()

        // name
        ViewUtils.setTextOrGone(findViewById<TextView>(R.id.place_title), entity.name)

        // 時間表示
        var time: String? = null
        val modules = entity.modules
        // entity.time takes precedence. Otherwise every module is scanned with no break, so when
        // several TIME_001 modules carry times, the last one wins. If there is no time at all, the
        // value stays null and the time view is handled by setTextOrGone.
        if (!EmptyUtils.isEmptyCollection(entity.time)) {
            time = entity.time[0]
        } else {
            // モジュール指定版
            if (modules != null) {
                for (m in modules) {
                    if (EventDetailModule.TIME_001.type == m.type) {
                        if (!EmptyUtils.isEmptyCollection(m.contents.time)) {
                            time = m.contents.time[0]
                        }
                    }
                }
            }
        }
        ViewUtils.setTextOrGone(findViewById<TextView>(R.id.event_detail_time), time)
    }

    /**
     * A non-empty TITLE_001 genre wins. Otherwise the genre names are joined with the separator
     * string, so ["Cafe", "Bakery"] becomes "Cafe", the separator, then "Bakery". An empty list
     * joins to an empty string, and a null list leaves the view untouched.
     */
    private fun setGenreView(entity: PoiResultEntity) {
        val titleModule = findModule(entity, PlaceDetailModule.TITLE_001)
        if (titleModule != null && !TextUtils.isEmpty(titleModule.contents.genre)) {
            ViewUtils.setTextOrGone(
                findViewById<View>(R.id.genre) as TextView,
                titleModule.contents.genre
            )
        } else {
            val genreList = entity.genre
            if (genreList != null) {
                val genreNames: MutableList<String> = ArrayList()
                for (genre in genreList) {
                    genreNames.add(genre.name)
                }
                ViewUtils.setTextOrGone(
                    findViewById<View>(R.id.genre) as TextView,
                    StringUtils.join(
                        genreNames,
                        context.resources.getString(jp.co.weltalin.android.apps.map.R.string.search_result_genre_separator)
                    )
                )
            }
        }
    }

    /**
     * When a TAG_001 module exists, only its tags are used, even if it has none. Entity tags are
     * read only when there is no module. At most three tags are styled, and tag views beyond the
     * count are not changed. The tag layout is made visible in every case.
     */
    private fun setParkingView(entity: PoiResultEntity) {
        val module = findModule(entity, PlaceDetailModule.TAG_001)
        val tagViews = listOf<TextView>(
            findViewById(R.id.parking_tag_01),
            findViewById(R.id.parking_tag_02),
            findViewById(R.id.parking_tag_03),
        )
        if (module != null) {
            val tags = module.contents.tags
            if (tags.size > 0) {
                for (i in 0 until min(tags.size, tagViews.size)) {
                    applyTagStyle(tagViews[i], tags[i].text, tags[i].style)
                }
            }
        } else {
            val tags = entity.tags
            for (i in 0 until min(tags.size, tagViews.size)) {
                applyTagStyle(tagViews[i], tags[i].text, tags[i].style)
            }
        }
        findViewById<View>(R.id.parking_tag_layout).visibility = VISIBLE
        updateStationInfo(context, entity)
    }

    private fun setPaypay(entity: PoiResultEntity) {
        val paypayFlag = entity.supplementsEntity?.paypayFlag
        // Only an explicit true shows the badge; a missing supplements entity or a null flag both
        // hide it.
        findViewById<View>(R.id.paypay).visibility = if (paypayFlag == true) VISIBLE else GONE
    }

    /**
     * Station results never get a rating, and a null star leaves the rating views as they are.
     */
    private fun setRatingLayout(entity: PoiResultEntity) {
        if (PlaceResultType.STATION.typeString == entity.type) {
            return
        }

        entity.star?.let {
            val rating = it.toDouble()
            RatingBinder(
                findViewById(R.id.ratingReviewLayout),
                findViewById(R.id.ratingBar),
                findViewById(R.id.ratingText),
            ).showRating(rating)
        }
    }

    private fun setReviewCount(reviewCount: Int) {
        // A zero or negative count leaves the count text and icon exactly as they were.
        if (reviewCount <= 0) {
            return
        }
        ViewUtils.setTextOrInvisible(
            findViewById<View>(R.id.review_count) as TextView?,
            context.getString(jp.co.weltalin.android.apps.map.R.string.search_poi_review, reviewCount)
        )
        findViewById<View>(R.id.review_icon).visibility = VISIBLE
    }

    private fun setRealEstateView(entity: PoiResultEntity) {
        val addressTextView = findViewById<TextView>(R.id.address)
        addressTextView.isSingleLine = false
        ViewUtils.setTextOrInvisible(
            findViewById<TextView>(R.id.address), entity.address
        )
    }

    /**
     * Station results are skipped. The TITLE_001 review count takes precedence over entity.review,
     * and both are passed through toInt before display.
     */
    private fun setReviewView(entity: PoiResultEntity) {
        if (PlaceResultType.STATION.typeString == entity.type) {
            return
        }
        val titleModule = findModule(entity, PlaceDetailModule.TITLE_001)
        if (titleModule?.contents?.review != null) {
            setReviewCount(titleModule.contents.review!!.toInt())
        } else if (entity.review != null) {
            setReviewCount(entity.review!!.toInt())
        }
    }

    /**
     * Names are joined with ", ", so A, B, C becomes "A, B, C". The module path uses each
     * transit's name and returns before clearTranceViews. The entity fallback uses each transit's
     * text, and that path, like the path with no transits, ends by clearing and hiding the transit
     * row.
     */
    private fun setStationView(entity: PoiResultEntity) {
        val sb = StringBuilder()
        val moduleEntity = findModule(entity, PlaceDetailModule.TRANSIT_001)
        if (moduleEntity != null) {
            val transitEntities = moduleEntity.contents.transits
            if (transitEntities.isNotEmpty()) {
                for (i in transitEntities.indices) {
                    sb.append(transitEntities[i].name)
                    if (i < transitEntities.size - 1) {
                        sb.append(", ")
                    }
                }
                ViewUtils.setTextOrInvisible(
                    findViewById<View>(R.id.station_riding) as TextView?, sb.toString()
                )
                return
            }
        }

        val transitEntities = entity.transits
        if (transitEntities != null && !transitEntities.isEmpty()) {
            for (i in transitEntities.indices) {
                sb.append(transitEntities[i].text)
                if (i < transitEntities.size - 1) {
                    sb.append(", ")
                }
            }
            ViewUtils.setTextOrInvisible(
                findViewById<View>(R.id.station_riding) as TextView?, sb.toString()
            )
        }
        clearTranceViews()
    }

    /**
     * The order is displayName, then a non-empty name, then the TITLE_001 title. If none yields a
     * title, the previous title stays.
     */
    private fun setTitleView(entity: PoiResultEntity) {
        val name = entity.displayName
        if (name != null) {
            findViewById<TextView>(R.id.place_title).text = name
        } else if (!TextUtils.isEmpty(entity.name)) {
            // title
            findViewById<TextView>(R.id.place_title).text = entity.name
        } else {
            findModule(entity, PlaceDetailModule.TITLE_001)?.let {
                findViewById<TextView>(R.id.place_title).text = it.contents.title
            }
        }
    }

    /**
     * Binding needs an Activity context for BusinessHourStatus; any other context returns before a
     * single view is touched. The label is bound before the hours because its result decides
     * whether the hours are updated. The hours come before the per-type routine, because the price
     * and NORMAL paths read or override openTimeLayout. The trim is queued last so that it sees
     * every change.
     */
    fun bindPoiResult(poiResultEntity: PoiResultEntity) {
        val context = context
        val activity = context as? Activity ?: return
        setTitleView(poiResultEntity)
        // genre
        setGenreView(poiResultEntity)
        // paypay
        setPaypay(poiResultEntity)

        // タイトルラベルのセット
        val titleModule = findModule(poiResultEntity, PlaceDetailModule.TITLE_001)
        // The TITLE_001 module's label takes precedence over the entity's own title label.
        val titleLabel = titleModule?.contents?.titleLabel
            ?: poiResultEntity.titleLabel
        val titleLabelView = findViewById<View>(R.id.labelText) as TextView
        // When this returns true, the business-hour status is not updated, and NORMAL places also
        // skip the address line.
        val shouldHide = TitleLabelBinder.bindLabel(titleLabelView, titleLabel)

        // business hour
        if (!shouldHide) {
            BusinessHourStatus(
                activity,
                findViewById(R.id.openTimeLayout),
                findViewById(R.id.openTagText),
                findViewById(R.id.openTimeText)
            ).updateStatus(
                poiResultEntity.businessHourEntity,
                PlaceResultType.getFromTypeString(poiResultEntity.type)
            )
        }

        // review
        setReviewView(poiResultEntity)

        // rating
        setRatingLayout(poiResultEntity)

        // place view 別
        when (PlaceResultType.getFromTypeString(poiResultEntity.type)) {
            PlaceResultType.SHOP -> showShopView(activity, poiResultEntity)
            PlaceResultType.HOTEL -> showHotelView(activity, poiResultEntity)
            PlaceResultType.RESTAURANT -> showRestaurantView(activity, poiResultEntity)
            PlaceResultType.HOSPITAL -> showHospitalView(activity, poiResultEntity)
            PlaceResultType.PARKING -> setParkingView(poiResultEntity)
            PlaceResultType.STATION -> setStationView(poiResultEntity)
            PlaceResultType.EVENT -> setEventView(poiResultEntity)
            PlaceResultType.NORMAL -> showNormalView(poiResultEntity, shouldHide)
            PlaceResultType.ADDRESS -> setAddressView(poiResultEntity)
            PlaceResultType.REALESTATE -> setRealEstateView(poiResultEntity)
            else -> {}
        }
        // The trim is queued rather than run here, so it reads the children's heights only after
        // the UI thread has handled the work already pending.
        postHeightCheck()
    }

    fun postHeightCheck() {
        // The trim is queued on the view's message queue and runs later on the UI thread. A child
        // it hides stays GONE until other code makes it visible again.
        post { hideOverflowingChildren(this) }
    }

    /**
     * layoutの表示非表示のメソッド.
     */
    fun setTranceLayoutVisibility(visibility: Int) {
        // 駅名が空の場合は表示しない
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.station_name).text) && visibility == VISIBLE) {
            return
        }
        // A request for VISIBLE is dropped while the station name is empty; GONE or INVISIBLE is
        // always applied.
        findViewById<View>(R.id.mapp_detail_poi_card_transit_layout).visibility = visibility
    }

    /**
     * Puts the whole text into the name field and shows the row directly, so the empty-name check
     * in setTranceLayoutVisibility is bypassed and even empty text shows the row.
     */
    fun setTranceWalkView(text: String) {
        // 時間表示のみであればstation_nameにのみセットする
        findViewById<TextView>(R.id.station_name).text = text
        findViewById<TextView>(R.id.station_time).text = null
        findViewById<View>(R.id.mapp_detail_poi_card_transit_layout).visibility = VISIBLE
    }
}
