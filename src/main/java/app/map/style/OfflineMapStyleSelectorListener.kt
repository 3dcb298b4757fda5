package app.map.style

import jp.co.weltalin.android.app.map.offline.OfflineMapStyle

/** Offline Map 地図スタイル選択ビューのリスナー */
interface OfflineMapStyleSelectorListener {

    /**
     * 地図スタイルを選択した際に呼ばれます。
     *
     * @param style 選択された地図スタイル
     */
    fun onSelectorItemClick(style: OfflineMapStyle)
}
