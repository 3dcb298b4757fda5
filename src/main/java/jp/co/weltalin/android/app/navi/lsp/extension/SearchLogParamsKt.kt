/*
 * Builds the parameter map for a search-result log entry. It fills query, paging and filter fields
 * from the SearchResult and gets the map layer name from the activity's map-style ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.SearchReload
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils

fun SearchResult.getSearchLogParams(
    activity: FragmentActivity?,
    isPoiCard: Boolean,
    from: String
): HashMap<String, String> {
    // The bucket is read only when the search succeeded or returned no results. Otherwise reqid,
    // vtgrpid, vtestid and q_type are sent as empty strings.
    val bucket = placeSearch
        ?.takeIf { error == null || isNoResults }
        ?.attributes?.bucket
    // Each value is a string, and a missing value becomes an empty string rather than leaving its
    // key out. For example, location is the seven-character geohash of the bounding box centre, or
    // an empty string when there is no bounding box.
    return hashMapOf(
        "results" to poiResults.size.toString()
        , "reload" to (if (isFiltersApplied) SearchReload.NONE else // 絞り込み時はreload無し
            lastChangedFilter.toSearchReload()).value
        , "status" to (if (error == null || isNoResults) "1" else "0")
        , "query" to (filters.query ?: filters.displayText ?: "")
        , "reqid" to (bucket?.reqid ?: "")
        , "vtgrpid" to (bucket?.vtgrpid ?: "")
        , "vtestid" to (bucket?.vtestid ?: "")
        , "q_type" to (bucket?.qtype ?: "")
        , "location" to (filters.boundingBox?.center()?.let { point ->
            GeoHashUtils.encode(point.latitude(), point.longitude(), 7)
        } ?: "")
        , "scale" to (filters.boundingBox?.getZoom()?.toString() ?: "")
        , "layer" to activity.getLayerName()
        , "from" to from
        , "iscid" to "0"
        , "gid" to (filters.gid ?: "")
        , "to" to if (isPoiCard) "cardlist" else "srchrslt",
    ).apply {
        // 1ヒットの場合はソートの概念がない
        if (!isOneMatch) {
            // When the provider gives no sort value, the key is still sent, with an empty string.
            put("sort", placeSearch?.attributes?.yjsm?.provider?.localSearch?.sort ?: "")
        }
    }
}

/**
 * Uses the MapStyleViewModel scoped to the activity, so it reads the same style instance as other
 * users within that activity.
 */
private fun FragmentActivity?.getLayerName(): String {
    // With a null activity, or no style value yet, this falls back to the layer name for
    // MapStyles.LIGHT_MODE.
    return (this?.run {
        val mapStyleViewModel =
            ViewModelProviders.of(this).get<MapStyleViewModel>(MapStyleViewModel::class.java)
        mapStyleViewModel.mapStyle.value
    }?.toUltLayerName() ?: MapStyles.LIGHT_MODE.toUltLayerName())
}
