/*
 * Single Boolean storage key marking an offline map download as running; it defaults to false.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * オフライン地図ダウンロード実行中フラグ
 */
internal object OfflineMapDownloadRunning : StorageKey2<Boolean> {

    override val defaultValue: Boolean = false

    /**
     * The key name is this object's simple class name.
     */
    override val name: String = this::class.java.simpleName
}
