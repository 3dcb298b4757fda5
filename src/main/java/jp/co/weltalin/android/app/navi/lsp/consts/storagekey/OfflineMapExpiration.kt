/*
 * Single storage key mapping String keys to Double values for expired offline map areas; it starts
 * out empty.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * オフライン地図期限切れ地域情報
 */
internal object OfflineMapExpiration : StorageKey2<Map<String, Double>> {

    /**
     * The key name is this object's simple class name.
     */
    override val name: String = this::class.java.simpleName

    override val defaultValue: Map<String, Double> = mapOf()
}
