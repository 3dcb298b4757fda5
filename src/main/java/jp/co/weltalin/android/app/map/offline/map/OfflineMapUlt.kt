/*
 * Builds the analytics logger setup for the offline map screen, which has two page variants chosen
 * by the useTileStore flag. getUlt wraps an anonymous CustomLoggerParameter in a
 * CustomLoggerManager. That parameter works out the hierarchy id, page name, enum name, page
 * fields and link sections from the flag, and it uses the map style only for the content type.
 * getStyleName turns a style into the same strings listed as the "layer" links, and nothing is
 * kept between calls.
 */
package jp.co.weltalin.android.app.map.offline.map

import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.map.offline.OfflineMapUltPlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink

object OfflineMapUlt {

    /**
     * The anonymous parameter captures placeType, useTileStore and style, so each call to its
     * methods rebuilds the values from those three captured arguments. Each getUlt call returns a
     * new manager.
     */
    fun getUlt(placeType: PlaceType, useTileStore: Boolean, style: OfflineMapStyle): CustomLoggerManager {
        val loggerParameter = object : CustomLoggerParameter {
            override fun getHierarchyId(): SpaceId {
                // true gives DetailDpMap and false gives DetailDpCheck. getEnumName returns these
                // same two names as strings, so the two methods must change together or the
                // hierarchy id and enum name will disagree.
                return if (useTileStore) {
                    SpaceId.DetailDpMap
                } else {
                    SpaceId.DetailDpCheck
                }
            }

            override fun getPageViewParam(): PageViewParam {
                val pageName = getPageName(useTileStore)
                val pageTitle = getEnumName(useTileStore)
                // All three fields are marked required. maptype comes from
                // OfflineMapUltPlaceType.fromPlaceType, so each PlaceType it receives is logged
                // through that mapping rather than directly.
                val fieldParams = mapOf(
                    "pagetype" to PageParam("detail", required = true),
                    "conttype" to PageParam(getContType(useTileStore, style), true),
                    "maptype" to PageParam(
                        OfflineMapUltPlaceType.Companion.fromPlaceType(placeType).value,
                        required = true
                    ),
                )
                // The link list depends only on the flag, not on style or placeType.
                val linkDataList = getLinkDataList(useTileStore)
                return PageViewParam(
                    pageName = pageName,
                    enumName = pageTitle,
                    linkEnabled = true,
                    pageParams = fieldParams,
                    linkDatas = linkDataList
                )
            }
        }
        return CustomLoggerManager(loggerParameter)
    }

    /**
     * The page name is a fixed display string for each variant. Only the flag chooses between
     * them.
     */
    private fun getPageName(useTileStore: Boolean): String {
        return if (useTileStore) "ダウンロード地図ビュー" else "ダウンロード前地図ビュー"
    }

    private fun getEnumName(useTileStore: Boolean): String {
        return if (useTileStore) "DetailDpMap" else "DetailDpCheck"
    }

    /**
     * The flag picks the prefix family and the style picks the suffix. For example, FLOOD gives
     * "dphzdfld" when the flag is true and "dpchkfld" when it is false. Both when expressions have
     * no else, so a new OfflineMapStyle constant will not compile until it is added to both
     * branches.
     */
    private fun getContType(useTileStore: Boolean, style: OfflineMapStyle): String {
        return if (useTileStore) {
            when(style) {
                OfflineMapStyle.DEFAULT -> "dpmap"
                OfflineMapStyle.LANDSLIDE -> "dphzdlnd"
                OfflineMapStyle.FLOOD -> "dphzdfld"
                OfflineMapStyle.TSUNAMI -> "dphzdtsu"
                OfflineMapStyle.EARTHQUAKE -> "dphzdgr"
            }
        } else {
            when(style) {
                OfflineMapStyle.DEFAULT -> "dpcheck"
                OfflineMapStyle.LANDSLIDE -> "dpchklnd"
                OfflineMapStyle.FLOOD -> "dpchkfld"
                OfflineMapStyle.TSUNAMI -> "dpchktsu"
                OfflineMapStyle.EARTHQUAKE -> "dpchkgr"
            }
        }
    }

    /**
     * Both variants share the map, header and layer sections, and every section is optional. Only
     * the false variant adds a "sheet" section, which holds dl, redl, cancel and reg.
     */
    private fun getLinkDataList(useTileStore: Boolean): List<LinkData> {
        return if (useTileStore) {
            listOf(
                LinkData(
                    sec = "map",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "reset")
                    )
                ),
                LinkData(
                    sec = "header",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "back")
                    )
                ),
                LinkData(
                    sec = "layer",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "map"),
                        UltLink(slk = "dosya"),
                        UltLink(slk = "flood"),
                        UltLink(slk = "tsunami"),
                        UltLink(slk = "jiban"),
                    )
                )
            )
        } else {
            // The "sheet" section is placed between "map" and "header" here, so the two lists do
            // not have identical section order.
            listOf(
                LinkData(
                    sec = "map",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "reset")
                    )
                ),
                LinkData(
                    sec = "sheet",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "dl"),
                        UltLink(slk = "redl"),
                        UltLink(slk = "cancel"),
                        UltLink(slk = "reg"),
                    )
                ),
                LinkData(
                    sec = "header",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "back")
                    )
                ),
                LinkData(
                    sec = "layer",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "map"),
                        UltLink(slk = "dosya"),
                        UltLink(slk = "flood"),
                        UltLink(slk = "tsunami"),
                        UltLink(slk = "jiban"),
                    )
                )
            )
        }
    }

    /**
     * The returned strings are the same as the slk values in each "layer" section. Renaming a
     * value here without renaming it there (or the reverse) leaves a style with no matching layer
     * link.
     */
    fun getStyleName(style: OfflineMapStyle): String {
        return when (style) {
            OfflineMapStyle.DEFAULT -> "map"
            OfflineMapStyle.LANDSLIDE -> "dosya"
            OfflineMapStyle.FLOOD -> "flood"
            OfflineMapStyle.TSUNAMI -> "tsunami"
            OfflineMapStyle.EARTHQUAKE -> "jiban"
        }
    }
}
