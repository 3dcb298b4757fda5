/*
 * Optional owner message, url and attention strings, each defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

data class SanitationPlaceOwnerEntity(
    val message: String? = null,
    val url: String? = null,
    val attention: String? = null
) : Serializable
