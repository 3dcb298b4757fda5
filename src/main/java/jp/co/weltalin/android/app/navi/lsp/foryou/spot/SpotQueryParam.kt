/*
 * Fixed search settings for the spot card's POI query; ForYouSpotViewModel creates a new instance
 * for every request.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.spot

import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouPoiQueryParam

class SpotQueryParam : ForYouPoiQueryParam {
    override val category = "geo"
    /**
     * Space-separated keywords sent as the query text.
     */
    override val query = "観光スポット 美術館 博物館 科学館 公園 キャンプ場 アウトドア 水族館 動物園 遊園地 植物園"
    override val genre = "now"
    override val sortOrder = "default"
    override val maxCount = 5
    override val range = 10
    override val distance = 10.0
}
