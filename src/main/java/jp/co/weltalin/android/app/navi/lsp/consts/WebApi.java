/*
 * Lists the web API endpoints the app calls, each with a category, a key and a default URL, and
 * builds the app-info URL. Every default URL and the app-info URL pass through toLocalServer. When
 * the lsp.api.server system property is set, toLocalServer replaces the URL's scheme and host with
 * that server. The property is read at each call rather than when the enum is initialised, so
 * setting it later still takes effect.
 */
package jp.co.weltalin.android.app.navi.lsp.consts;

/**
 * WebAPIリスト
 */
public class WebApi {

    /**
     * Each endpoint holds a category, a key and a default URL; getDefaultUrl is the only getter
     * that changes its value, by passing it through toLocalServer.
     */
    public enum AppInfo{
        CONTENTS("app_url", "contents",
                "https://map.api.example/cache/lsp/v2/contents"),
        ADDRESS("app_url", "addressdir_v2",
                "https://lip.api.example/address/directory/V2/addressDirectory"),
        SEARCH("app_url", "search",
                "https://map.api.example/cache/lsp/v2/search"),
        POI_INFO("app_url", "poiinfo",
                "https://map.api.example/cache/lsp/v2/poi"),
        POI_INFO_NO_CACHE("app_url", "poiinfo_nocache",
                "https://map.api.example/lsp/v2/poi"),
        REVIEW_LIST_V3("app_url", "review_list_v3",
                "https://map.api.example/lsp/v3/comments"),
        EVENT_POI("app_url", "eventpoi",
                "https://map.api.example/cache/lsp/v2/eventpoi"),
        GENRE_GROUPS("app_url", "genre_groups",
                "https://map.api.example/cache/lsp/v2/genre/groups"),
        WEATHER_INFO("weather_url", "weather_info",
                "https://map.api.example/cache/weather/v1/place"),
        REVERSE_GEOCODER("app_url", "reversegeocoder",
                "https://map.api.example/geoapi/V1/reverseGeoCoder"),
        REVERSE_GEOCODER_CACHE("app_url", "reversegeocoder_cache",
                "https://map.api.example/cache/reverse/v1/reverse-geocoder"),
        HISTORY("app_url", "history",
                "https://map.api.example/lsp/v2/history"),
        HISTORY_SYNC("app_url", "historysync",
                "https://map.api.example/lsp/v2/historysync"),
        TOTAL_NAVI_SUMMARY("app_url", "totalnavi_summary_v2",
                "https://map.api.example/maps/total-navi/v2/totalnavi/summary"),
        TOTAL_NAVI_DETAIL("app_url", "totalnavi_detail",
                "https://map.api.example/maps/total-navi"),
        FAVORITE("app_url", "keep",
                "https://fav-map.api.example/v3/keep"),
        FAVORITE_V4("app_url", "keep_v4",
                "https://keep.api.example/v4/keep"),
        NOTICE("app_url", "notice_public",
                "https://map.api.example/cache/info/v2/notice/public"),
        IA_AREA("app_url", "ia_area",
                "https://s.img.example/images/map/ia/ia_area.json"),
        SUGGEST("app_url", "suggest",
                "https://lip-suggest.api.example/V1/localsuggest"),
        STATIC_MAP("app_url", "staticmap_mbx",
                "https://api.mapbox.com/styles/v1/example-maps"),
        CONFIG("app_url", "config_android",
                "https://s.img.example/images/map/townmap/config/config_android.json"),
        MAP_LAYER("app_url", "map_layer",
                "https://map.api.example/layer/ml_app2"),
        RAIN_INFO("rain_plugin_urls", "rain_info",
                "https://weather-map.api.example/v1/info/rain"),
        /**
         * With the property set, the query is kept: the result is the server followed by
         * /wms/weather250?r=2.
         */
        RAIN_TILE("rain_plugin_urls", "rain_tile",
                "https://map.c.img.example/wms/weather250?r=2"),
        JAM_INFO("jam_plugin_urls", "jam_info",
                "https://map.api.example/cache/weather/v1/info?type=jam"),
        JAM_TILE("jam_plugin_urls", "jam_tile",
                "https://map.c.img.example/jam?r=2"),
        JAM_POI("app_url", "jam_poi_info",
                "https://tileset-info.west.edge.storage.example/information_layer/jam_poi/info.json"),
        CONGESTION("app_url", "congestion_module",
                "https://map.web.example/module/v1/congestion"),
        STATION_SEARCH("app_url", "station_search",
                "https://map.api.example/maps/station-search/V1/stationSearch"),
        UGC_MYPAGE("app_url", "ugc_mypage",
                "https://ugc-map.api.example/lsp/v1/mypage"),
        MASS_THEMEMAPS("app_url", "thememaps",
                "https://map.api.example/cache/lsp/v1/thememaps"),
        NLU("app_url", "nlu",
                "https://nlu.api.example/nlu.external"),
        WEATHER_RADAR("app_url", "weathar_radar",
                "https://weather-map.api.example/v1/radar")
        ;

        private String key;
        private String defaultUrl;
        private String category;

        /**
         * Arguments come in the order category, key, URL, which differs from the field order
         * above, so a new constant must list the category first.
         */
        AppInfo(String category, String key, String defaultUrl){
            this.category = category;
            this.key = key;
            this.defaultUrl = defaultUrl;
        }

        public String getCategory(){
            return category;
        }

        /**
         * The property is read on every call, so the same constant can give a different URL after
         * lsp.api.server changes.
         */
        public String getDefaultUrl(){
            return toLocalServer(defaultUrl);
        }

        public String getKey(){
            return key;
        }
    }

    /**
     * Always returns PRODUCTION, which sends getAppInfoUrl to its default branch.
     */
    public static Direction getDirection() {
        return Direction.PRODUCTION;
    }

    /**
     * Picks the app-info URL by server kind, with STAGING getting its own host and every other
     * kind the default, then applies the local-server override.
     */
    public static String getAppInfoUrl() {
        final String DEFAULT_APP_INFO_URL = "https://map.api.example/cache/v4/appinfo";

        switch (getDirection()) {
            case STAGING:
                return toLocalServer("https://stg-map.api.example/cache/v4/appinfo");
            default:
                return toLocalServer(DEFAULT_APP_INFO_URL);
        }
    }

    /**
     * System property that points every URL of this list at one server, for example
     * -Dlsp.api.server=http://127.0.0.1:8080: its scheme and host stand in for the URL's, the path
     * and query stay. Without it the URLs are used as they are.
     */
    public static final String LOCAL_SERVER_PROPERTY = "lsp.api.server";

    /**
     * Returns the URL unchanged when the property is unset or empty; otherwise replaces everything
     * before the first slash after the scheme separator.
     */
    public static String toLocalServer(String url) {
        final String server = System.getProperty(LOCAL_SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        final int scheme = url.indexOf("://");
        // Searching from scheme + 3 skips the two slashes of the separator, so the match is the
        // start of the path. Example: in the CONTENTS URL, scheme is 5, the search starts at 8 and
        // finds the slash before /cache/lsp/v2/contents.
        final int path = (scheme < 0) ? -1 : url.indexOf('/', scheme + 3);
        // With a path, the result is the server plus that path, for example the server followed by
        // /cache/lsp/v2/contents. With no slash after the host, or no scheme separator, only the
        // server is returned and any query is dropped.
        return server + ((path < 0) ? "" : url.substring(path));
    }

    /**
     * サーバ種別
     */
    public enum Direction {
        PRODUCTION,      // 実運用
        STAGING,         // ステージング
        LOCAL_DEFINITION // ローカル定義
    }

}
