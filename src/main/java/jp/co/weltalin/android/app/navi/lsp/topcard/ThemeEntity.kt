/*
 * Serializable data holder for a theme's id, version and light/dark image URLs.
 */
package jp.co.weltalin.android.app.navi.lsp.topcard

import java.io.Serializable

data class ThemeEntity(
    val id: String?,
    val version: String?,
    val imageUrl: String?,
    val imageUrlDark: String?
) : Serializable
