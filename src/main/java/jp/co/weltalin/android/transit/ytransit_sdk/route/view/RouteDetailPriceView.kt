/*
 * Draws the fare column beside one stop of a route detail: a normal fare label with top, middle
 * and bottom arrow segments, plus a second fare label prefixed by its type, with its own three
 * segments. notify fills both sides from a YTRouteStation's price arrows. The notifyNoriire,
 * notifyTuuka, hide and line-only methods instead force fixed visibility patterns and tint chosen
 * segments with a color passed in. Every method writes through the shared binding, so each call
 * changes only the views it names and leaves the rest as an earlier call set them. After layout,
 * the two size getters report the space taken by the visible labels.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailPriceBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStationPrice
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                           defStyleAttr: Int = 0) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only outside edit mode, so calling any method below in the layout preview throws
     * because the lateinit property is unset.
     */
    lateinit var binding: YtViewRouteDetailPriceBinding

    init {
        // The layout editor preview inflates the plain layout without data binding
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_route_detail_price, this)
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.yt_view_route_detail_price, this, true)
        }
    }

    /**
     * A null arrow leaves every view unchanged. With type "A" and value 500 the label reads "A", a
     * line break, then "500 円".
     */
    private fun notifyExp(arrow: YTRouteStationPrice.PriceArrow?) {
            arrow?.apply {
                value?.also {
                    binding.priceExp.text = type + "\n" + value + " 円"
                } ?: run {
                    binding.priceExp.visibility = View.GONE
                }

                binding.priceExpArrowTop.visibility = if (top) View.VISIBLE else View.GONE
                binding.priceExpArrowMiddle.visibility = if (middle) View.VISIBLE else View.GONE
                binding.priceExpArrowBottom.visibility = if (bottom) View.VISIBLE else View.GONE

                binding.priceExpLineGroup.visibility = View.VISIBLE
            }
    }

    /**
     * Mirrors notifyExp for the normal side, with no type line: a value of 300 gives "300 円".
     */
    private fun notifyNormal(arrow: YTRouteStationPrice.PriceArrow?) {
            arrow?.apply {
                value?.also {
                    binding.price.text = value + " 円"
                } ?: run {
                    binding.price.visibility = View.GONE
                }

                binding.priceArrowTop.visibility = if (top) View.VISIBLE else View.GONE
                binding.priceArrowMiddle.visibility = if (middle) View.VISIBLE else View.GONE
                binding.priceArrowBottom.visibility = if (bottom) View.VISIBLE else View.GONE

                binding.priceLineGroup.visibility = View.VISIBLE
            }
    }

    /**
     * Leaves priceArrowMiddle and both line groups as they were, and recolors only the inner line
     * of the second column's middle segment.
     */
    fun hideExpLine(color: Int) {
        binding.apply {
            price.visibility = View.GONE

            priceArrowTop.visibility = View.GONE
            priceArrowBottom.visibility = View.GONE

            priceExp.visibility = View.GONE

            priceExpArrowTop.visibility = View.GONE
            priceExpArrowMiddle.visibility = View.VISIBLE
            priceExpArrowMiddleLine.setBackgroundColor(color)
            priceExpArrowBottom.visibility = View.GONE
        }
    }

    /**
     * Unlike hideExpLine, this also shows and tints the normal middle segment, so both columns end
     * up as bare colored lines.
     */
    fun hidePriceLine(color: Int) {
        binding.apply {
            price.visibility = View.GONE

            priceArrowTop.visibility = View.GONE
            priceArrowMiddle.visibility = View.VISIBLE
            priceArrowMiddle.setBackgroundColor(color)
            priceArrowBottom.visibility = View.GONE

            priceExp.visibility = View.GONE

            priceExpArrowTop.visibility = View.GONE
            priceExpArrowMiddle.visibility = View.VISIBLE
            priceExpArrowMiddleLine.setBackgroundColor(color)
            priceExpArrowBottom.visibility = View.GONE
        }
    }

    /**
     * Mutates the model, copying the first no-transfer station's bottom flag onto this station's
     * normal arrow before rendering. As a result, notifyNormal draws the bottom segment by that
     * station's flag rather than this one's.
     */
    fun notify(routeStation: YTRouteStation) {
        if (routeStation.noTransferRouteStations.isNotEmpty()) {
            routeStation.noTransferRouteStations.first().price?.priceNormal?.also { first ->
                val bottom = first.bottom

                routeStation.price?.priceNormal?.also {
                    it.bottom = bottom
                }
            }
        }

        notifyNormal(routeStation.price?.priceNormal)
        notifyExp(routeStation.price?.priceExp)

        // When only the second fare has a value, the normal label is hidden, and a 4f margin is
        // added to the second label through ViewUtil.addMargin.
        routeStation.price?.apply {
            if (priceNormal.value == null && priceExp.value != null) {
                ViewUtil.addMargin(binding.priceExp, 0f, 4f, 0f, 0f)
            }
        }
    }

    /**
     * Shows the normal label even when the station has no price; in that case the label keeps
     * whatever text an earlier call left in it.
     */
    fun notifyNoriire(routeStation: YTRouteStation, color: Int) {
        binding.apply {
            priceArrowTop.visibility = View.VISIBLE
            priceArrowTop.setBackgroundColor(color)

            priceArrowMiddle.visibility = View.VISIBLE

            priceArrowBottom.visibility = View.GONE

            priceLineGroup.visibility = View.VISIBLE


            routeStation.price?.priceNormal?.also {
                binding.price.text = it.value + " 円"
            }
            price.visibility = View.VISIBLE

            priceExpLineGroup.visibility = View.GONE
            priceExp.visibility = View.GONE
        }
    }

    /**
     * Only the second column's arrows are hidden; priceExpLineGroup keeps its earlier visibility.
     */
    fun notifyNoriireTop(color: Int) {
        binding.apply {
            price.visibility = View.GONE

            priceArrowTop.visibility = View.GONE

            priceArrowMiddle.visibility = View.VISIBLE

            priceArrowBottom.visibility = View.VISIBLE
            priceArrowBottom.setBackgroundColor(color)

            priceExp.visibility = View.GONE
            priceExpArrowTop.visibility = View.GONE

            priceExpArrowMiddle.visibility = View.GONE
            priceExpArrowBottom.visibility = View.GONE
        }
    }

    /**
     * The reverse of notifyNoriire: the normal side is reduced to a middle line, and the second
     * side gets a tinted top segment plus its type and fare text.
     */
    fun notifyTuuka(routeStation: YTRouteStation, color: Int) {
        binding.apply {
            priceArrowTop.visibility = View.GONE
            priceArrowMiddle.visibility = View.VISIBLE
            priceArrowBottom.visibility = View.GONE
            priceLineGroup.visibility = View.VISIBLE

            price.visibility = View.GONE

            priceExpArrowTop.visibility = View.VISIBLE
            priceExpArrowTop.setBackgroundColor(color)

            priceExpArrowMiddle.visibility = View.VISIBLE
            priceExpArrowBottom.visibility = View.GONE
            priceExpLineGroup.visibility = View.VISIBLE

            routeStation.price?.priceExp?.also {
                binding.priceExp.text = it.type + "\n" + it.value + " 円"
            }
            priceExp.visibility = View.VISIBLE
        }
    }

    /**
     * The second column's counterpart of notifyNoriireTop, except that the normal middle segment
     * stays visible.
     */
    fun notifyTuukaTop(color: Int) {
        binding.apply {
            price.visibility = View.GONE

            priceArrowTop.visibility = View.GONE
            priceArrowMiddle.visibility = View.VISIBLE
            priceArrowBottom.visibility = View.GONE


            priceExp.visibility = View.GONE

            priceExpArrowTop.visibility = View.GONE
            priceExpArrowMiddle.visibility = View.VISIBLE
            priceExpArrowBottom.visibility = View.VISIBLE
            priceExpArrowBottom.setBackgroundColor(color)
        }
    }

    fun notifyPriceLineOnly() {
        binding.apply {
            price.visibility = View.GONE

            priceArrowTop.visibility = View.GONE

            priceArrowMiddle.visibility = View.VISIBLE

            priceArrowBottom.visibility = View.GONE
            priceLineGroup.visibility = View.VISIBLE

            priceExp.visibility = View.GONE
            priceExpLineGroup.visibility = View.GONE
        }

        // Also shows this view itself, in case it was hidden before.
        visibility = View.VISIBLE
    }

    fun notifyPriceExpLine() {
        binding.apply {
            priceExp.visibility = View.GONE

            priceExpArrowTop.visibility = View.GONE
            priceExpArrowMiddle.visibility = View.VISIBLE
            priceExpArrowBottom.visibility = View.GONE
            priceExpLineGroup.visibility = View.VISIBLE
        }

        // Only the second column is touched here; the normal side keeps its current state.
        visibility = View.VISIBLE
    }

    /**
     * Reads measured sizes, so it returns 0 before a measure pass. Example: visible labels of 40
     * and 60 px, at a density where 4dp is 8 px, give 40 + 60 + 8 = 108.
     */
    fun getPriceBoxHeightPixel() : Int {
        var height = 0f

        binding.apply {
            if (price.visibility == View.VISIBLE) {
                height += price.measuredHeight
            }

            if (priceExp.visibility == View.VISIBLE) {
                height += priceExp.measuredHeight
            }

            // The 4dp padding is added only when some visible label has nonzero height, so an
            // empty box stays at 0.
            if (height > 0) {
                height += ScreenUtil.dpToPx(price.context, 4f)
            }
        }

        return height.toInt()
    }

    /**
     * Returns the wider of the visible labels: 120 and 90 give 120. With neither label visible it
     * returns 0.
     */
    fun getPriceBoxWidthPixel() : Int {
        var width = 0

        binding.apply {
            if (price.visibility == View.VISIBLE) {
                width = price.measuredWidth
            }

            if (priceExp.visibility == View.VISIBLE) {
                if (priceExp.measuredWidth > width) {
                    width = priceExp.measuredWidth
                }
            }
        }

        return width
    }
}
