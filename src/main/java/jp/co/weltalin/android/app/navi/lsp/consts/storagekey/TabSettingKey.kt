package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 前のタブは保存しない 仕様
 */
enum class TabSettingKey(
        override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 前のタブは保存しないフラグ
     *
     * defaultValue は true
     */
    AUTO_DELETE_OLD_TAB
}
