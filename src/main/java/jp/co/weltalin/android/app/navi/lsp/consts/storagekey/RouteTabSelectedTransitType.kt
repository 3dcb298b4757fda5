package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * Key for remembering the selected transport type.
 */
enum class RouteTabSelectedTransitType : StorageKey2<Nothing?> {

    /**
     * 最後に選択された経路変更の交通手段
     *
     * defaultValue は null
     */
    SELECTED_TRANSIT_TYPE;

    /**
     * With type Nothing?, null is the only possible default.
     */
    override val defaultValue: Nothing? = null
}
