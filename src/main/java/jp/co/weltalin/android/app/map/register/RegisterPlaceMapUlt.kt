/*
 * Builds the analytics logger for the map-based location adjustment page, describing its space id,
 * page name, page parameters and the link sections the page can report.
 */
package jp.co.weltalin.android.app.map.register

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink

/**
 * 地図からの場所調整(id2-6-2)用ULT
 */
internal object RegisterPlaceMapUlt {
    /**
     * Constructs a new CustomLoggerManager around an anonymous parameter object on every call, so
     * each onStart in the fragment gets a fresh instance.
     */
    fun getUlt(): CustomLoggerManager = CustomLoggerManager(object :
        CustomLoggerParameter {
        override fun getHierarchyId(): SpaceId = SpaceId.AdjustLocationMap

        // Declares two optional link sections, a header holding one button link and a footer
        // holding two, plus two page parameters that are both flagged true.
        override fun getPageViewParam(): PageViewParam = PageViewParam(
            pageName = "地図から場所を調整（id2-6-2）",
            enumName = "AdjustLocationMap",
            linkEnabled = true,
            pageParams = mapOf(
                "pagetype" to PageParam("confirmation", true),
                "conttype" to PageParam("reg", true),
            ),
            linkDatas = listOf(
                LinkData(
                    sec = "hed",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "bckbtn"),
                    )
                ),
                LinkData(
                    sec = "ftarea",
                    optional = true,
                    links = listOf(
                        UltLink(slk = "cnclbtn"),
                        UltLink(slk = "detebtn")
                    )
                )
            )
        )
    })
}
