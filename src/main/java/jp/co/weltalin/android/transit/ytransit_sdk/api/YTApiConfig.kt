/*
 * Holds per-type URL overrides that ApiConstant.apiHost reads in debug builds. change stores a URL
 * under a Type and returns the same instance, so calls can be chained. getURL resolves a type by
 * trying its own entry first, then ALL_NAVI, then ALL; which fallbacks apply depends on the type.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api

class YTApiConfig {
    private val config = mutableMapOf<Type, String>()
    fun change(type: Type, url: String) = apply { config[type] = url }
    fun getURL(type: Type): String? =
        when (type) {
            Type.NAVI_SEARCH -> config[type] ?: config[Type.ALL_NAVI] ?:  config[Type.ALL]
            Type.TRAIN_SEARCH -> config[type] ?: config[Type.ALL_NAVI] ?:  config[Type.ALL]
            Type.TRAIN_LIST -> config[type] ?: config[Type.ALL_NAVI] ?:  config[Type.ALL]
            Type.LOCATION_BUS -> config[type] ?: config[Type.ALL_NAVI] ?:  config[Type.ALL]
            // LOCATION_TRAIN_TRIP has no fallback: if only ALL is set, this returns null and
            // apiHost uses the location staging host.
            Type.LOCATION_TRAIN_TRIP -> config[type]
            else -> config[type] ?:  config[Type.ALL]
        }

    /**
     * API URLの種類
     */
    enum class Type {
        ALL // 領域内で共通のURL, type設定ない場合これをリターンする
        , ALL_NAVI // navi configの領域内で共通のURL, type設定ない場合これをリターンする
        , NAVI_SEARCH // 検索系のURL, type設定なし場合AllNaviかAllをリターンする
        , TRAIN_SEARCH // 電車検索のURL, type設定なし場合AllNaviかAllをリターンする
        , TRAIN_LIST // 路線リストのURL, type設定なし場合AllNaviかAllをリターンする
        , LOCATION_BUS // バス位置情報のURL, type設定なし場合AllNaviかAllをリターンする
        , LOCATION_TRAIN_TRIP // 電車位置情報のURL, type設定なし場合nullをリターンする
        , DIA_INFO_TRAIN // 電車運行情報のURL, type設定なし場合Allをリターンする
    }
}
