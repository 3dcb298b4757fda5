/*
 * Pairs an optional RouteDetail with an optional Station, and either one may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class Property(
    val Detail: RouteDetail?,
    val Station: Station?
) : Serializable
