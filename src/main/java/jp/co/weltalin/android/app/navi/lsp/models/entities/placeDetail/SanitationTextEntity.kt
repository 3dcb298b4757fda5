/*
 * Optional sanitation message and attention strings, both defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

data class SanitationTextEntity(
    val message: String? = null,
    val attention: String? = null
) : Serializable
