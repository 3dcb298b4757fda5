package jp.co.weltalin.android.app.navi.lsp.map.route

/**
 * 目的地表示に使う画像の位置と URL。
 */
data class NavigationDestinationImage(
    var lat: Double,
    var lng: Double,
    var url: String
)
