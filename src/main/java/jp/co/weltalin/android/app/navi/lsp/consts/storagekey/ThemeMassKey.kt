package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * テーマ向け 集客地エリア ID　格納
 */
enum class ThemeMassKey(
        override val defaultValue: List<String> = ArrayList()
) : StorageKey2<List<String>> {

    /**
     * 表示済み集客IDリスト
     *
     * defaultValue は　空配列
     */
    IS_SHOWED_MAP_ID
}
