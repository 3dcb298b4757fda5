/*
 * Groups a nullable Id, Name, Description, Geometry and Property, and that Property can carry a
 * RouteDetail and a Station.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class StationFeature(
    val Id: Double?,
    val Name: String?,
    val Description: String?,
    val Geometry: Geometry?,
    val Property: Property?
) : Serializable
