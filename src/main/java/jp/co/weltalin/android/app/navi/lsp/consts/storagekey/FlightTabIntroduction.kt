package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 到着予定機能案内非表示フラグ
 */
enum class FlightTabIntroduction(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 到着予定機能を案内するダイアログを表示するか判断するフラグ
     *
     * defaultValue は true
     */
    NEED_SHOW_DIALOG
}
