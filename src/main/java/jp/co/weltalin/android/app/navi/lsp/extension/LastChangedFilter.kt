/*
 * Converts the most recently changed search control into the reload reason used for ULT.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.SearchReload

internal fun LastChangedFilter.toSearchReload(): SearchReload = when (this) {
    LastChangedFilter.SORT -> SearchReload.SORT
    LastChangedFilter.FILTER -> SearchReload.FILTER
    // No change maps to BUTTON. Because this when has no else branch, a new LastChangedFilter case
    // will not compile until it is mapped here.
    LastChangedFilter.NONE -> SearchReload.BUTTON
}
