/*
 * Turns each new list of grid groups into a scroll index: the first group holding an entity whose
 * gid equals the selected marker's id.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup

// Scrolls to the grid group that contains the currently selected marker.
internal class RequestedScrollPositionObserver(
    private val target: MediatorLiveData<Int>,
    private val presenter: SearchResultGridPresenter
) : Function1<List<SearchResultGridGroup>?, Unit> {
    override operator fun invoke(list: List<SearchResultGridGroup>?) {
        val selectedMarker = presenter.jalroNex.selectedMarker.value

        // A null list or no match gives NO_POSITION, and nothing is posted. With no selected
        // marker, gids are compared against null.
        val collectIndexed = list?.indexOfFirst { gridGroup ->
            gridGroup.entities.any { it.poiResultEntity.gid == selectedMarker?.id }
        } ?: RecyclerView.NO_POSITION

        if (collectIndexed != RecyclerView.NO_POSITION) {
            target.postValue(collectIndexed)
        }
    }
}
