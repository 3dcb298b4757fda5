package jp.co.weltalin.android.app.navi.lsp.thememap

import gc.ContentItem

import java.io.Serializable

/**
 * Every field is nullable, so readers of a ContentItem must handle missing values.
 */
data class RelatedThemeEntity(
    override val id: String?,
    override val moduleTitle: String?,
    override val themeTitle: String?,
    override val imgUrl: String?,
    override val description: String?
) : Serializable, ContentItem
