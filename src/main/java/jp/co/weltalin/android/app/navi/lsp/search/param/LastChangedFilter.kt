/*
 * Names which kind of search setting changed last: sort, filter, or neither.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

enum class LastChangedFilter {
    SORT, FILTER, NONE
}
