/*
 * Holds two Int storage keys for the near-me list: VALUE defaults to 0 and TAB defaults to -1.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 近くをリストの位置判定フラグ
 */
enum class NearMeListPosition(
    defaultValue: Int? = null
) : StorageKey2<Int> {

    /**
     * 近くをリストの位置判定フラグ
     */
    VALUE,

    /**
     * 近くをリストの最後の選択タブ
     */
    TAB(-1);

    /**
     * A null constructor argument falls back to 0, which covers VALUE; TAB passes -1 explicitly.
     */
    override val defaultValue: Int = defaultValue ?: 0
}
