package pushfilter

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.MapType

/**
 * A deep-link parameter that carries the map type ("maptype"); SchemePresenter.applyMapStyle
 * turns it into the map style.
 */
interface ZoomAdjustable {
    val mapType: MapType?
}
