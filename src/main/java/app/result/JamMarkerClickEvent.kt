/*
 * Value object for a jam marker click; equality spans all fields.
 */
package app.result

import jp.co.weltalin.android.app.navi.lsp.map.markers.jam.JamMarkerType

data class JamMarkerClickEvent(
        val gId: String,
        val markerType: JamMarkerType,
        val status: Int)
