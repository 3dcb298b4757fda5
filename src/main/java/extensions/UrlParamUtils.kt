package extensions

import android.net.Uri
import jp.co.weltalin.android.app.navi.lsp.shortcut.RouteShortcutUrlCreator.QueryKey
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

/**
 * Query parameters of the route shortcut URL: a missing value adds no parameter, and the time
 * type travels as the position of its tab in the date and time setting (0 departure, 1 arrival,
 * 2 last train, 3 first train).
 */
object UrlParamUtils {

    fun appendQueryParameter(builder: Uri.Builder, key: QueryKey, value: String?): Uri.Builder =
        if (value == null) builder else builder.appendQueryParameter(key.key, value)

    fun getQueryParameter(uri: Uri, key: QueryKey): String? = uri.getQueryParameter(key.key)

    /** No coordinate at all, not a number, or the zero that stands for an unknown place. */
    fun isInvalidCoordinate(value: Double?): Boolean = value == null || value.isNaN() || value == 0.0

    fun toQueryValue(dateTimeType: RouteSearchManager.DateTimeType?): Int = when (dateTimeType) {
        RouteSearchManager.DateTimeType.ARRIVAL_TIME -> 1
        RouteSearchManager.DateTimeType.LAST_TRAIN -> 2
        RouteSearchManager.DateTimeType.FIRST_TRAIN -> 3
        else -> 0
    }
}
