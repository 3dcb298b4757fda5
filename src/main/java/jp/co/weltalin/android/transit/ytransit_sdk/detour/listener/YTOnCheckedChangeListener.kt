package jp.co.weltalin.android.transit.ytransit_sdk.detour.listener

/**
 * 運行情報迂回利用時の主にチェックボックスをやり取りするクラス
 */
interface YTOnCheckedChangeListener {
    /**
     * チェックボックスが変更されたときに呼ばれる
     * @param isChecked チェックボックスの状態
     * @param position チェックされた位置
     */
    fun onCheckedChange(isChecked: Boolean, position: Int)
}
