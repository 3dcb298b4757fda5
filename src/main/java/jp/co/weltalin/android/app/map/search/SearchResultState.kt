/*
 * Tracks the state of one map search: the query, a search result, the current and last request id,
 * a test id and a government code. applySearchResult derives the ids and the government code from
 * a result, while reset clears every field and clearSearchResult drops only the stored result.
 */
package jp.co.weltalin.android.app.map.search

import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import app.poi.hasAddressPolygonDisplay

public class SearchResultState {
    public var query: String? = null

    private var searchResult: SearchResult? = null
    private var reqid: String? = null
    private var lastReqid: String? = null
    private var vtestId: String? = null
    private var governmentCode: String? = null

    // Keeps the last non-empty request id alongside the current one.
    private fun updateReqid(reqid: String?) {
        this.reqid = reqid
        if (!reqid.isNullOrEmpty()) {
            lastReqid = reqid
        }
    }

    public fun reset() {
        governmentCode = null
        query = null
        updateReqid(null)
        vtestId = null
        governmentCode = null
        searchResult = null
    }

    public fun clearSearchResult() {
        searchResult = null
    }

    public fun applySearchResult(result: SearchResult) {
        // The government code is kept only for a single POI that has an address polygon display;
        // two POIs, or one without it, give null.
        governmentCode = if (result.poiResults.size == 1 && result.poiResults[0].hasAddressPolygonDisplay())
            result.poiResults[0].governmentCode else null

        // When there are results but also an error, bucket is null, so reqid and vtestId become ""
        // rather than null and lastReqid keeps its previous value.
        val bucket = if (result.isNoResults.not() && result.error != null) null else result.placeSearch?.attributes?.bucket
        updateReqid(bucket?.reqid ?: "")
        vtestId = bucket?.vtestid ?: ""
    }
}
