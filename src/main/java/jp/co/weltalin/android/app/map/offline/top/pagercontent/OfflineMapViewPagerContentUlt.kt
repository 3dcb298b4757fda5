/*
 * Maps offline map styles to short labels and builds the logger for the pager content screen.
 * getUlt wraps a CustomLoggerParameter whose page view parameter is rebuilt on each call from the
 * origin and place type, with fixed page fields and two fixed link groups; the fragment calls
 * sendViewLog on the result on every resume.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import jp.co.weltalin.android.app.map.offline.OfflineMapActivity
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

object OfflineMapViewPagerContentUlt {
    /**
     * The when covers every OfflineMapStyle without an else branch, so adding a style fails to
     * compile until it gets a label here; for example LANDSLIDE yields dosya.
     */
    fun getStyleName(style: OfflineMapStyle): String =
        when (style) {
            OfflineMapStyle.DEFAULT -> "map"
            OfflineMapStyle.FLOOD -> "flood"
            OfflineMapStyle.TSUNAMI -> "tsunami"
            OfflineMapStyle.EARTHQUAKE -> "jiban"
            OfflineMapStyle.LANDSLIDE -> "dosya"
        }

    internal fun getUlt(from: OfflineMapActivity.From?, placeType: PlaceType): CustomLoggerManager {
        val param = object : CustomLoggerParameter {
            override fun getHierarchyId(): SpaceId = SpaceId.DetailDpTop
            override fun getPageViewParam(): PageViewParam {
                    // Each key becomes a page parameter; a null from is sent through orEmpty
                    // rather than dropped, and place comes from the OfflineMapUltPlaceType mapping
                    // of placeType.
                    val params = mapOf(
                        "pagetype" to PageParam("detail", true),
                        "conttype" to PageParam("dptop", true),
                        "from" to PageParam(from?.value.orEmpty(), true),
                        "place" to PageParam(OfflineMapUltPlaceType.fromPlaceType(placeType).value, true)
                    )
                    // The map group lists the same five labels getStyleName returns, so both must
                    // change together when a style is added.
                    val linkDatas = listOf(
                        LinkData("dl", true, listOf(
                            UltLink("reg"),
                            UltLink("dl"),
                            UltLink("redl"),
                            UltLink("cancel"),
                            UltLink("update"),
                            UltLink("delete")
                        )),
                        LinkData("map", true, listOf(
                            UltLink("map"),
                            UltLink("dosya"),
                            UltLink("flood"),
                            UltLink("tsunami"),
                            UltLink("jiban")
                        ))
                    )
                    return PageViewParam(
                        "防災モード 防災トップ画面",
                        "DetailDpTop",
                        true,
                        params,
                        linkDatas
                    )
                }
        }
        return CustomLoggerManager(param)
    }
}
