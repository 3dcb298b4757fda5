/*
 * Builds the analytics logger for the place search screen. getUlt returns a new
 * CustomLoggerManager whose parameters give the page names, the page and content type, and the
 * PointSearch hierarchy id. They also list three link groups: the header back button, the input
 * area with its delete button, and the map button.
 */
package jp.co.weltalin.android.app.map.register

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink

object RegisterPlaceSearchUlt {

    /**
     * Each call creates a new manager; the fragment calls this on every onStart.
     */
    fun getUlt(): CustomLoggerManager = CustomLoggerManager(object : CustomLoggerParameter {
        override fun getPageViewParam(): PageViewParam {
            return PageViewParam(
                "地点検索（id2-6-1）",
                "PointSearch",
                true,
                mapOf("pagetype" to PageParam("search", true), "conttype" to PageParam("reg", true)),
                listOf(
                    LinkData("hed", true, listOf(UltLink("bckbtn"))),
                    LinkData("ipt", true, listOf(UltLink("iptarea"), UltLink("delbtn"))),
                    LinkData("map", true, listOf(UltLink("mapbtn")))
                )
            )
        }

        override fun getHierarchyId(): SpaceId {
            return SpaceId.PointSearch
        }
    })
}
