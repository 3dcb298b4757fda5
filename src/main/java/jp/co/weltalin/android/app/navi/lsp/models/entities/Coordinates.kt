package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

/**
 * A point on the map in degrees. Places, routes and API queries hand it around; it is compared by
 * value and travels in bundles as a Serializable. Java reads the two fields directly.
 */
data class Coordinates(
    @JvmField val latitude: Double,
    @JvmField val longitude: Double
) : Serializable
