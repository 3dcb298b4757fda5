/*
 * Handles taps on the spot card. In its init block it subscribes to the view model's event
 * LiveData for as long as the fragment's view lives. For each non-null event it logs a click and
 * then opens the search results screen with the query map from the last successful fetch. The host
 * activity must be a MainActivity.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.spot

import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class SpotClickObserver(
    private val viewModel: ForYouSpotViewModel,
    private val fragment: ForYouSpotFragment,
) : Observer<Int?> {
    init {
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }

    private fun launchSearch() {
        // No search opens until a fetch has stored its params; until then a tap is only logged.
        val params = viewModel.searchParams ?: return
        SearchResultFragment.launchWithQueryMap(fragment.requireActivity() as MainActivity, params, "top-foryou")
    }

    override fun onChanged(value: Int?) {
        // Null events are ignored, so they log nothing and launch nothing.
        value?.let {
            CustomLoggerManager.getMapTopCustomLogger(fragment.requireActivity() as MainActivity).logClick("foryou", "spot", 0)
            launchSearch()
        }
    }
}
