package poimarker

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.TagEntity

/**
 * 地点マーカーのテキスト表示内容を保持するためのEntity.
 *
 * @param name 地点の名称.
 * @param type 地点の種別（ジャンル）.
 * @param reviewCount 地点のレビュー評価数.
 * @param tags 地点に紐付くタグ情報.
 * @param realEstateBudgetPrices 地点に紐付く不動産の予算価格.
 */
data class PoiMarkerTextEntity(
    val name: String? = null,
    val type: String? = null,
    val reviewCount: Int? = null,
    val tags: List<TagEntity>? = null,
    val realEstateBudgetPrices: String? = null,
)
