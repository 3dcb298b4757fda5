/*
 * Each constant pairs a navigation source with the short tag held in fromText.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

enum class NaviFromType(val fromText: String) {
    POI_CARD("poicard"),

    POI_DETAIL("poidet"),

    POI_WEB("poidetwb"),

    WALK("walk"),

    POI_EVENT("eventdet"),

    TRAIN("train"),
}
