/*
 * Boolean storage key NEED_SHOW_DIALOG that starts as true until a value is written.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * クーポン紹介ダイアログの出力管理用Flag
 */
enum class CouponIntroduction constructor(
        override val defaultValue: Boolean
) : StorageKey2<Boolean> {
    NEED_SHOW_DIALOG(true),

}
