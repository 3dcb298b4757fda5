/*
 * Int storage key for the detail-button guide state; it starts at 0, and STEP_SHOW gives a value
 * to compare it against.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 詳細ボタン（もっと見る）の案内フラグ
 */
enum class PlaceDetailShow(
    override val defaultValue: Int = 0
) : StorageKey2<Int> {

    /**
     * 案内の表示状態
     *
     * defaultValue は 0
     */
    STEP;

    /**
     * STEP_SHOW is 1, which is not the default 0, so STEP never equals it until 1 is written.
     */
    companion object {

        /**
         * 詳細ボタン（もっと見る）を案内するのを表示・非表示を判断する型
         */
        const val STEP_SHOW = 1
    }
}
