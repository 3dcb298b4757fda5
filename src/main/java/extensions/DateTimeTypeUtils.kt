package extensions

import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

/**
 * The time type of a route as the shortcut's log sends it: the same number that the shortcut URL
 * carries.
 */
object DateTimeTypeUtils {

    fun toLogValue(dateTimeType: RouteSearchManager.DateTimeType?): String =
        UrlParamUtils.toQueryValue(dateTimeType).toString()
}
