/*
 * Int storage key for the POI search guide step; it defaults to the switch-button step.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * POI検索のツールチップ
 */
enum class PoiSearchTooltip(
        override val defaultValue: Int = STEP_SHOW_SWITCH
) : StorageKey2<Int> {

    /**
     * ガイド表示の状態
     *
     * defaultValue は STEP_SHOW_SWITCH
     */
    STEP;

    /**
     * The switch guide is 0, the PayPay guide is 1 and finished is 100, so finished is greater
     * than both guide steps.
     */
    companion object {

        /**
         * 経路検索に切り替えボタンのガイドを表示する
         */
        const val STEP_SHOW_SWITCH = 0

        /**
         * PayPayのガイドを表示する
         */
        const val STEP_SHOW_PAYPAY = 1

        /**
         * ガイドは終了
         */
        const val STEP_FINISHED = 100
    }
}
