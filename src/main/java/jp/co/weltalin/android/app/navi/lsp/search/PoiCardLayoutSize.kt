/*
 * Holds the pixel sizes used to lay out a place-result card over the map, and derives card heights
 * from them. The secondary constructor reads each value from dimension resources and window
 * metrics. The derived heights are recomputed on every read from the mutable showImage flag, so
 * changing that flag updates them at once.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.app.Activity
import android.content.res.Resources
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils

data class PoiCardLayoutSize(
    val cardCornerRadius: Int,
    val cardHalfHeightInit: Int,
    val cardHeightInit: Int,
    val cardPagePadding: Int,
    val cardPageMargin: Int,
    val cardTopImageInit: Int,
    val cardTopImageMax: Int,
    val markerHeight: Int,
    val searchBarHeight: Int,
    val filterBarHeight: Int,
    val compassRelativeMargin: Int,
    val safeHeight: Int,
    val statusHeight: Int,
    val emptyMaxExtraHeight: Int,
    val mapUIMarginTop: Int,
    // 画像あり/なし
    var showImage: Boolean = false
) {

    /**
     * Window height plus status bar height; availableHeight subtracts the current card height from
     * this sum.
     */
    private val safeStatusHeight = safeHeight + statusHeight

    val cardHalfHeight: Int
        get() = cardHalfHeightInit

    // 画像の表示状態を反映した高さ
    val cardHeightWithImage: Int
        get() = cardHeightInit + visibleTopImageHeight

    /**
     * Same value as cardHeightWithImage, so it also follows showImage.
     */
    val cardHeight: Int
        get() = cardHeightWithImage

    // 画像を表示した時の高さ
    val cardHeightSum: Int
        get() = cardHeightInit + cardTopImageInit

    // 画像表示に必要な余白
    val visibleTopImageHeight: Int
        get() = if (showImage) cardTopImageInit else 0

    // 画像を表示した時の最大の高さ（0件かつ画像あり）
    val maxCardHeight: Int
        get() = cardHeightSum + emptyMaxExtraHeight

    // 画面の高さからカードの高さを引いた残り
    val availableHeight: Int
        get() = safeStatusHeight - cardHeightWithImage

    /**
     * Room left for the top image to grow to its maximum. For example, a 240 maximum with a
     * visible 100 image gives 140, and with no image it gives 240.
     */
    val topImageExtraHeight: Int
        get() = cardTopImageMax - visibleTopImageHeight

    /**
     * The card height passed in excludes the minimum image height, which visibleTopImageHeight
     * adds back. With 300 total and a 100 image minimum, the card is 200 without an image and 300
     * with one. The last argument is the list button's height plus its top margin.
     */
    constructor(activity: Activity, res: Resources = activity.resources) : this(
        res.getDimensionPixelSize(R.dimen.poi_card_corner_radius),
        res.getDimensionPixelSize(R.dimen.poi_card_half),
        res.getDimensionPixelSize(R.dimen.poi_card_height) - res.getDimensionPixelSize(R.dimen.poi_card_image_min),
        res.getDimensionPixelSize(R.dimen.poi_card_page_padding),
        res.getDimensionPixelSize(R.dimen.poi_card_page_margin),
        res.getDimensionPixelSize(R.dimen.poi_card_image_min),
        res.getDimensionPixelSize(R.dimen.place_detail_map_image_height),
        res.getDimensionPixelSize(R.dimen.near_me_marker_size),
        res.getDimensionPixelSize(R.dimen.search_bar_layout_size),
        res.getDimensionPixelSize(R.dimen.filter_bar_height),
        res.getDimensionPixelSize(R.dimen.map_compass_layout_relative_top_margin),
        ScreenUtils.getWindowHeight(activity),
        ScreenUtils.getStatusBarHeight(activity),
        res.getDimensionPixelSize(R.dimen.poi_zero_matching_max_extra_height),
        res.getDimensionPixelOffset(R.dimen.go_to_list_map_button_height) +
                res.getDimensionPixelSize(R.dimen.go_to_list_map_button_margin_top)
    )
}
