/*
 * Search result carrying the related theme maps, without a description; the adapter shows it as
 * one row holding a nested list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity

class RelatedThemeMapItem(
    private val item: List<MassThemeMapEntity>
) : SearchResultItem {
    override fun getDescription(): String? {
        return null
    }

    override fun hasDescription(): Boolean {
        return false
    }

    override fun getItem(): List<MassThemeMapEntity> {
        return item
    }
}
