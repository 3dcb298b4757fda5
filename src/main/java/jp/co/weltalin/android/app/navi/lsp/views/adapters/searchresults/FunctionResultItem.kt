/*
 * Wraps a nullable FunctionEntity as a search result, taking its description from the
 * "description" entry of its extras.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity

class FunctionResultItem(private val functionEntity: FunctionEntity?) : SearchResultItem {
    override fun getDescription(): String? {
        return functionEntity?.extras?.get("description")?.toString()
    }

    /**
     * Reports true even when the entity or its description is null.
     */
    override fun hasDescription(): Boolean {
        return true
    }

    override fun getItem(): FunctionEntity? {
        return functionEntity
    }
}
