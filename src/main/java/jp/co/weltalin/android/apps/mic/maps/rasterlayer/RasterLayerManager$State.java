package jp.co.weltalin.android.apps.mic.maps.rasterlayer;

/**
 * ラスタレイヤーの操作状態
 */
public enum RasterLayerManager$State {
    /** なし */
    None,
    /** 開始 */
    Start,
    /** 変更 */
    Change,
    /** 削除 */
    Remove
}
