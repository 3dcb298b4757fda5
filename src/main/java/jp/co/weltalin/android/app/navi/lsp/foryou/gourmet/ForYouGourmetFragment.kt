/*
 * Hosts the gourmet card. Once its view exists, it routes place changes, foreground changes and
 * card clicks to ForYouGourmetViewModel. A new place triggers a data request only when the view
 * model reports that the place actually changed.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment

class ForYouGourmetFragment : AbstractForYouCardFragment<ForYouGourmetViewModel, List<ContentItem>>() {
    override val cardClass: Class<ForYouSlideContentFragment>
        get() = ForYouSlideContentFragment::class.java
    override val viewModel: ForYouGourmetViewModel by viewModels()

    private val placeObserver = Observer<ForYouPlaceInfo> { placeInfo -> onPlaceSelected(placeInfo) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each observer is bound to viewLifecycleOwner, so it stops receiving updates when the
        // view is destroyed.
        forYouPlaceInfoViewModel.placeInfo.observe(viewLifecycleOwner, placeObserver)
        viewModel.visibleData.observe(viewLifecycleOwner, viewModel.visibleLiveData)
        // The observer registers itself on viewModel.event in its own init block, so no reference
        // to it is kept here.
        GourmetResultObserver(viewModel, this)
    }

    private fun onPlaceSelected(placeInfo: ForYouPlaceInfo?) {
        placeInfo?.run {
            if (viewModel.updatePlaceInfo(this)) {
                viewModel.requestAndUpdateData()
            }
        }
    }
}
