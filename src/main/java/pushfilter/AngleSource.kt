package pushfilter

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle

/**
 * A deep-link parameter that carries the map angle ("angle").
 */
interface AngleSource {
    val angle: Angle?
}
