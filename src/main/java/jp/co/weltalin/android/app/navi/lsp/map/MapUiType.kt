/*
 * Enumerates map screen states, from the plain map through layers, search and POI cards, route
 * views, navigation and themed maps.
 */
package jp.co.weltalin.android.app.navi.lsp.map

enum class MapUiType {
    DEFAULT,
    RAIN_LAYER,
    CROWD_LAYER,
    ANTICRIME_LAYER,
    ANTICRIME_LAYER_FROM_PUSH,
    SEARCH_RESULT,
    PLACE_SELECT,
    POI_CARD,
    TAP_AFTER_SEARCH_POI_CARD,
    POI_CARD_ONE_MATCH,
    ROUTE_SUMMARY,
    ROUTE_DIRECT_DETAIL,
    ROUTE_DETAIL,
    ROUTE_MEDIUM,
    NAVIGATION,
    ROUTE_OVERVIEW,
    CARNAVI,
    BICYCLE,
    REALTY_MAP,
    RAMEN_MAP,
    COUPON_MAP,
    THEME_MASS_MAP
}
