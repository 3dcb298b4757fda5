/*
 * Builds logging position data for place cards and holds a mutable appeal status and count.
 * createParameters turns each place result into a 1-based PosData. Its map carries the place name,
 * id, card type code, image count, rating and review count. Each ClickEvent constant pairs a
 * section code with a link code.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.os.Bundle
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class ReviewTopUlt constructor(
    private val bundle: Bundle?
) {

    var appealStatus: AppealStatus? = null
    var count: Int? = null

    /**
     * Being a data class, two events with the same section and link codes compare equal.
     */
    private data class ClickEvent(private val sec: String, private val slk: String)

    companion object {
        private val HEADER_BACK_CLICK = ClickEvent("hed", "bak")
        private val HISTORY_REVIEW_CLICK = ClickEvent("history", "rvwhis")
        private val HISTORY_POI_CLICK = ClickEvent("history", "phthis")
        private val PROMO_BANNER_CLICK = ClickEvent("promo", "banner")
        private val POICARD_POI_CLICK = ClickEvent("poicard", "poi")
        private val ACCOUNT_USER_CLICK = ClickEvent("account", "user")
        private val POICARD_POST_CLICK = ClickEvent("poicard", "post")
    }

    enum class CardType(val type: String) {
        HISTORY("rcsrc")
    }

    enum class AppealStatus(val status: String) {
        POI_CARD("poicard"),
        NO_POI_CARD("nopoicard"),
        ERROR("error")
    }

    /**
     * Returns an empty list when entity is null or empty. For example, two places give positions 1
     * and 2. A place with a null star gets an empty m_rat rather than the text null, and the same
     * goes for review and m_rev.
     */
    fun createParameters(entity: List<PoiResultEntity>?, cardType: CardType): List<OptionLinkData.PosData> {
        val list = mutableListOf<OptionLinkData.PosData>()
        // isNullOrEmpty smart-casts entity to non-null inside this block.
        if (!entity.isNullOrEmpty()) {
            entity.forEachIndexed { index, poiResultEntity ->
                val star = poiResultEntity.star
                val review = poiResultEntity.review
                val map = hashMapOf(
                    "m_poinam" to poiResultEntity.name,
                    "m_ctsid" to poiResultEntity.gid,
                    "m_type" to cardType.type,
                    "m_pic" to poiResultEntity.imageCount.toString(),
                    "m_rat" to if (star != null) poiResultEntity.star.toString() else "",
                    "m_rev" to if (review != null) poiResultEntity.review.toString() else ""
                )
                // positions are 1-based
                list.add(OptionLinkData.PosData((index + 1), map))
            }
        }
        return list
    }
}
