/*
 * Custom layout that renders one flight leg of a route as a card. It shows departure and arrival
 * times, airport names and codes, the flight name, the price, and the airline as either a logo or
 * a text name. The init block inflates the card layout and, outside the layout editor, keeps its
 * data binding. show() then fills the bound views from a YTRouteStation and ends by choosing how
 * the airline appears through notifyCompanyLogoOrName.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteItemFlightCardBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteListItemFlightCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr
) {

    /**
     * Assigned only in init when not in edit mode; show() and the airline helper both read it.
     */
    lateinit var binding: YtViewRouteItemFlightCardBinding

    init {
        // In the layout editor a plain inflate draws the card for preview without creating a
        // binding.
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_item_flight_card, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_item_flight_card, this, true)
        }
    }

    /**
     * Airline display precedence: a logo drawable resolved from airlineLogo wins. Otherwise the
     * name text appears only when both the three-letter code and the name are non-empty, and
     * otherwise both views are hidden, so a station with a name but no code shows neither.
     */
    private fun notifyCompanyLogoOrName(station: YTRouteStation?) {
        val resId = station?.airlineLogo
        val drawable: Drawable? = resId?.let { ResUtil.getDrawable(context, it) }

        if (drawable != null) {
            binding.airCompanyName.visibility = View.GONE
            binding.airCompanyLogo.visibility = View.VISIBLE
            binding.airCompanyLogo.setImageDrawable(drawable)
        } else {
            val code = station?.airlineThreeLetterCode
            val isExistCompanyCode = !code.isNullOrEmpty()

            var nameExist = false
            if (isExistCompanyCode && station != null) {
                val name = station.airlineName
                nameExist = !name.isNullOrEmpty()
            }

            if (nameExist) {
                binding.airCompanyLogo.visibility = View.GONE
                binding.airCompanyName.visibility = View.VISIBLE
                binding.airCompanyName.text = station?.airlineName
            } else {
                binding.airCompanyLogo.visibility = View.GONE
                binding.airCompanyName.visibility = View.GONE
            }
        }
    }

    fun show(station: YTRouteStation) {
        with(binding) {
            departureTime.text = station.departureTimeString
            departureName.text = station.departureAirportName
            arrivalTime.text = station.endNodeArrivalTimeString
            arrivalName.text = station.arrivalAirportName

            // Each airport code view is hidden when its code is null or empty, so a missing code
            // leaves no blank label.
            if (!station.currentStation?.airportCode.isNullOrEmpty()) {
                departureAirportCode.visibility = View.VISIBLE
                departureAirportCode.text = station.currentStation.airportCode
            }
            else {
                departureAirportCode.visibility = View.GONE
            }

            if (!station.nextStation?.airportCode.isNullOrEmpty()) {
                arrivalAirportCode.visibility = View.VISIBLE
                arrivalAirportCode.text = station.nextStation?.airportCode
            }
            else {
                arrivalAirportCode.visibility = View.GONE
            }


            // flightDisplayName takes precedence and railName is used only when it is null, so an
            // empty display name is still shown.
            val flightName = if (station.flightDisplayName != null) station.flightDisplayName else station.railName
            railName.text = flightName
            flightPrice.text = station.displayFlightPrice

            notifyCompanyLogoOrName(station)
        }
    }

}
