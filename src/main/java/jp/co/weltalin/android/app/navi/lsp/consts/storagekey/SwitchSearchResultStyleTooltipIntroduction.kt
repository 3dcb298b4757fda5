/*
 * Singleton Boolean storage key for the search-result style switch tooltip; it uses the object's
 * own name.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * スタイル切り替えチュートリアル表示済みかどうかのフラグ
 */
object SwitchSearchResultStyleTooltipIntroduction : StorageKey2<Boolean> {

    /**
     * The key name comes from the simple class name, SwitchSearchResultStyleTooltipIntroduction.
     */
    override val name: String = this::class.java.simpleName

    /**
     * チュートリアルを表示したか
     *
     * defaultValue は true
     */
    override val defaultValue: Boolean = true
}
