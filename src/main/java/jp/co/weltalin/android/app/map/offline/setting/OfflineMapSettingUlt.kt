/*
 * Builds the logging manager for the offline map setting page from a page view parameter set and
 * the ConfigurationDp hierarchy id. The link groups declared here, header/back and
 * settings/autodl, use the same names the ViewModel passes to logClick.
 */
package jp.co.weltalin.android.app.map.offline.setting

import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink

object OfflineMapSettingUlt {

    /**
     * Each call creates a new CustomLoggerManager with a fresh anonymous parameter object; the
     * fragments here use it once to send the view log.
     */
    fun getUlt(): CustomLoggerManager {
        return CustomLoggerManager(object : CustomLoggerParameter {
            override fun getPageViewParam(): PageViewParam {
                // Arguments are passed by position: page name, the ConfigurationDp label, a flag,
                // the page parameters and the link groups.
                return PageViewParam(
                    // 防災モード 設定
                    "\u9632\u707d\u30e2\u30fc\u30c9 \u8a2d\u5b9a",
                    "ConfigurationDp",
                    true,
                    mapOf(
                        "pagetype" to PageParam("configuration", true),
                        "conttype" to PageParam("dpconf", true)
                    ),
                    listOf<LinkData>(
                        // ヘッダ
                        LinkData(
                            "header", true, listOf<UltLink>(
                                UltLink("back")
                            )
                        ),
                        // 設定
                        LinkData(
                            "settings", true, listOf<UltLink>(
                                UltLink("autodl")
                            )
                        ),
                    )
                )
            }

            override fun getHierarchyId(): SpaceId {
                return SpaceId.ConfigurationDp
            }
        })
    }
}
