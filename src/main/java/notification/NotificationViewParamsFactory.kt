/*
 * Turns a map or rain status plus a badge flag into NotificationViewParams. Both functions follow
 * one pattern. The NORMAL status gives its own label, a GONE badge and the plain button, and
 * ignores hasBadge. Any other status gives the alternate label and lets hasBadge pick both the
 * badge visibility and the badge variant of the button.
 */
package notification

import android.content.Context
import android.view.View
import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst.MapStatus
import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst.RainStatus
import jp.co.weltalin.android.app.navi.lsp.quicktool.NotificationViewBuilder.QuickToolButton
import jp.co.weltalin.android.apps.map.R

object NotificationViewParamsFactory {

    /**
     * 通知の指標パラメーターを生成する
     *
     * @return 通知指標パラメーター
     */
    @JvmStatic
    fun createMapParams(context: Context, mapStatus: MapStatus, hasBadge: Boolean): NotificationViewParams {
        // Example: a non-NORMAL mapStatus with hasBadge true yields the underground label,
        // View.VISIBLE and MAP_INDOOR_BADGE. With hasBadge false, it yields View.GONE and
        // MAP_INDOOR.
        val params = if (MapStatus.NORMAL == mapStatus) {
            NotificationViewParams(
                text = context.getString(R.string.label_quicktool_current_normal_map),
                badgeVisibility = View.GONE,
                button = QuickToolButton.MAP_NORMAL
            )
        } else {
            NotificationViewParams(
                text = context.getString(R.string.label_quicktool_current_underground_map),
                badgeVisibility = if (hasBadge) View.VISIBLE else View.GONE,
                button = if (hasBadge)
                    QuickToolButton.MAP_INDOOR_BADGE
                else
                    QuickToolButton.MAP_INDOOR
            )
        }
        return params
    }

    /**
     * 雨レーダーの指標パラメーターを生成する
     *
     * @return 雨雲レーダー指標パラメーター
     */
    @JvmStatic
    fun createRainParams(context: Context, rainStatus: RainStatus, hasBadge: Boolean): NotificationViewParams {
        // This mirrors createMapParams. A non-NORMAL rainStatus uses the near-rain label. hasBadge
        // true gives View.VISIBLE with RAIN_NEAR_BADGE, and false gives View.GONE with RAIN_NEAR.
        val params = if (RainStatus.NORMAL == rainStatus) {
            NotificationViewParams(
                text = context.getString(R.string.label_quicktool_rain),
                badgeVisibility = View.GONE,
                button = QuickToolButton.RAIN_NORMAL
            )
        } else {
            NotificationViewParams(
                text = context.getString(R.string.label_quicktool_near_rain),
                badgeVisibility = if (hasBadge) View.VISIBLE else View.GONE,
                button = if (hasBadge)
                    QuickToolButton.RAIN_NEAR_BADGE
                else
                    QuickToolButton.RAIN_NEAR
            )
        }
        return params
    }
}
