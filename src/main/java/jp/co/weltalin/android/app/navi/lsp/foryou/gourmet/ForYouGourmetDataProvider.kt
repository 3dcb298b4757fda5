/*
 * Runs the gourmet POI search for one place and returns the found items together with the query
 * map that produced them.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo
import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouPoiQueryParam
import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouPoiSearchDataProvider

class ForYouGourmetDataProvider(
    displayInfo: GourmetDisplayInfo,
    private val queryParam: ForYouPoiQueryParam
) : ForYouPoiSearchDataProvider(displayInfo, queryParam) {
    /**
     * The map is returned with the items so the view model can keep it as resultParams and later
     * open the full search results with the same queries.
     */
    override suspend fun requestData(placeInfo: ForYouPlaceInfo): Pair<List<ContentItem>, Map<String, String>> {
        val queryMap = buildQueries(placeInfo, queryParam.distance)
        val data = getData(queryMap)
        return Pair(data, queryMap)
    }
}
