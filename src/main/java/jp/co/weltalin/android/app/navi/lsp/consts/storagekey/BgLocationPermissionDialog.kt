/*
 * Boolean storage key SHOWN with a default of false.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class BgLocationPermissionDialog(
    override val defaultValue: Boolean
) : StorageKey2<Boolean> {
    SHOWN(false),

}
