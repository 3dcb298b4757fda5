/*
 * Groups the paged list, its refresh action and its loading state so MassThemeMapListViewModel can
 * build them together.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import loading.LoadingState

class RouteResult(
        val pagedList: LiveData<PagedList<MassThemeMapEntity>>,
        val refresh: () -> Unit,
        val loadingState: LiveData<LoadingState>
) {
}
