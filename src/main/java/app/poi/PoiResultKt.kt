/*
 * Derives display values for a place search result: its shown name, its title and title label, its
 * price, its review count, its listing URL and a tag for whether it is open now. getOpenStatusTag
 * looks up the business-hour schedules for yesterday, today and tomorrow by formatted date key and
 * tests their time ranges with the helpers in TimeRangeKt. toListItem joins displayName,
 * getReviewCount and getBudget into one list marker.
 */
@file:JvmName("PoiResultKt")

package app.poi

import java.util.Calendar
import poimarker.PoiMarkerTextEntity
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TitleLabel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils2
import jp.co.weltalin.android.app.navi.lsp.utils.OpenStatus
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule
import jp.co.weltalin.android.apps.map.R

/**
 * A null receiver or a missing supplements entity gives false.
 */
internal fun PoiResultEntity?.hasAddressPolygonDisplay(): Boolean {
    return this?.supplementsEntity?.addressPolygonDisplayFlag ?: false
}

/**
 * The budget is non-null only for real-estate places, so other places get a null price here.
 */
internal fun PoiResultEntity.toListItem(): PoiMarkerTextEntity {
    return PoiMarkerTextEntity(
        name = displayName,
        type,
        getReviewCount(),
        tags,
        getBudget()
    )
}

internal fun PoiResultEntity.getOpenStatusTag(): OpenStatus? {
    val businessHour = businessHourEntity ?: return null
    val now = Calendar.getInstance()
    // Yesterday and tomorrow are copied from the same instant as now, so all three days share one
    // reading of the clock.
    val yesterday = Calendar.getInstance().apply {
        timeInMillis = now.timeInMillis
        add(Calendar.DATE, -1)
    }
    val tomorrow = Calendar.getInstance().apply {
        timeInMillis = now.timeInMillis
        add(Calendar.DATE, 1)
    }
    val formatter = DateUtils2.formatter
    // A date with no entry in the map gives a null schedule, and every check on that day is then
    // false.
    val nowSchedule = businessHour[formatter.formatDate(now.time)]
    val previousDaySchedule = businessHour[formatter.formatDate(yesterday.time)]
    val nextDaySchedule = businessHour[formatter.formatDate(tomorrow.time)]
    val isHospital = type == PlaceResultType.HOSPITAL.typeString
    // Only yesterday's last range is checked, against yesterday's date. A range such as 1800–2600
    // then ends at 02:00 today.
    val isPreviousDayEndingSoon = previousDaySchedule?.timeList
        ?.lastOrNull()
        ?.isEndingSoon(yesterday, now) ?: false
    val isPreviousDayOpen = previousDaySchedule?.timeList
        ?.lastOrNull()
        ?.isOpenAt(yesterday, now) ?: false
    val isNowEndingSoon = nowSchedule?.timeList?.any {
        it.isEndingSoon(now, now)
    } ?: false
    val isNowOpen = nowSchedule?.timeList?.any {
        it.isOpenAt(now, now)
    } ?: false
    val isTodayOpeningSoon = nowSchedule?.timeList?.any {
        it.isOpeningSoon(now, now)
    } ?: false
    // Only tomorrow's first range can open within 30 minutes of now, which happens just before
    // midnight.
    val isNextDayOpeningSoon = nextDaySchedule?.timeList
        ?.firstOrNull()
        ?.isOpeningSoon(tomorrow, now) ?: false
    // The first matching branch wins, so a late range from yesterday beats today's holiday and
    // 24-hour flags.
    return when {
        // 当日のタイムテーブルで0時以降まで営業ということは、当日のstart<=現在時刻の場合があるので判定前に前日を処理する
        isPreviousDayEndingSoon -> OpenStatus(R.color.basic_orange_ui2021, if (isHospital) R.string.tag_close_soon_medical_examination else R.string.tag_close_soon)
        isPreviousDayOpen -> OpenStatus(R.color.basic_green_ui2021, if (isHospital) R.string.tag_open_now_medical_examination else R.string.tag_open_now)
        nowSchedule?.businessHoliday == true -> OpenStatus(R.color.b_cmn_white, if (isHospital) R.string.tag_holiday_medical_examination else R.string.tag_holiday)
        nowSchedule?.openTwentyFourHours == true -> OpenStatus(R.color.basic_green_ui2021, if (isHospital) R.string.tag_open_24_medical_examination else R.string.tag_open_24)
        isNowEndingSoon -> OpenStatus(R.color.basic_orange_ui2021, if (isHospital) R.string.tag_close_soon_medical_examination else R.string.tag_close_soon)
        isNowOpen -> OpenStatus(R.color.basic_green_ui2021, if (isHospital) R.string.tag_open_now_medical_examination else R.string.tag_open_now)
        isTodayOpeningSoon || isNextDayOpeningSoon -> OpenStatus(R.color.basic_orange_ui2021, if (isHospital) R.string.tag_open_soon_medical_examination else R.string.tag_open_soon)
        // A day with a time list that matched no branch counts as closed. With no schedule or no
        // list, the result is null and no tag is shown.
        nowSchedule?.timeList != null -> OpenStatus(R.color.alert_ui2021, if (isHospital) R.string.tag_closed_medical_examination else R.string.tag_closed)
        else -> null
    }
}

internal fun PoiResultEntity.getTitleLabel(): TitleLabel? {
    // An explicit titleLabel is used first; otherwise the label comes from the TITLE_001 module.
    return this.titleLabel ?: modules.find { module ->
        module.type == PlaceDetailModule.TITLE_001.type
    }?.contents?.titleLabel
}

internal val PoiResultEntity?.displayName: String?
    get() {
        // For a kept place whose nameOrigin is non-empty and differs from the kept name, the
        // result is both names, e.g. "A" and "B" give "A(B)". Otherwise it is the kept name, or
        // the place's own name when there is no keep.
        when (this) {
            null -> Unit
            else -> when (val keep = keep) {
                null -> Unit
                else -> {
                    val nameOrigin = keep.property.keepInfo?.nameOrigin
                    return when {
                        !nameOrigin.isNullOrEmpty() && keep.name != nameOrigin ->
                            keep.name + "(" + nameOrigin + ")"
                        else -> keep.name
                    }
                }
            }
        }
        return this?.name
    }

internal fun PoiResultEntity?.getTitle(): String? {
    // A non-empty nameOrigin wins; otherwise the title comes from the TITLE_001 module, never from
    // name.
    when (this) {
        null -> Unit
        else -> when (val keep = keep) {
            null -> Unit
            else -> {
                val nameOrigin = keep.property.keepInfo?.nameOrigin
                if (!nameOrigin.isNullOrEmpty()) return nameOrigin
            }
        }
    }
    return this?.modules?.find { module ->
        module.type == PlaceDetailModule.TITLE_001.type
    }?.contents?.title
}

internal fun PoiResultEntity?.getBudget(): String? {
    if (!this.isRealEstate()) {
        return null
    }
    // The first budgetPrices entry is used. An empty list falls through to the price row of the
    // info001 module.
    this?.budgetPrices?.run {
        if (isNotEmpty()) return get(0)?.price
    }
    val module = this?.modules?.find { module ->
        module.type == "info001"
    } ?: return null
    return module.contents?.rows?.find { row ->
        row.type == "price" && !row.values.isNullOrEmpty()
    }?.values?.get(0)?.text
}

/**
 * 物件URLを取得する
 */
internal val PoiResultEntity.realEstateUrl: String?
    get() = when {
        // The real-estate URL is preferred, then the share URL; an empty value counts as absent.
        !isRealEstate() -> null
        !realEstateEntity?.yrealestateUrl.isNullOrEmpty() ->
            realEstateEntity?.yrealestateUrl
        !share.url.isNullOrEmpty() -> share.url
        else -> null
    }

internal fun PoiResultEntity.getReviewCount(): Int? {
    // A positive review count from the module beats the place's own count. A count of zero or less
    // on both gives null.
    val moduleReview = modules?.find { module ->
        PlaceDetailModule.TITLE_001.type == module.type
    }?.contents?.review?.toInt()
    return when {
        moduleReview != null && moduleReview > 0 ->
            moduleReview
        review?.toInt()?.takeIf { 0 < it } != null ->
            review?.toInt()
        else -> null
    }
}

/**
 * 指し示しているこの場所が物件かどうか
 */
internal fun PoiResultEntity?.isRealEstate(): Boolean {
    return PlaceResultType.REALESTATE.typeString == (this?.type ?: false)
}

internal fun PoiResultEntity?.isTokyo2020Competition(): Boolean {
    // A null receiver or a missing supplements entity gives false.
    return this?.supplementsEntity?.tokyo2020CompetitionFlag ?: false
}
