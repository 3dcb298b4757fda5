/*
 * Wraps a single nullable RouteCoordinates value, held as a String.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class RouteDetail(
    val RouteCoordinates: String?
) : Serializable
