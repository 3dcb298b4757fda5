/*
 * Boolean storage key USE_ETC, whose default is true.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class CarRouteSearchSetting constructor(
        override val defaultValue: Boolean
) : StorageKey2<Boolean> {
    USE_ETC(true),

}
