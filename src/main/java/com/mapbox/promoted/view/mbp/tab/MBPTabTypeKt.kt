package com.mapbox.promoted.view.mbp.tab

/**
 * The title of the tab, as the tab layout shows it and as the tab selection is matched by.
 */
fun MBPTabType.tabTitle(): String = when (this) {
    MBPTabType.SUMMARY -> "トップ"
    MBPTabType.NEWS -> "ニュース"
    MBPTabType.PRODUCTS -> "商品"
    MBPTabType.MEDIA -> "写真"
    MBPTabType.INFORMATION -> "基本情報"
}
