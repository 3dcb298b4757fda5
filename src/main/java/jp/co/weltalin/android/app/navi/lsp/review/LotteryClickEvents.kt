/*
 * Defines sec and slk pairs for lottery click logging: the lottery button, the close button and
 * "out".
 */
package jp.co.weltalin.android.app.navi.lsp.review

class LotteryClickEvents {
    companion object {
        private val lotteryEvent = ClickEvent("btn", "lottery")

        private val closeEvent = ClickEvent("btn", "close")

        private val outEvent = ClickEvent("out", "out")
    }

    data class ClickEvent(val sec: String, val slk: String)
}
