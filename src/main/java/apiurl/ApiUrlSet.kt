package apiurl

/**
 * The request URLs of the navigation engine, in the order NaviRoutingController.buildApiUrls
 * passes them: map matching data, road guidance, routing, guidance images, map version, traffic,
 * VICS, probe and traffic along the route.
 */
class ApiUrlSet(
    private val data: String,
    private val guidance: String,
    private val route: String,
    private val illust: String,
    private val dataVersion: String,
    private val traffic: String,
    private val vics: String,
    private val probe: String,
    private val routeTraffic: String,
) {
    fun dataUrl(): String = data

    fun guidanceUrl(): String = guidance

    fun routeUrl(): String = route

    fun illustUrl(): String = illust

    fun dataVersionUrl(): String = dataVersion

    fun trafficUrl(): String = traffic

    fun vicsUrl(): String = vics

    fun probeUrl(): String = probe

    fun routeTrafficUrl(): String = routeTraffic
}
