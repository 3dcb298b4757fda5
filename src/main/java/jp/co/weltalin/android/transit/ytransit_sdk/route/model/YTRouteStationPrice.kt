/*
 * Works out how a single route edge relates to the route's fare segments. The constructor scans
 * prices and then expPrices, where each entry gives an inclusive range of edge ids. For each list
 * it records on a PriceArrow whether the edge starts, lies inside, or ends a segment. It also
 * takes the amount, plus a label for expPrices, from a segment that starts at this edge. The two
 * getters report an edge that sits inside a segment without ending it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import java.io.Serializable

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

class YTRouteStationPrice(feature: Feature, edgeId: Int?) : Serializable {
    var priceNormal: PriceArrow = PriceArrow()
    var priceExp: PriceArrow = PriceArrow()

    init {
        feature.routeInfo.property.prices?.forEach { price ->
            val edgeFrom = price.edgeFrom.toInt()
            val edgeTo = price.edgeTo.toInt()
            if (edgeId != null && edgeFrom == edgeId) {
                priceNormal.top = true
                priceNormal.value = price.value
            }
            if (edgeId != null && edgeTo == edgeId) {
                priceNormal.bottom = true
            }
            // Bounds are inclusive. Example: a segment 2..4 marks edge 2 top and middle, edge 3
            // middle only, and edge 4 middle and bottom. When several segments start at the same
            // edge, the last one supplies value.
            if (edgeId != null && IntRange(edgeFrom, edgeTo).contains(edgeId)) {
                priceNormal.middle = true
            }
        }

        feature.routeInfo.property.expPrices?.forEach { price ->
            val edgeFrom = price.edgeFrom.toInt()
            val edgeTo = price.edgeTo.toInt()
            if (edgeId != null && edgeFrom == edgeId) {
                priceExp.top = true
                priceExp.type = getExpPriceTitle(price)
                priceExp.value = price.value
            }
            if (edgeId != null && edgeTo == edgeId) {
                priceExp.bottom = true
            }
            if (edgeId != null && IntRange(edgeFrom, edgeTo).contains(edgeId)) {
                priceExp.middle = true
            }
        }
    }

    /**
     * True for edges inside a segment but not at its end, such as edges 2 and 3 in a 2..4 segment.
     */
    val isPriceNotEnd: Boolean
        get() = priceNormal.middle && !priceNormal.bottom

    val isPriceExpNotEnd: Boolean
        get() = priceExp.middle && !priceExp.bottom

    /**
     * "Reserved", "Green" and "Free" each get their own label string. An empty type or any other
     * value gets the generic label.
     */
    private fun getExpPriceTitle(expPrice: Feature.RouteInfo.Property.ExpPrice): String {
        val str = expPrice.type
        var title = ResUtil.getString(R.string.yt_label_exp_price)
        if (str.isNotEmpty()) {
            when (str) {
                "Reserved" -> title = ResUtil.getString(R.string.yt_label_exp_reserved_price)
                "Green" -> title = ResUtil.getString(R.string.yt_label_exp_green_price)
                "Free" -> title = ResUtil.getString(R.string.yt_label_exp_Free_price)
                else -> title = ResUtil.getString(R.string.yt_label_exp_price)
            }
        }
        return title
    }

    /**
     * top, middle and bottom are independent, so one edge may hold several of them. type and value
     * are set only from a segment that starts at that edge.
     */
    data class PriceArrow(
            var type: String? = null,
            var value: String? = null,
            var top: Boolean = false,
            var middle: Boolean = false,
            var bottom: Boolean = false
    ) : Serializable
}
