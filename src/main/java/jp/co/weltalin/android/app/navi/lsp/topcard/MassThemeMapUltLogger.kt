/*
 * Logs page views and theme map list views through the logger from
 * CustomLoggerManager.getMapTopCustomLogger() rather than an injected instance. The list view
 * holds each entry under "creator"/"item" plus one fixed "topmore" link.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.RangeUtils
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class MassThemeMapUltLogger @JvmOverloads constructor(
    private var spaceId: SpaceId = SpaceId.None,
    private var sec: String = ""
) {
    fun sendPageView(fragment: BaseFragment?) {
        // A null fragment sends nothing.
        fragment ?: return
        CustomLoggerManager.getMapTopCustomLogger().sendPV()
    }
    fun logThemeMapList(massThemeMapEntities : List<MassThemeMapEntity>) {
        RangeUtils.range(1, massThemeMapEntities.size)
        // The top-more link is always logged at position 0 with no parameters, apart from the
        // one-based item positions.
        val topMore =
            listOf(OptionLinkData.PosData(0, mapOf()))
        val list = massThemeMapEntities.mapIndexed { index, massThemeMapInfoData ->
            val type = massThemeMapInfoData.themeMapId ?: ""
            OptionLinkData.PosData( index + 1, mapOf("type" to type))
        }
        val linkDatas = listOf(
            OptionLinkData("creator", "item", list),
            OptionLinkData("creator", "topmore", topMore)
        )
        CustomLoggerManager.getMapTopCustomLogger().logViewWithLinkData(linkDatas)
    }
}
