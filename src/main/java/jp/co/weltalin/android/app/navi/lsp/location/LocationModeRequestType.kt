package jp.co.weltalin.android.app.navi.lsp.location

/**
 * Defines possible location tracking request types
 */
enum class LocationModeRequestType {
    /**
     * One value per origin that can ask for a tracking mode change.
     */
    USER, COMPASS_TAP, SCHEME, MAPBOX, OTHER
}
