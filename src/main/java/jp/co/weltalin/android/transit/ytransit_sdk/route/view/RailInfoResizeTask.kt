/*
 * Stretches the rail info header to at least the price box's pixel height, then resizes it against
 * the price view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

internal class RailInfoResizeTask(
    private val routeDetailRailInfoView: RouteDetailRailInfoView,
    private val priceView: RouteDetailPriceView
) : Runnable {
    override fun run() {
        routeDetailRailInfoView.binding.railInfoTop.minHeight = priceView.getPriceBoxHeightPixel()
        routeDetailRailInfoView.binding.railInfoTop.resize(priceView)
    }
}
