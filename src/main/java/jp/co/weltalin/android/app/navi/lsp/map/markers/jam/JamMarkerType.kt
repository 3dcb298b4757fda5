/*
 * Pairs each jam marker kind with its string value.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.jam

enum class JamMarkerType(val value: String) {
    JAM("jam"),
    POI("poi");
}
