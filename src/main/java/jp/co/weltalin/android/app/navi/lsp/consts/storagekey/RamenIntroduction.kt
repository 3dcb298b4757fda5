package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * お店を探すの案内フラグ
 */
enum class RamenIntroduction(
        override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * ガイドのダイアログを表示するか判断するフラグ
     *
     * defaultValue は true
     */
    NEED_SHOW_DIALOG
}
