package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 混雑状況レイヤーの有効状態判断フラグ
 */
enum class TrafficLayerSetting(
        override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 混雑状況レイヤーの設定値
     *
     * defaultValue は true
     */
    ENABLE
}
