package settings

/**
 * Where the traffic-jam layer gets its data: the tile URL that WeatherLayerManager draws from and
 * the base URL of the jam time-line information.
 */
data class UrlsSetting(
    val tileUrlTemplate: String,
    val baseUrl: String,
)
