/*
 * Defines the click-log parameters for the review detail screen. Each ClickEvent pairs a section
 * code with a link code. The companion object holds fixed events for the header back button, the
 * thumbnail, the menu and its edit, delete and violation items, the spot button, and the delete
 * dialog buttons.
 */
package jp.co.weltalin.android.app.navi.lsp.review

/**
 * クリックログを生成するクラス
 */
class ReviewClickLogger(private val bundle: ReviewDetailBundle) {

    /** ログパラメータ用イベントクラス */
    class ClickEvent(private val sec: String, private val slk: String) {

        /**
         * Two events are equal only when both sec and slk match, so separately built events with
         * the same codes compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClickEvent) return false

            if (sec != other.sec) return false
            if (slk != other.slk) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash combines both fields with the multiplier 31, which keeps it consistent with
            // equals.
            return 31 * sec.hashCode() + slk.hashCode()
        }

        override fun toString(): String {
            return "ClickEvent(sec=$sec, slk=$slk)"
        }
    }

    companion object {

        private val headerBack = ClickEvent("hed", "bak")

        private val thumbnail = ClickEvent("pstpht", "thmnail")

        private val menu = ClickEvent("menu", "menu")

        private val menuEdit = ClickEvent("menu", "edit")

        private val menuDelete = ClickEvent("menu", "delete")

        private val menuViolate = ClickEvent("menu", "violat")

        private val poiButton = ClickEvent("poi", "poibtn")

        private val deleteDialogDelete = ClickEvent("dltdlog", "delete")

        private val deleteDialogCancel = ClickEvent("dltdlog", "cancel")
    }
}
