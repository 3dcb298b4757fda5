package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * オフライン地図案内非表示フラグ
 */
enum class OfflineMapIntroduction(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * オフライン地図を案内するダイアログを表示するか判断するフラグ
     *
     * defaultValue は true
     */
    NEED_SHOW_DIALOG
}
