/*
 * Serializable request body carrying a location, name, user id and memo, each nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.api.interfaces

import java.io.Serializable

data class FavoritePostBody(
    val lat: Double?,
    val lng: Double?,
    val name: String?,
    val uid: String?,
    val memo: String?
) : Serializable
