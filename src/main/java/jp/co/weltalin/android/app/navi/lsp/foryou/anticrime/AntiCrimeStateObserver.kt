/*
 * Ties the fragment's shared place info to the anti-crime view model, so each accepted place
 * update starts a new search.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import androidx.lifecycle.Observer
import app.foryou.model.ForYouPlaceInfo

// 場所情報の変化を監視し、必要な場合に再検索を行う
class AntiCrimeStateObserver(
    private val viewModel: ForYouAntiCrimeViewModel,
    fragment: ForYouAntiCrimeFragment
) {
    private val stateObserver: Observer<ForYouPlaceInfo> = Observer { state ->
        if (state != null && viewModel.updatePlaceInfo(state)) {
            viewModel.search()
        }
    }

    init {
        fragment
            .forYouPlaceInfoViewModel
            .placeInfo
            .observe(fragment.viewLifecycleOwner, stateObserver)

    }
}
