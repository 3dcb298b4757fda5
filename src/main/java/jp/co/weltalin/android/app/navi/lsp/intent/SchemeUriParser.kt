/*
 * Converts an incoming Uri into a SchemeParameter that drives screen navigation, choosing a parser
 * by scheme: geo, http/https, or yjmap, with any other scheme giving null. The http and yjmap
 * paths both build a key/value map from the query. If AppVersionChecker reports the "v" value as
 * OLDER, they pass the whole URI to the callback and return null. Otherwise they hand the map to
 * candidate parameter types, whose setParameters decides whether the URI fits. Exceptions inside
 * those paths are logged and turned into null.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.net.Uri
import java.net.URLDecoder
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.*
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

/**
 * スキームURIのパーサー
 *
 */
object SchemeUriParser {

    /**
     * URIのクエリ文字列をパースして、文字列の連想配列に変換する。
     *
     * @param query パースするクエリ文字列
     *
     * @return 変換された連想配列
     */
    private fun parseQuery(query: String?): HashMap<String, String>? {
        val queryMap = HashMap<String, String>()
        try {
            // A null query gives an empty map, not null.
            query ?: return queryMap
            // Pairs split on "&" and then "="; a piece that does not split into exactly two parts,
            // such as "a" or "a=b=c", is skipped.
            query.split("&").forEach { s ->
                s.split("=").let {
                    if (it.size != 2)
                        return@forEach
                    val key = it[0]
                    val value = URLDecoder.decode(it[1], "UTF-8")
                    // This return leaves parseQuery itself, because forEach is inline. A single
                    // empty key or decoded value discards the whole map: "a=1&b=" splits "b=" into
                    // "b" and "", so the result is null.
                    if (EmptyUtils.isEmptyString(key)
                            || EmptyUtils.isEmptyString(value)) {
                        return null
                    }
                    queryMap[key] = value
                }
            }
            return queryMap
        } catch (ex: Exception) {
            // Decoding failures, such as a malformed percent escape, end here and also yield null.
            AppLogger2.logThrowable(ex)
        }
        return null
    }

    /**
     * パラメータで指定されたバージョン(v)をチェックする
     *
     * @param parameters 画面遷移URIに含まれたパラメータ
     *
     * @return 比較結果がOLDERの場合はtrue
     */
    private fun isOutdatedVersion(parameters: Map<String, String>?): Boolean {
        // A null or empty map, including a null from parseQuery, skips the version check.
        if (EmptyUtils.isEmptyMap(parameters)) return false
        val version = parameters!!["v"]
        if (EmptyUtils.isEmptyString(version)) return false
        return AppVersionChecker.compareWithInstalledVersion(MainApplication.getInstance().applicationContext,
                version) == AppVersionChecker.Compare.OLDER
    }

    /**
     * HTTP/HTTPSスキームのURIをパースする
     *
     * @param uri              URI
     * @param parseErrCallback バージョンが古い場合に呼ばれるコールバック
     *
     * @return 画面遷移用パラメータ
     */
    @JvmStatic
    fun parseHttp(uri: Uri, parseErrCallback: IntentCallback?): SchemeParameter? {
        val scheme = uri.scheme
        if ("http" != scheme && "https" != scheme)
            return null
        val host = uri.host
        try {
            val path = uri.path
            val query = uri.query
            val paramMap = parseQuery(query)
            // A URI that is too old stops here, before any parameter type sees it.
            if (isOutdatedVersion(paramMap)) {
                parseErrCallback?.onResult(uri.toString())
                return null
            }
            var parameter: SchemeParameter

            // テーマ地図
            if (path != null && path.startsWith("/theme/creator")) {
                parameter = HttpThemeMapSchemeParameter(scheme, host, path)
                if (parameter.setParameters(paramMap))
                    return parameter
            }

            // 経路探索
            parameter = HttpRouteSchemeParameter(scheme, host, path)
            if (parameter.setParameters(paramMap))
                return parameter

            // 地図
            parameter = HttpMapSchemeParameter(scheme, host, path)
            if (parameter.setParameters(paramMap))
                return parameter

            // クエリ
            parameter = HttpQuerySchemeParameter(scheme, host, path)
            if (parameter.setParameters(paramMap))
                return parameter

            // single route
            if (HttpsRouteSchemeParameter.isRouteSegment(uri.pathSegments[0])) {
                parameter = HttpsRouteSchemeParameter(scheme, host, path, uri.pathSegments[1])
                if (parameter.setParameters(paramMap))
                    return parameter
            }

            // Reached only when no candidate accepts the parameters.
            AppLogger2.logError("パラメータのセットに失敗")
        } catch (e: Exception) {
            AppLogger2.logThrowable(e)
        }

        return null
    }

    /**
     * YJMAPスキームのURIをパースする
     *
     * @param uri              URI
     * @param parseErrCallback バージョンが古い場合に呼ばれるコールバック
     *
     * @return 画面遷移用パラメータ
     */
    private fun parseYjMap(uri: Uri, parseErrCallback: IntentCallback?): SchemeParameter? {
        try {
            val path = uri.path
            val host = uri.host
            // The host alone picks the parameter type. "place" and unknown hosts return null
            // before the query is read.
            val parameter: SchemeParameter = when (host) {
                "special" -> SpecialSchemeParameter(path)
                "routedetail" -> RouteDetailSchemeParameter(path)
                "taxilocation" -> TaxiLocationSchemeParameter(path)
                "arrive" -> ArriveSchemeParameter(path)
                "config" -> ConfigSchemeParameter(path)
                "noticelist" -> NoticeListSchemeParameter(path)
                "nearme" -> NearMeSchemeParameter(path)
                "notice" -> NoticeSchemeParameter(path)
                "office" -> OfficeSchemeParameter(path)
                "review" -> ReviewSchemeParameter(path)
                "search" -> SearchSchemeParameter(path)
                "contents" -> ContentsSchemeParameter(path)
                "pin" -> PinSchemeParameter(path)
                "poi" -> PoiSchemeParameter(path)
                "home" -> HomeSchemeParameter(path)
                "maps" -> MapsSchemeParameter(path)
                "mode" -> ModeSchemeParameter(path)
                "navi" -> NaviSchemeParameter(path)
                "taxi" -> TaxiSchemeParameter(path)
                "nearmegenre" -> NearMeGenreSchemeParameter(path)
                "crime" -> CrimeSchemeParameter(path)
                "event" -> EventSchemeParameter(path)
                "photo" -> PhotoSchemeParameter(path)
                "route" -> RouteSchemeParameter(path)
                "theme" -> ThemeSchemeParameter(path)
                "overview" -> OverviewSchemeParameter(path)
                "voicesearch" -> VoiceSearchSchemeParameter(path)
                "recommend" -> RecommendSchemeParameter(path)
                "favorite" -> FavoriteSchemeParameter(path)
                "nearstation" -> NearStationSchemeParameter(path)
                "place" -> return null
                else -> return null
            }

            // Uri.getQueryParameter decodes values and returns the first value of a repeated key.
            // Empty values are dropped one by one, unlike parseQuery, which rejects the whole map:
            // "?q=&v=1" gives {v=1}.
            val paramMap = uri.queryParameterNames.mapNotNull { key ->
                val value = uri.getQueryParameter(key)
                if (value == null || value.isEmpty()) {
                    null
                } else {
                    Pair(key, value)
                }
            }.toMap()

            if(isOutdatedVersion(paramMap)){
                parseErrCallback?.onResult(uri.toString())
                return null
            }

            if (parameter.setParameters(paramMap)) {
                return parameter
            }
            AppLogger2.logError("パラメータのセットに失敗")
        } catch (ex: Exception) {
            AppLogger2.logThrowable(ex)
        }
        return null
    }

    /**
     * URIをパースして画面遷移用パラメータを生成する。
     *
     * @param uri              URI
     * @param parseErrCallback バージョンが古い場合に呼ばれるコールバック
     *
     * @return 画面遷移用パラメータ
     */
    @JvmStatic
    fun parse(uri: Uri, parseErrCallback: IntentCallback?): SchemeParameter? {
        when (uri.scheme) {
            "geo" -> {
                // The whole URI string goes to GeoSchemeParameter. A null result is logged at both
                // info and error level and returned as is.
                val geoParam = GeoSchemeParameter.convertGeoSchemeParameter(uri.toString())
                if (geoParam == null) {
                    val message = ResourceUtils.getString(R.string.scheme_parser_message)
                    AppLogger2.logInfo(message)
                    AppLogger2.logError(message)
                }
                return geoParam
            }
            "http", "https" -> return parseHttp(uri, parseErrCallback)
            "yjmap" -> return parseYjMap(uri, parseErrCallback)// マップ独自スキーム
        }
        // Schemes other than geo, http, https and yjmap are not handled.
        return null
    }
}
