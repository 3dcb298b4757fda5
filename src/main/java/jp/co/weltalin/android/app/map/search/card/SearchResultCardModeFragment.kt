/*
 * Shows search results in card mode. When its view is created, it sets the map UI type to POI
 * card, passes each selection change to the marker view model, and handles one-shot bottom sheet
 * requests from the search result view model. Only request 3 acts: it opens the place detail of
 * the selected POI.
 */
package jp.co.weltalin.android.app.map.search.card

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import jp.co.weltalin.android.app.map.search.AbstractSearchResultContentFragment
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jalronex.MarkerViewModel

class SearchResultCardModeFragment : AbstractSearchResultContentFragment(
    R.layout.fragment_search_result_card_mode
) {

    private val jalroNex by activityViewModels<MarkerViewModel>()
    private val mapUIViewModel by activityViewModels<MapUiViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapUIViewModel.getUiType().value = MapUiType.POI_CARD
        // While the view lives, the marker follows every selection change.
        searchResultViewModel.selectedLive.observe(viewLifecycleOwner) {
            jalroNex.updateMarker(it)
        }

        searchResultViewModel.requestBottomSheetState.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // The request is consumed before it is handled, so it runs once. Values other than 3
            // are consumed and do nothing.
            searchResultViewModel.consumeBottomSheetState()

            when (it) {
                // opens the detail of the currently selected POI
                3 -> {
                    // Nothing opens when there is no result, no selection, or no POI whose gid
                    // matches the selected id. The cast below requires the host activity to be
                    // MainActivity.
                    val searchResult = searchResultViewModel.resultLive.value ?: return@observe
                    searchResult.poiResults.find {
                        it.gid == searchResultViewModel.selectedLive.value?.id
                    }?.let { poiResultEntity ->
                        PlaceDetailFragment.open(
                            requireActivity() as MainActivity,
                            poiResultEntity,
                            DetailCommonBundle.FromType.FROM_POI_CARD
                        )
                    }

                }
            }
        }
    }
}
