/*
 * Enumerates the offline map styles: a default style and four hazard-named ones.
 */
package jp.co.weltalin.android.app.map.offline

enum class OfflineMapStyle {
    DEFAULT,
    LANDSLIDE,
    FLOOD,
    TSUNAMI,
    EARTHQUAKE,
}
