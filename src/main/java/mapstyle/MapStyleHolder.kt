package mapstyle

import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * The style the map shows now, for code that has no view model at hand. MainActivity copies each
 * value of MapStyleViewModel here; null until the first style is set.
 */
object MapStyleHolder {
    @JvmField
    var currentStyle: MapStyle? = null
}
