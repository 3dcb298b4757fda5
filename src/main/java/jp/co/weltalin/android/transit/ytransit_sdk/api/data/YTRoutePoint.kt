/*
 * Serializable route point whose text joins the trimmed name with any coordinates, plus checks
 * that code is a digit string and gid is non-empty.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.api.data

import android.text.TextUtils
import java.io.Serializable

data class YTRoutePoint(
    var name: String = "",
    var latLng: YTCoordinateData? = null,
    var candidate: Boolean = false,
    var code: String = "",
    var gid: String = "",
    var guidePoints: MutableList<String>? = null
) : Serializable {

    val text: String
        get() {
        var ret = name.trim()
        // Longitude goes before latitude, so name " A " with a coordinate gives
        // "A,<longitude>,<latitude>", and without one just "A".
        latLng?.let {
            // 座標が有る場合は座標を含めたテキストにする
            ret += "," + it.longitude + "," + it.latitude
        }
        return ret
    }

    val isEnabledCode: Boolean
        get() {
        // The emptiness test comes first because isDigitsOnly alone returns true for an empty
        // string.
        return !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code)
    }

    val isEnabledGid: Boolean
        get() {
        return !TextUtils.isEmpty(gid)
    }
}
