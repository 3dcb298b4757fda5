/*
 * Long storage key TIME with a default of 0L.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 暫く後にアプリ内のダイアログを表示したい場合に使うフラグ.
 */
enum class AppDialogShowReservationTime(
        override val defaultValue: Long
) : StorageKey2<Long> {
    TIME(0L)
}
