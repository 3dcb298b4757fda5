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
     * Builds a new logger on every call; nothing is kept between calls.
     */
    fun getUlt(): CustomLoggerManager = CustomLoggerManager(object :
        CustomLoggerParameter {
        override val hierarchyId: SpaceId
            get() = SpaceId.AdjustLocationMap

        // Describes this screen for the view log sent from RegisterPlaceMapFragment.onStart.
        override fun getPageViewParam(): PageViewParam = PageViewParam(
            subCategoryName = "地図から場所を調整（id2-6-2）",
            pageName = "AdjustLocationMap",
            useFullVersion = true,
            pageParams = mapOf(
                "pagetype" to PageParam("confirmation", true),
                "conttype" to PageParam("reg", true),
            ),
            linkDataList = listOf(
                LinkData(
                    linkName = "hed",
                    useFullVersion = true,
                    ultLinkList = listOf(
                        UltLink(target = "bckbtn"),
                    )
                ),
                LinkData(
                    linkName = "ftarea",
                    useFullVersion = true,
                    ultLinkList = listOf(
                        UltLink(target = "cnclbtn"),
                        UltLink(target = "detebtn")
                    )
                )
            )
        )
    })
}
