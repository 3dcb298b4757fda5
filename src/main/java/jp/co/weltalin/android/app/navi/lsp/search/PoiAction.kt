/*
 * Maps a filter chip's view id to its POI action; any id other than the food, cafe and parking
 * chips gives OFF.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.apps.map.R

/**
 * POI アクション（絞り込みボタン）の種別
 */
enum class PoiAction {
    FOOD, CAFE, PARKING, OFF;

    companion object {
        fun fromChipId(id: Int): PoiAction {
            return when (id) {
                R.id.poiActionChipFood -> FOOD
                R.id.poiActionChipCafe -> CAFE
                R.id.poiActionChipParking -> PARKING
                else -> OFF
            }
        }
    }
}
