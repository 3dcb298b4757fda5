package app.map.style

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle

/**
 * 地図スタイル選択ビューの一つの選択肢を表します。
 *
 * @param style Offline Map API での地図スタイル
 * @param title 地図スタイル名
 * @param iconRes アイコンリソース
 * @param color 表示色
 */
internal data class OfflineMapStyleSelectorItem(
    val style: OfflineMapStyle,
    val title: String,
    @DrawableRes val iconRes: Int,
    @ColorInt val color: Int
)
