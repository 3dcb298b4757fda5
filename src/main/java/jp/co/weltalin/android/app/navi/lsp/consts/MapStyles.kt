/*
 * Defines the map styles the app can show, each a MapStyle with a type key and a style URL, and
 * some with a factory that builds a Mapbox style with traffic layers added. The init block builds
 * every style first, then the lookup lists ALL_STYLES and ID_STYLE_PAIRS that refer to them.
 * findByType and getStyleById resolve a style from a stored type string or numeric id, and
 * getStyleId maps a style back to an id. updateUrls overwrites the url of these shared objects in
 * place from app info, so every holder of a style sees the change.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

import com.mapbox.maps.extension.style.StyleExtensionImpl
import jp.co.weltalin.android.app.carnavi.map.traffics.CarTrafficLayers
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.maps.mapcore.MapStyle

object MapStyles {

    @JvmField
    val ALL_STYLES: List<MapStyle>
    /**
     * Numeric ids for the six styles that can be chosen by id. An id not listed here has no style,
     * and a style not listed here maps to id 0.
     */
    private val ID_STYLE_PAIRS: List<Pair<Int, MapStyle>>

    @JvmField
    val LIGHT_MODE: MapStyle
    @JvmField
    val DARK_MODE: MapStyle
    @JvmField
    val RAILWAY: MapStyle
    @JvmField
    val PHOTO_OVERLAY: MapStyle
    @JvmField
    val LIGHT_MODE_STATIC_MAP: MapStyle
    @JvmField
    val DARK_MODE_STATIC_MAP: MapStyle
    @JvmField
    val SEARCH_RESULT_LIGHT_MODE: MapStyle
    @JvmField
    val SEARCH_RESULT_DARK_MODE: MapStyle
    @JvmField
    val THEME_LIGHT_MODE_MANSION: MapStyle
    @JvmField
    val THEME_PHOTO_MANSION: MapStyle
    @JvmField
    val THEME_DARK_MODE_MANSION: MapStyle
    @JvmField
    val THEME_LIGHT_MODE_RAMEN: MapStyle
    @JvmField
    val THEME_DARK_MODE_RAMEN: MapStyle
    @JvmField
    val THEME_LIGHT_MODE_COUPON: MapStyle
    @JvmField
    val THEME_DARK_MODE_COUPON: MapStyle
    @JvmField
    val THEME_MASS: MapStyle
    @JvmField
    val TRAFFIC: MapStyle
    @JvmField
    val TRAFFIC_SEARCH: MapStyle
    @JvmField
    val ADDRESS: MapStyle
    @JvmField
    val CARNAVI: MapStyle
    @JvmField
    val OFFLINE: MapStyle

    /**
     * Order inside this block matters. TRAFFIC and TRAFFIC_SEARCH read LIGHT_MODE.url, and the two
     * lists read every style, so each val must be assigned before its use or the code will not
     * compile.
     */
    init {
        LIGHT_MODE = MapStyle(
            type = "lightmode_v2",
            url = "mapbox://styles/sampleaccount/ck97qdatk1vmu1ipdbr3c18ii"
        )
        DARK_MODE = MapStyle(
            type = "darkmode_v2",
            url = "mapbox://styles/sampleaccount/ckaoljbjh0fyd1ixhibyz924i"
        )
        RAILWAY = MapStyle(
            type = "railway_v2",
            url = "mapbox://styles/sampleaccount/ckabvgdii0ij21imzh5s9dq8o"
        )
        PHOTO_OVERLAY = MapStyle(
            type = "photo_overlay",
            url = "mapbox://styles/sampleaccount/ckc9x8gkl3gkd1immuumeqa3j"
        )
        LIGHT_MODE_STATIC_MAP = MapStyle(
            type = "lightmode_staticmap",
            url = "mapbox://styles/sampleaccount/ck9dezkde05lj1is9xe37by1i"
        )
        DARK_MODE_STATIC_MAP = MapStyle(
            type = "darkmode_staticmap",
            url = "mapbox://styles/sampleaccount/ck9df3utv0rm91io8j4v8e71x"
        )
        SEARCH_RESULT_LIGHT_MODE = MapStyle(
            type = "searchresult_lightmode",
            url = "mapbox://styles/sampleaccount/ckvg0phpo0r6y14lzcd4vb123"
        )
        SEARCH_RESULT_DARK_MODE = MapStyle(
            type = "searchresult_darkmode",
            url = "mapbox://styles/sampleaccount/ckvg3t6zd3pl014jsgm3pyexg"
        )
        THEME_LIGHT_MODE_MANSION = MapStyle(
            type = "theme_lightmode_mansion",
            url = "mapbox://styles/sampleaccount/ckgvko1d00c801ao8f8w2cvdg"
        )
        THEME_PHOTO_MANSION = MapStyle(
            type = "theme_photo_mansion",
            url = "mapbox://styles/sampleaccount/ckk82lhsg0h0d17o8lzz02fg2"
        )
        THEME_DARK_MODE_MANSION = MapStyle(
            type = "theme_darkmode_mansion",
            url = "mapbox://styles/sampleaccount/ckifoinlu4toe19s4z7jppo06"
        )
        THEME_LIGHT_MODE_RAMEN = MapStyle(
            type = "theme_lightmode_ramen",
            url = "mapbox://styles/sampleaccount/ckqq0085g307z18mn2f0aiq8a"
        )
        THEME_DARK_MODE_RAMEN = MapStyle(
            type = "theme_darkmode_ramen",
            url = "mapbox://styles/sampleaccount/ckqq01wlu2hys18uoicy8fc39"
        )
        THEME_LIGHT_MODE_COUPON = MapStyle(
            type = "theme_lightmode_coupon",
            url = "mapbox://styles/sampleaccount/cksnypl3znr1i17p6t99keflb"
        )
        THEME_DARK_MODE_COUPON = MapStyle(
            type = "theme_darkmode_coupon",
            url = "mapbox://styles/sampleaccount/ckso8abdhdztj17mwzg7u74r6"
        )
        THEME_MASS = MapStyle(
            type = "theme_mass",
            url = ""
        )
        // The url passed here is LIGHT_MODE's url at init, and the factory does not read it. Each
        // time the factory runs, it builds from the url of the style ThemeUtils picks from the
        // current resources, so MainApplication must have an instance by then. The traffic source
        // is added before the layers. Each of the six line layers is placed directly above
        // "on-ground", so a layer added later sits beneath those added before it. The icon layer
        // goes above "on-labels", so icons draw over map labels.
        TRAFFIC = MapStyle(
            type = "traffic",
            url = LIGHT_MODE.url,
            factory = {
                // テーマに応じたベースマップに渋滞情報レイヤーを重ねる
                val theme = ThemeUtils.getMapStyle(MainApplication.getInstance().resources)
                val style = StyleExtensionImpl.Builder(theme.url)
                val carTrafficLayers = CarTrafficLayers.instance
                style.addSource(carTrafficLayers.trafficSource)
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticJamLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveJamLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticCongestionLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveCongestionLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticSmoothLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveSmoothLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(carTrafficLayers.iconLayer, above = "on-labels")
                )
                style
            }
        )
        // Builds the same layer stack as TRAFFIC, but on the base from ThemeUtils.getAltMapStyle.
        // This style is in neither ALL_STYLES nor ID_STYLE_PAIRS, so findByType("traffic_search")
        // returns LIGHT_MODE, getStyleId gives it 0, and updateUrls never changes its url.
        TRAFFIC_SEARCH = MapStyle(
            type = "traffic_search",
            url = LIGHT_MODE.url,
            factory = {
                // テーマに応じた検索用ベースマップに渋滞情報レイヤーを重ねる
                val theme = ThemeUtils.getAltMapStyle(MainApplication.getInstance().resources)
                val style = StyleExtensionImpl.Builder(theme.url)
                val carTrafficLayers = CarTrafficLayers.instance
                style.addSource(carTrafficLayers.trafficSource)
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticJamLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveJamLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticCongestionLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveCongestionLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticSmoothLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveSmoothLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(carTrafficLayers.iconLayer, above = "on-labels")
                )
                style
            }
        )
        ADDRESS = MapStyle(
            type = "address",
            url = "mapbox://styles/sampleaccount/cl5m26dbe000a14qib9br99yh"
        )
        // The factory builds from a fixed string equal to this initial url, so a later updateUrls
        // change to CARNAVI.url does not reach the base it builds. The factory uses the Nav
        // variants of the six line layers, with the same icon layer as TRAFFIC.
        CARNAVI = MapStyle(
            type = "carnavi",
            url = "mapbox://styles/sampleaccount/ck7clp7dg0ch91ipccbdyv48e?optimize=true",
            factory = {
                // カーナビ用ベースマップに渋滞情報レイヤーを重ねる
                val style = StyleExtensionImpl.Builder("mapbox://styles/sampleaccount/ck7clp7dg0ch91ipccbdyv48e?optimize=true")
                val carTrafficLayers = CarTrafficLayers.instance
                style.addSource(carTrafficLayers.trafficSource)
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticJamNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveJamNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticCongestionNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveCongestionNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.jarticSmoothNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(
                        carTrafficLayers.proveSmoothNavLayer,
                        above = "on-ground"
                    )
                )
                style.addLayerAtPosition(
                    style.layerAtPosition(carTrafficLayers.iconLayer, above = "on-labels")
                )
                style
            }
        )
        OFFLINE = MapStyle(
            type = "offline",
            url = "mapbox://styles/sampleaccount/cl9nr4ate001g14qhrt9y5saq"
        )

        // findByType searches this list in order and returns the first style whose type matches.
        // The types here are all distinct, and they must stay so for every style to be reachable.
        ALL_STYLES = listOf(
            LIGHT_MODE,
            DARK_MODE,
            RAILWAY,
            PHOTO_OVERLAY,
            LIGHT_MODE_STATIC_MAP,
            DARK_MODE_STATIC_MAP,
            SEARCH_RESULT_LIGHT_MODE,
            SEARCH_RESULT_DARK_MODE,
            TRAFFIC,
            THEME_LIGHT_MODE_MANSION,
            THEME_PHOTO_MANSION,
            THEME_DARK_MODE_MANSION,
            THEME_LIGHT_MODE_RAMEN,
            THEME_DARK_MODE_RAMEN,
            THEME_LIGHT_MODE_COUPON,
            THEME_DARK_MODE_COUPON,
            CARNAVI,
            THEME_MASS,
            ADDRESS,
            OFFLINE
        )

        // The id is the first element of each pair and need not follow list order. For example, 3
        // is TRAFFIC and 4 is DARK_MODE.
        ID_STYLE_PAIRS = listOf(
            (0 to LIGHT_MODE),
            (1 to PHOTO_OVERLAY),
            (2 to RAILWAY),
            (3 to TRAFFIC),
            (4 to DARK_MODE),
            (5 to ADDRESS)
        )
    }

    @JvmStatic
    fun findByType(mapType: String?): MapStyle {
        // Returns LIGHT_MODE for a null or unknown type, so a caller can tell a miss from a real
        // "lightmode_v2" match only by comparing type. For example, "carnavi" gives CARNAVI and
        // "foo" gives LIGHT_MODE.
        return ALL_STYLES.firstOrNull { mapStyle -> mapStyle.type == mapType } ?: LIGHT_MODE
    }

    /**
     * styleIdを取得する
     * @param style StyleData
     * @return styleId
     */
    @JvmStatic
    fun getStyleId(style: MapStyle): Int {
        // Matches by MapStyle's equals and falls back to the first pair's id, 0. For example,
        // DARK_MODE gives 4 and RAILWAY gives 2, while CARNAVI, which has no pair, gives 0.
        return ID_STYLE_PAIRS.firstOrNull { (_, myStyle) -> myStyle == style }?.first ?: ID_STYLE_PAIRS.first().first
    }

    /**
     *  AppInfoEntityからのスタイルURL適用
     */
    @JvmStatic
    fun updateUrls(info: AppInfoEntity) {
        // Each null step (no result, no entity with category "mapbox_style_urls", or no urls) ends
        // the update silently with no style changed. Only the first entity with that category is
        // read.
        val config = info.result ?: return
        val entity = config.firstOrNull { it.category == "mapbox_style_urls" } ?: return
        val infoItems = entity.urls ?: return
        infoItems.forEach { infoItem ->
            val style = findByType(infoItem.type)
            // The type check is needed because findByType falls back to LIGHT_MODE, so without it
            // an item of unknown type would overwrite LIGHT_MODE.url. A null or empty url keeps
            // the current one, and if two items share a type, the later one wins.
            if (infoItem.type == style.type && !infoItem.url.isNullOrEmpty()) {
                // This changes the shared MapStyle object itself, so any later reader of this
                // style gets the new url.
                style.url = infoItem.url
            }
        }
    }

    fun getStyleById(mapType: Int?): MapStyle? {
        return if (mapType == null) {
            null
        } else {
            // Returns null both for a null id and for an id outside 0 to 5, such as 6. There is no
            // LIGHT_MODE fallback here, unlike findByType.
            ID_STYLE_PAIRS.firstOrNull { (id, _) -> id == mapType }?.second
        }
    }
}
