package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * TOPチャネルのカード非表示についてアラート表示判断フラグ
 */
enum class TopCardIntroduction(
        override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * カードの非表示についてアラート表示判断フラグ
     *
     * defaultValue は true
     */
    NEED_SHOW_DIALOG
}
