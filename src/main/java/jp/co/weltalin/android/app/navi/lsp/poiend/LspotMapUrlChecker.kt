/*
 * Reports whether a URL string has a prop:lspot_map entry in its ml query parameter, where entries
 * are separated by semicolons and each entry is a key:value pair.
 */
package jp.co.weltalin.android.app.navi.lsp.poiend

import android.net.Uri

/**
 * L-Spot マップのURLかを判定します。
 */
internal object LspotMapUrlChecker {
    @JvmStatic
    fun isLspotMapUrl(maybeLspotUrl: String?): Boolean {
        if (maybeLspotUrl == null) {
            return false
        }
        val uri = Uri.parse(maybeLspotUrl)

        // URLのクエリパラメータ（?ml=）に prop:lspot_map; が含まれているか
        uri.getQueryParameter("ml")?.let { mlParam ->
            mlParam.split(";").forEach { prop ->
                val elements = prop.split(":")
                // Only an exact two-part pair matches: ml=prop:lspot_map;x:y returns true, but
                // prop:lspot_map:extra splits into three parts and is skipped.
                if (elements.isNotEmpty() && elements.size == 2 &&
                    elements[0] == "prop" &&
                    elements[1] == "lspot_map"
                ) {
                    return true
                }
            }
        }

        return false
    }
}
