/*
 * Marker with no members, implemented by UltHolder and checked for by ZeroMatchingPresenter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

interface SearchResultsUltSource
