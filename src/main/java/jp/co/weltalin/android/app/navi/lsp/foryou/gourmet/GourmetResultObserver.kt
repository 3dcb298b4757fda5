/*
 * Handles clicks on the gourmet card. Each non-null event value logs a click tagged with the
 * current type, then opens the search result screen with the stored query map. Because it
 * registers itself in init, creating it in onViewCreated is enough.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class GourmetResultObserver(
    private val viewModel: ForYouGourmetViewModel,
    private val fragment: ForYouGourmetFragment
): Observer<Int?> {
    private fun showSearchResults() {
        // Nothing opens while resultParams is still null, meaning no request has completed yet.
        viewModel.resultParams?.let { params ->
            (fragment.requireActivity() as MainActivity).run {
                SearchResultFragment.launchWithQueryMap(this, params, "top-foryou")
            }
        }
    }

    override fun onChanged(t: Int?) {
        t?.run {
            (fragment.requireActivity() as MainActivity).run {
                CustomLoggerManager.getMapTopCustomLogger(this).logClick(
                    "foryou",
                    when (viewModel.gourmetType) {
                        ForYouGourmetType.CAFE -> "cafe"
                        ForYouGourmetType.LUNCH -> "lunch"
                        ForYouGourmetType.RESTAURANT -> "rstrnt"
                    },
                    0
                )
            }
            showSearchResults()
        }
    }

    /**
     * The observer is tied to the fragment's view lifecycle, so it must be created after the view
     * exists.
     */
    init {
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }
}
