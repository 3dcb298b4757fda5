/*
 * Logs view and click events for top card function icons through an injected CustomLoggerManager,
 * under section "func" and link "funcicon", using one-based positions in both methods.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import jp.co.weltalin.android.app.navi.lsp.models.entities.TopCardFunctionEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData

class FunctionUltLogger(private val customLoggerManager: CustomLoggerManager) {

    /**
     * The third entity (index 2) is logged at position 3, with its id as type.
     */
    fun logFunctionViews(list: List<TopCardFunctionEntity>) {
        val linkDatas = listOf(
            OptionLinkData(
                "func",
                "funcicon",
                list.mapIndexed { index, function ->
                    OptionLinkData.PosData(1 + index, mapOf("type" to function.id.toString()))
                }
            )
        )
        customLoggerManager.logViewWithLinkData(linkDatas)
    }

    fun logFunctionClick(posIndex: Int, id: String) {
        customLoggerManager.logClick("func", "funcicon", 1 + posIndex, hashMapOf("type" to id))
    }
}
