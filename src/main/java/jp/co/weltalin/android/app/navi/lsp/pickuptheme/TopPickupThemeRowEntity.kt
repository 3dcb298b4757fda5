package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import java.io.Serializable

// 行ごとの pickup theme データ
data class TopPickupThemeRowEntity(
    val title: String,
    val themeMapList: List<TopPickupChildTheme>,
    val isLargeFirstTheme: Boolean
) : Serializable
