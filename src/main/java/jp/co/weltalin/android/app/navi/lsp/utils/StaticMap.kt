package jp.co.weltalin.android.app.navi.lsp.utils

import android.net.Uri
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import org.json.JSONObject

/**
 * Static map images: a URL for one picture of the map around a point, optionally with the rainfall
 * tileset drawn over it (the quick tool and the weather notification show it).
 */
class StaticMap {

    enum class OverlayType {
        NONE,
        RAINFALL
    }

    /**
     * Builds "{base}/{style}/static/{lon},{lat},{zoom}/{width}x{height}" on the STATIC_MAP URL of
     * app.info. The rainfall overlay is the vector tileset of the current rain data, added as one
     * fill layer above the base style.
     */
    class UrlBuilder(
        private val latitude: Double,
        private val longitude: Double,
        private val zoomLevel: Int,
        private val width: Int,
        private val height: Int
    ) {
        private var overlayType = OverlayType.NONE
        private var rainfallTileset: String? = null
        private var rainfallSourceLayer: String? = null
        private var logo = true
        private var attribution = true

        fun setOverlayType(type: OverlayType) = apply { overlayType = type }

        fun setRainfallTileset(tileset: String) = apply { rainfallTileset = tileset }

        fun setRainfallSourceLayer(layer: String) = apply { rainfallSourceLayer = layer }

        fun setLogo(logo: Boolean) = apply { this.logo = logo }

        fun setAttribution(attribution: Boolean) = apply { this.attribution = attribution }

        fun toUrl(): String {
            val base = AppInfoModel.buildAppInfoUrl(WebApi.AppInfo.STATIC_MAP).trimEnd('/')
            val builder = Uri.parse(
                "$base/$STYLE_ID/static/$longitude,$latitude,$zoomLevel/${width}x$height"
            ).buildUpon()
                .appendQueryParameter("logo", logo.toString())
                .appendQueryParameter("attribution", attribution.toString())
            val tileset = rainfallTileset
            val sourceLayer = rainfallSourceLayer
            if (overlayType == OverlayType.RAINFALL && tileset != null && sourceLayer != null) {
                builder.appendQueryParameter("addlayer", rainfallLayer(tileset, sourceLayer).toString())
            }
            return builder.build().toString()
        }

        private fun rainfallLayer(tileset: String, sourceLayer: String): JSONObject =
            JSONObject()
                .put("id", "rainfall")
                .put("type", "fill")
                .put(
                    "source",
                    JSONObject().put("type", "vector").put("url", "mapbox://$tileset")
                )
                .put("source-layer", sourceLayer)
                .put(
                    "paint",
                    JSONObject().put("fill-color", "#3C78D8").put("fill-opacity", 0.6)
                )
    }

    companion object {
        /**
         * The light static-map style (MapStyles.LIGHT_MODE_STATIC_MAP).
         */
        private const val STYLE_ID = "ck9dezkde05lj1is9xe37by1i"
    }
}
