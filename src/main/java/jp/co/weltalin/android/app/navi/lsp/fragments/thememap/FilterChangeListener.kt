/*
 * Callback that receives changed filters as a map from key to value.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

interface FilterChangeListener {
    fun onFilterChanged(map: Map<String, Any>)
}
