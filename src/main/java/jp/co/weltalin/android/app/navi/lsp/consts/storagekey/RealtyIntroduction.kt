package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 不動産のガイド
 */
enum class RealtyIntroduction(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * ガイドのダイアログを表示するか判断するフラグ
     *
     * defaultValue は true
     */
    NEED_SHOW_DIALOG
}
