/*
 * Shows the nearby-spot card, a ForYouSlideContentFragment-based card backed by a fragment-scoped
 * ForYouSpotViewModel. Once the view exists, it watches the shared place info and starts a data
 * request whenever the view model accepts a new place. It also attaches a SpotClickObserver, which
 * opens a search when the card is tapped.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.spot

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment

class ForYouSpotFragment : AbstractForYouCardFragment<ForYouSpotViewModel, List<ContentItem>>() {

    /**
     * The viewModels() delegate is lazy, so the view model is only created the first time the
     * viewModel getter is read.
     */
    private val viewModelLazy = viewModels<ForYouSpotViewModel>()
    override val viewModel get() = viewModelLazy.value

    private val contentFragmentClass = ForYouSlideContentFragment::class.java
    override val cardClass get() = contentFragmentClass

    private val spotObserver = Observer<ForYouPlaceInfo?> {
        onPlaceInfoChanged(it)
    }

    private fun onPlaceInfoChanged(placeInfo: ForYouPlaceInfo?) {
        if (placeInfo == null) return
        // A fetch starts only when updatePlaceInfo returns true, so the same place delivered again
        // does not trigger another fetch.
        if (viewModel.updatePlaceInfo(placeInfo)) {
            viewModel.requestAndUpdateData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forYouPlaceInfoViewModel.placeInfo.observe(viewLifecycleOwner, spotObserver)
        // The instance is not stored because it registers itself with the view model's event
        // LiveData, which keeps it. It must be created after the view exists so that
        // viewLifecycleOwner is available.
        SpotClickObserver(viewModel, this)
    }
}
