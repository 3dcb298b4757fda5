/*
 * Turns a route's start place, goal place and date-time type into a URL with the app's scheme and
 * the authority "condition", and parses such a URL back into route search conditions. buildUrl
 * appends one query parameter for each QueryKey and packs each place's name and coordinates into a
 * single comma-joined value. parseUrl reverses this through parsePlace and parseDateTimeType. The
 * two directions must agree on the key strings and on the comma format.
 */
package jp.co.weltalin.android.app.navi.lsp.shortcut

import android.net.Uri

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.map.R

import extensions.UrlParamUtils

object RouteShortcutUrlCreator {

    /**
     * These strings are the query names in the URL; changing one stops parseUrl from reading URLs
     * that were built with the old name.
     */
    enum class QueryKey(val key: String) {
        From("from"),
        FromCode("fcode"),
        FromGid("fromgid"),
        To("to"),
        ToCode("tcode"),
        ToGid("togid"),
        Type("type")
    }

    /**
     * createPlaceParameter writes this name without coordinates, and parsePlace turns it into a
     * null place.
     */
    private const val CURRENT_PLACE_NAME = "現在地"

    /**
     * 出発地、目的地情報よりURL生成
     */
    fun buildUrl(
        startPlace: RoutePlace,
        goalPlace: RoutePlace,
        dateTimeType: RouteSearchManager.DateTimeType
    ): String {
        // The scheme comes from the application instance's resources, so building a URL needs no
        // activity or fragment.
        val context = MainApplication.getInstance().applicationContext
        // Each let step passes the current builder to UrlParamUtils.appendQueryParameter and
        // chains its result into the next step, so parameters appear in the order of these steps.
        return Uri.Builder()
            .scheme(context.resources.getString(R.string.scheme))
            .authority("condition")
            .let {
                // 出発地
                UrlParamUtils.appendQueryParameter(
                    it,
                    QueryKey.From,
                    createPlaceParameter(
                        startPlace.name,
                        startPlace.coordinates?.latitude,
                        startPlace.coordinates?.longitude
                    )
                )
            }
            .let {
                // 出発地コード
                UrlParamUtils.appendQueryParameter(it, QueryKey.FromCode, startPlace.stationCode)
            }
            .let {
                // 出発地gid
                UrlParamUtils.appendQueryParameter(it, QueryKey.FromGid, startPlace.gid)
            }
            .let {
                // 目的地
                UrlParamUtils.appendQueryParameter(
                    it,
                    QueryKey.To,
                    createPlaceParameter(
                        goalPlace.name,
                        goalPlace.coordinates?.latitude,
                        goalPlace.coordinates?.longitude
                    )
                )
            }
            .let {
                // 目的地コード
                UrlParamUtils.appendQueryParameter(it, QueryKey.ToCode, goalPlace.stationCode)
            }
            .let {
                // 目的地gid
                UrlParamUtils.appendQueryParameter(it, QueryKey.ToGid, goalPlace.gid)
            }
            .let {
                // 時間指定タイプ
                UrlParamUtils.appendQueryParameter(
                    it,
                    QueryKey.Type,
                    UrlParamUtils.toQueryValue(dateTimeType).toString()
                )
            }
            .toString()
    }

    // Place name, followed by its coordinates unless it is the current location or they are invalid
    private fun createPlaceParameter(
        name: String,
        latitude: Double?, longitude: Double?
    ): String {
        // Example: name "A" with coordinates 35.5 and 139.5 gives "A,35.5,139.5". For the current
        // location or invalid coordinates, it gives just "A". parsePlace reads the last two parts
        // as coordinates, so the name itself may contain commas.
        val parameters = mutableListOf(name).apply {
            // Coordinates are added only when both values pass the check; if either one is
            // invalid, neither is written.
            if (name != CURRENT_PLACE_NAME && !UrlParamUtils.isInvalidCoordinate(latitude)
                && !UrlParamUtils.isInvalidCoordinate(longitude)) {
                // Double.toString output is written as is, so 35.0 becomes "35.0".
                add(latitude.toString())
                add(longitude.toString())
            }
        }
        return parameters.joinToString(",")
    }

    /**
     * URLの文字列より出発地、目的地情報の設定
     */
    fun parseUrl(uri: String?): RouteSearchManager.RouteSearchConditions? {
        val routeSearchConditions = RouteSearchManager.RouteSearchConditions()

        // apply returns its non-null receiver, so the elvis returns null only when uri is null. A
        // URL without the keys still gives conditions, with null places.
        uri?.apply {
            Uri.parse(this).apply {
                routeSearchConditions.fromPlace = parsePlace(
                    UrlParamUtils.getQueryParameter(this, QueryKey.From),
                    UrlParamUtils.getQueryParameter(this, QueryKey.FromCode),
                    UrlParamUtils.getQueryParameter(this, QueryKey.FromGid)
                )
                routeSearchConditions.toPlace = parsePlace(
                    UrlParamUtils.getQueryParameter(this, QueryKey.To),
                    UrlParamUtils.getQueryParameter(this, QueryKey.ToCode),
                    UrlParamUtils.getQueryParameter(this, QueryKey.ToGid))
                // A missing or non-numeric type ends up as DEPARTURE_TIME.
                routeSearchConditions.setDateTimeType(
                    parseDateTimeType(UrlParamUtils.getQueryParameter(this, QueryKey.Type)))
            }
        } ?: return null

        return routeSearchConditions
    }

    private fun parsePlace(name: String?, code: String?, gid: String?): RoutePlace? {
        name ?: return null
        // An empty name and the current-location name both give a null place, just like a missing
        // parameter.
        if (name.isEmpty() || name == CURRENT_PLACE_NAME) {
            return null // 無効値のため null で渡す
        }

        return RoutePlace.Builder().let {
            // nameには座標などが含まれていることもある
            val split = name.split(",")
            // Coordinates are read only when there are at least three parts and the last two are
            // numbers. Everything before them is the name.
            val lat = split.getOrNull(split.size - 2)?.toDoubleOrNull()
            // split always returns at least one element, so last() cannot fail.
            val lng = split.last().toDoubleOrNull()
            if (split.size >= 3 && lat != null && lng != null) {
                // Example: "A,B,35.5,139.5" gives the name "A,B" with coordinates 35.5 and 139.5,
                // while "A,35.5" has only two parts and keeps "A,35.5" as the whole name.
                it.withName(split.dropLast(2).joinToString(","))
                it.withCoordinates(Coordinates(lat, lng))
            } else {
                it.withName(name)
            }

            // The station code and gid are set only when their parameters are present; an empty
            // string still counts as present.
            if (code != null) {
                it.withStationCode(code)
            }
            if (gid != null) {
                it.withGid(gid)
            }
            it.build()
        }
    }

    private fun parseDateTimeType(typeString: String?): RouteSearchManager.DateTimeType {
        // Only 2 and 3 are mapped; 1, any other number, text that is not a number, and null all
        // give DEPARTURE_TIME.
        return when (typeString?.toIntOrNull()) {
            2 -> RouteSearchManager.DateTimeType.LAST_TRAIN
            3 -> RouteSearchManager.DateTimeType.FIRST_TRAIN
            else -> RouteSearchManager.DateTimeType.DEPARTURE_TIME
        }
    }
}
