/*
 * Draws the header of the route list: a detour line view plus three sort tabs for fast, cheap and
 * easy. notify highlights the tab for the current search sort and wires each tab to report its
 * sort code to the listener. The tabs' default text colors and elevations are captured once at
 * construction and reapplied on every notify, so a changed sort moves the highlight instead of
 * adding a second one. notifyFlight passes the condition to the detour line view and hides the
 * whole sort tab row.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteListHeaderBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteListListener
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class RouteListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: YtViewRouteListHeaderBinding
    private val sortTextColors: List<ColorStateList>
    private val sortElevations: List<Float>

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.yt_view_route_list_header, this, true)
        // Read right after inflation, before any notify changes them, so these hold the layout's
        // own colors. Positions 0, 1 and 2 follow the sort codes fast, cheap and easy.
        sortTextColors = listOf(binding.sortFast.textColors, binding.sortCheap.textColors, binding.sortEasy.textColors)
        // Same capture for the tab backgrounds' elevations, indexed the same way.
        sortElevations = listOf(binding.sortFastBackground.elevation, binding.sortCheapBackground.elevation, binding.sortEasyBackground.elevation)
    }

    /**
     * Sort codes are 0 fast, 1 cheap and 2 easy. Any other value highlights the fast tab. Only the
     * selected tab gets the text color and elevation; unselected tabs are reset to their layout
     * text color, elevation and background.
     */
    fun notify(routeCondition: YTRouteCondition, listener: YTRouteListListener) {
        binding.apply {
            // Both notify and notifyFlight pass the condition and listener on to the detour line
            // view first.
            detourLineView.notify(routeCondition, listener)
            // 選択された並び順を表す色を変える
            sortFast.setTextColor(sortTextColors[0])
            sortCheap.setTextColor(sortTextColors[1])
            sortEasy.setTextColor(sortTextColors[2])
            sortFastBackground.elevation = sortElevations[0]
            sortCheapBackground.elevation = sortElevations[1]
            sortEasyBackground.elevation = sortElevations[2]
            // Example: sort 1 gives the cheap text the primary color, raises cheap's background to
            // the tab elevation and sets the selected drawable. Fast and easy keep the colors and
            // elevations just reset above and get the plain drawable.
            when(routeCondition.searchCondition.sort) {
                2 -> {
                    sortEasy.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_primary_ui2021))
                    sortEasyBackground.elevation = ResUtil.getDimension(R.dimen.yt_route_list_sort_tab_elevation)
                    sortEasyBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button_selected)
                    sortFastBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                    sortCheapBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                }
                1 -> {
                    sortCheap.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_primary_ui2021))
                    sortCheapBackground.elevation = ResUtil.getDimension(R.dimen.yt_route_list_sort_tab_elevation)
                    sortCheapBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button_selected)
                    sortFastBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                    sortEasyBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                }
                else -> {
                    sortFast.setTextColor(ResUtil.getColor(context, R.color.yt_text_common_primary_ui2021))
                    sortFastBackground.elevation = ResUtil.getDimension(R.dimen.yt_route_list_sort_tab_elevation)
                    sortFastBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button_selected)
                    sortEasyBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                    sortCheapBackground.setBackgroundResource(R.drawable.yt_bg_route_list_sort_button)
                }
            }
            // タブを押したときのイベントを指定
            sortFastBackground.setOnClickListener {
                listener.onClickSortTab(0)
            }
            sortEasyBackground.setOnClickListener {
                listener.onClickSortTab(2)
            }
            sortCheapBackground.setOnClickListener {
                listener.onClickSortTab(1)
            }
        }
    }

    fun notifyFlight(routeCondition: YTRouteCondition, listener: YTRouteListListener) {
        binding.apply {
            detourLineView.notify(routeCondition, listener)
            // Only hides the tab row. Colors, elevations and click listeners set by an earlier
            // notify are left as they were.
            sortTabView.visibility = View.GONE
        }
    }
}
