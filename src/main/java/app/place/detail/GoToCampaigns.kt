/*
 * Maps supplement data to a campaign type and classifies its POI status.
 */
package app.place.detail

import jp.co.weltalin.android.app.navi.lsp.gotocampaign.GoToCampaignType
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.SupplementsEntity

object GoToCampaigns {

    /**
     * GoToキャンペーンのタイプを取得
     * @return GoToキャンペーンのタイプ
     */
    @JvmStatic
    internal fun SupplementsEntity.toGoToCampaignType(
    ): GoToCampaignType? {
        // Matching is exact and case-sensitive, so "Travel" or any other value yields null.
        return when (this.gotoCampaignType) {
            "travel" -> {
                GoToCampaignType.TRAVEL
            }

            "eat" -> {
                GoToCampaignType.EAT
            }

            "event" -> {
                GoToCampaignType.EVENT
            }

            else -> {
                null
            }
        }
    }

    /**
     * POIステータスが1・2以外かどうかを判定
     */
    @JvmStatic
    fun SupplementsEntity.isPoiStatusActive(): Boolean {
        // Any status other than 1 and 2 counts as active. For example, 0 or 3 gives true.
        return this.poiStatus != 1 && this.poiStatus != 2
    }
}
