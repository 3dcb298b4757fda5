/*
 * Single storage key holding a set of strings for downloaded offline maps; it starts out empty.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * オフライン地図ダウンロード済みリスト一覧
 */
internal object OfflineMapDownloadHistory : StorageKey2<Set<String>> {

    /**
     * The key name is this object's simple class name.
     */
    override val name: String = this::class.java.simpleName

    override val defaultValue: Set<String> = setOf()
}
