package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 特定モードの注意文の表示する / しないの情報を保持
 */
enum class ShouldShowCaution(
        override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 車モードの注意文の表示する / しないの情報を保持
     *
     * defaultValue は true
     */
    CAR_ENABLE,

    /**
     * 自転車モードの注意文の表示する / しないの情報を保持
     *
     * defaultValue は true
     */
    BICYCLE_ENABLE
}
