/*
 * Converts optional home and current coordinates into lists of geohash area codes when the object
 * is built. Each point is encoded at precision 5 and expanded through GeoHashUtils.lookupEntries,
 * and allAcList is the union of both lists.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils

data class CrimeLocation(val home: Coordinates?, val current: Coordinates?) {
    val homeAcList: List<String>
    val currentAcList: List<String>
    val allAcList: List<String>

    init {
        homeAcList = home?.let { geoHashNeighbors(it) } ?: listOf()
        currentAcList = current?.let { geoHashNeighbors(it) } ?: listOf()
        // The HashSet drops codes that home and current share, so allAcList holds no duplicates
        // and has no defined order.
        allAcList = HashSet<String>().apply {
            addAll(homeAcList)
            addAll(currentAcList)
        }.toList()
    }

    private fun geoHashNeighbors(point: Coordinates): List<String> {
        val geoHash = GeoHashUtils.encode(point.latitude, point.longitude, 5)
        if (geoHash.isEmpty()) return listOf()
        return GeoHashUtils.lookupEntries(geoHash)?.toList() ?: listOf()
    }

    companion object
}
