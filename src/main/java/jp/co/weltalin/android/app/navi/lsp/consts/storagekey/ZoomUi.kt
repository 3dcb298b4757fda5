/*
 * A single-constant enum key that holds a zoom UI flag, defaulting to true.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class ZoomUi : StorageKey2<Boolean> {
    ENABLED;

    override val defaultValue: Boolean = true
}
