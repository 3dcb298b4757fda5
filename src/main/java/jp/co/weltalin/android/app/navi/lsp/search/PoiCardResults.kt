/*
 * Decides whether any result on a POI card has something image-like to show. A result qualifies if
 * its image count is positive, or, on one-match cards only, if its recommend value is not empty.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

class PoiCardResults(private val results: List<PoiResultEntity>, private val cardType: PoiCardBundle.CardType?) {

    fun hasImages(): Boolean {
        return results.any { result ->
            if (result.imageCount > 0) {
                return@any true
            } else if (cardType === PoiCardBundle.CardType.SEARCH_ONE_MATCH || cardType === PoiCardBundle.CardType.TAP_ONE_MATCH) {
                var recommend = result.recommend
                return@any !recommend.isNullOrEmpty()
            }
            return@any false
        }
    }
}
