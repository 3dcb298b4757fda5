package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 利用開始時ポップアップ表示フラグ
 */
enum class OnBoardingPopup : StorageKey2<Boolean> {

    /**
     * 新・乗換案内の利用開始時の案内表示フラグ
     *
     * defaultValue は false
     */
    RENEWAL_TRANSIT_SHOWED,

    /**
     * 途中経由地ボタンの利用開始時案内表示フラグ
     *
     * defaultValue は false
     */
    VIA_SHOWED;

    /**
     * Declared in the body, so every entry shares false and there is no constructor argument.
     */
    override val defaultValue: Boolean = false
}
