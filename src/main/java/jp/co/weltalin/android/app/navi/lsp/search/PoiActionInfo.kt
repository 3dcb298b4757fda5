/*
 * Pairs the action being requested with the action that came before it.
 */
package jp.co.weltalin.android.app.navi.lsp.search

data class PoiActionInfo(
        val requestAction: PoiAction,
        val prevAction: PoiAction
)
