/*
 * Lists the riding-position rows for every train on a route edge. For each car set it adds a
 * car-count header, but only when there are several, and then a
 * RouteDetailRidingPositionTrainView. Each train view reports whether all of its cars are
 * recommended, and the title switches to the all-cars label only when every one does.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.ridingPosition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailRidingPositionBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class RouteDetailRidingPositionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Assigned only outside edit mode, where the layout is inflated through data binding; notify
     * reads it to change the title.
     */
    lateinit var binding : YtViewRouteDetailRidingPositionBinding
    init {

        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_riding_position, this)
        } else {
            val layoutInflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.yt_view_route_detail_riding_position,
                this,
                true
            )
        }

        orientation = VERTICAL
    }

    /**
     * Each call only appends views and never removes those added by earlier calls. With an empty
     * cars list the flag stays true and the title is still replaced.
     */
    fun notify(ridingPosition: Feature.RouteInfo.Edge.Property.RidingPosition) {

        val inflater = LayoutInflater.from(context)

        var isAllRecommended = true
        ridingPosition.cars.forEach { car ->

            if (ridingPosition.cars.size > 1) {

                inflater.inflate(R.layout.yt_item_riding_position_num_of_car, this, false)
                    .apply {
                        this as TextView

                        text = ResUtil.getString(
                            R.string.yt_label_car_num_prefix, car.numOfCar
                        )

                        // Every header except the one for the last car set gets extra top padding.
                        // This setPadding also sets left and right padding to zero.
                        if (car != ridingPosition.cars.last()) {
                            setPadding(
                                0,
                                ResUtil.getDimensionPixelSize(R.dimen.yt_route_detail_riding_position_v_margin),
                                0,
                                paddingBottom
                            )
                        }

                        // This resolves to the outer view's addView, because TextView has none.
                        addView(this)
                    }
            }

            RouteDetailRidingPositionTrainView(context).apply {
                val result = notify(ridingPosition.isFrontFirstCar, car)
                if (!result) {
                    isAllRecommended = false
                }
                // Qualified because inside apply the train view, itself a LinearLayoutCompat,
                // would otherwise receive the call.
                this@RouteDetailRidingPositionView.addView(this)
            }
        }

        if (isAllRecommended) {
            binding.title.text = ResUtil.getString(R.string.yt_label_riding_position_all_cars)
        }
    }
}
