/*
 * Holds one map-style button: its icon, label and tap action.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import androidx.annotation.DrawableRes

data class OfflineMapNavigationButtonItem(
    @DrawableRes val iconRes: Int,
    val text: String,
    val onClick: () -> Unit
)
