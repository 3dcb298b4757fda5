/*
 * Serializable value holding nullable id, version, imageUrl and imageUrlDark, plus a suggest list
 * that is never null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class PickupThemeEntity(
    val id: String?,
    val version: String?,
    val imageUrl: String?,
    val imageUrlDark: String?,
    val suggest: List<String>
) : Serializable
