/*
 * Wraps exactly one ResultEntity in its Result property and is Serializable like the entity it
 * holds.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.closingplace

import java.io.Serializable

data class ClosedPlaceResultEntity(
    val Result: ResultEntity
): Serializable
