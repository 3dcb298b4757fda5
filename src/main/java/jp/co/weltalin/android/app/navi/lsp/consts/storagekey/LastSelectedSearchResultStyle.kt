package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 地図上の検索結果で最後に選択したスタイル
 * 地図上の検索結果は、グリッド/リスト/カードのいずれかのスタイル
 * 0:リスト
 * 1:グリッド（デフォルト）
 * 2:カード
 */
enum class LastSelectedSearchResultStyle(
        override val defaultValue: Int = GRID
) : StorageKey2<Int> {

    /**
     * 検索結果のスタイル番号
     *
     * 0:リスト
     * 1:グリッド（デフォルト）
     * 2:カード
     *
     * defaultValue は GRID
     */
    STYLE;

    /**
     * STYLE stores one of these numbers, so renumbering them would change the meaning of values
     * already saved.
     */
    companion object {

        /**
         * リスト
         */
        const val LIST = 0

        /**
         * グリッド
         */
        const val GRID = 1

        /**
         * カード
         */
        const val CARD = 2

    }
}
