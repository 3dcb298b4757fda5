package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 経路登録における全体の addId のインクリメント数
 */
enum class RouteShortcutIncremental(
        override val defaultValue: Long = 1
) : StorageKey2<Long> {

    /**
     * addId 用インクリメント数
     *
     * defaultValue は 1
     */
    KEY
}
