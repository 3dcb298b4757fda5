/*
 * Draws the vertical line segment of a route-detail row for one station. Walking routes bail out
 * early, traffic types 2 and 8 show dedicated airline and ship views, and every other type shows
 * the rail view in the station's line colour. The circle flag chooses rounded ends: outline
 * clipping for airline and ship or a tinted shape drawable for rail, and a flat colour fill for
 * rail when false.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRailLineBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailRailLineView : CustomLayout {

    private lateinit var binding: YtViewRouteDetailRailLineBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * In edit mode binding is never initialized, so notify cannot be called there.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_rail_line, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_rail_line, this, true)
        }
    }

    fun notify(routeStation: YTRouteStation, circle: Boolean = true) {
        // Walk routes return before any child view is touched.
        if (routeStation.isWalkRoute) {
            gone()
            return
        }
        // Each branch only makes its own view visible; the other two child views are never hidden
        // here.
        when (routeStation.trafficType) {
            2 -> {
                if (circle) {
                    setOutlineRounded(binding.airline)
                }
                binding.airline.visibility = View.VISIBLE
            }
            8 -> {
                if (circle) {
                    setOutlineRounded(binding.ship)
                }
                binding.ship.visibility = View.VISIBLE
            }
            else -> {
                if (circle) {
                    val drawable = ResUtil.getDrawable(context, R.drawable.yt_shape_route_detail_line_rail)
                    // SRC_IN keeps the shape's alpha and replaces its colour with the line colour.
                    drawable?.setColorFilter(PorterDuffColorFilter(routeStation.lineColor.colorInt(context), PorterDuff.Mode.SRC_IN))
                    binding.rail.background = drawable
                } else {
                    binding.rail.setBackgroundColor(routeStation.lineColor.colorInt(context))
                }
                binding.rail.visibility = View.VISIBLE
            }
        }
    }

    fun setOutlineRounded(view: View) {
        view.outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view == null || outline == null) return
                // Radius is half the line width, so a view as wide as the line gets fully round
                // ends; for example 8 px gives a radius of 4 px.
                val radius: Float = ResUtil.getDimension(R.dimen.yt_route_detail_rail_line_width) / 2
                outline.setRoundRect(0, 0, view.width, view.height, radius)
                // Clipping is switched on inside getOutline, so it takes effect once the outline
                // is first computed.
                view.clipToOutline = true
            }
        }
    }
}
