/*
 * Immutable, serializable record of a related theme's id, titles, image URL and description.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap

import content.ContentItem

import java.io.Serializable

data class RelatedThemeEntity(
    val id: String?,
    val moduleTitle: String?,
    val themeTitle: String?,
    val imgUrl: String?,
    val description: String?
) : Serializable, ContentItem
