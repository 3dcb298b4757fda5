package jp.co.weltalin.android.transit.ytransit_sdk.detour.listener

/**
 * 運行情報迂回利用時の主にローディングをやり取りするクラス
 */
interface YTDetourListOnLoadListener {
    /**
     * 迂回経路読み込み完了時に呼ばれる
     * @param hasData 迂回経路の有無
     */
    fun onSuccess(hasData: Boolean)

    /**
     * 迂回経路読み込み失敗時に呼ばれる
     * @param isError サーバーエラーか否か
     */
    fun onError(isError: Boolean, throwable: Throwable?)
}
