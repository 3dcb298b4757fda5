/*
 * Long storage key ALERT_DATA with a default of 0L.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class Crowd constructor(
        override val defaultValue: Long
) : StorageKey2<Long> {
    ALERT_DATA(0L)
}
