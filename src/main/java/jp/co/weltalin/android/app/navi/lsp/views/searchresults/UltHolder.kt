/*
 * Wraps a SearchResultTracker so it can pass as a SearchResultsUltSource.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import jp.co.weltalin.android.app.navi.lsp.search.SearchResultTracker

class UltHolder(val ult: SearchResultTracker): SearchResultsUltSource
