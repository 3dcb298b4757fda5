/*
 * Shows the route-detail disclaimer inside a scroll view and fills its riding-position train view
 * with a fixed sample rather than route data. The layout is inflated in init, and a sample car
 * with six outflow car numbers is built. Outside edit mode, the car is passed to the train view,
 * and a Handlers instance is handed to the layout's click bindings.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDisclaimerBinding

class YTRouteDetailDisclaimerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ScrollView(context, attrs, defStyleAttr) {

    private lateinit var binding: YtViewRouteDetailDisclaimerBinding

    init {
        // In the layout editor only a plain inflate runs and binding stays uninitialized, so every
        // later binding access has to sit behind an isInEditMode check, as at the end of init.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_disclaimer, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_disclaimer, this, true)
        }

        // 乗車位置表示の例として固定データを設定する
        val car = Feature().RouteInfo().Edge().Property().RidingPosition().Car()
        car.numOfCar = "15"
        val outflows = ArrayList<Feature.RouteInfo.Edge.Property.RidingPosition.Car.Outflow>()
        car.outflows = outflows

        // Outflow is an inner class, so each instance needs its own enclosing Feature chain; the
        // sample lists cars 3, 4, 5, 9, 10 and 15 with numOfCar set to 15.
        val outflow1 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow1.carNo = "3"
        outflows.add(outflow1)
        val outflow2 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow2.carNo = "4"
        outflows.add(outflow2)
        val outflow3 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow3.carNo = "5"
        outflows.add(outflow3)
        val outflow4 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow4.carNo = "9"
        outflows.add(outflow4)
        val outflow5 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow5.carNo = "10"
        outflows.add(outflow5)
        val outflow6 = Feature().RouteInfo().Edge().Property().RidingPosition().Car().Outflow()
        outflow6.carNo = "15"
        outflows.add(outflow6)

        if (!isInEditMode) {
            binding.ytRidingPosTrainView.notify(0, car)
            binding.setHandlers(Handlers())
        }
    }

    @Suppress("UNUSED_PARAMETER")
    inner class Handlers {
        /**
         * Opens the help page through an implicit ACTION_VIEW intent, so whichever installed app
         * handles the URI shows it, started from this view's context.
         */
        fun onClickCo2Help(view: View) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://support.example/articles/co2-help")
            }
            context.startActivity(intent)
        }
    }
}
