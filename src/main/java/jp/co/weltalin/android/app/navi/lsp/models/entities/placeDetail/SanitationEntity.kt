/*
 * Groups the optional sanitation text and place owner notices; both default to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

data class SanitationEntity(
    val text: SanitationTextEntity? = null,
    val placeOwner: SanitationPlaceOwnerEntity? = null
) : Serializable
