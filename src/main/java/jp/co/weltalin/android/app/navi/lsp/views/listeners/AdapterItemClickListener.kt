package jp.co.weltalin.android.app.navi.lsp.views.listeners

import jp.co.weltalin.android.app.navi.lsp.search.PoiResultEntityWithGenreIcon

/**
 * Interface definition for a callback to be invoked when an adapter item is clicked.
 */
interface AdapterItemClickListener {
    /**
     * Receives the clicked item itself rather than its adapter position.
     */
    fun onAdapterItemClick(item: PoiResultEntityWithGenreIcon)
}
