/*
 * Maps an icon name from place-detail and place-search entities to the name used on POI cards or
 * in search results. Only "place_icn_money_m" is replaced, by a 12 px name for cards and a 16 px
 * name for results; any other name, and null, is returned unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TitleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ValueEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.BudgetPriceEntity_

fun TitleEntity.normalizedPoiCardIconName(): String? {
    return when (icon?.name) {
        "place_icn_money_m" -> "price_12_px_common_secondsry_text"
        else -> icon?.name
    }
}

/**
 * Same mapping as the TitleEntity version, except that icon is already a plain string here rather
 * than an object with a name.
 */
fun BudgetPriceEntity_.normalizedPoiCardIconName(): String? {
    return when (icon) {
        "place_icn_money_m" -> "price_12_px_common_secondsry_text"
        else -> icon
    }
}

fun ValueEntity.normalizedSearchResultIconName(): String? {
    return when (icon?.name) {
        "place_icn_money_m" -> "price_16_px_common_secondsry_text"
        else -> icon?.name
    }
}

fun BudgetPriceEntity_.normalizedSearchResultIconName(): String? {
    return when (icon) {
        "place_icn_money_m" -> "price_16_px_common_secondsry_text"
        else -> icon
    }
}
