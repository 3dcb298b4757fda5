/*
 * Shows the theme card and keeps it in step with the current place. When the view is created, it
 * observes place info from forYouPlaceInfoViewModel and passes each non-null value to its view
 * model. Theme maps are fetched again only when updatePlaceInfo reports true. It also attaches a
 * ThemeSelectionObserver that opens the chosen map. Both observers are bound to
 * viewLifecycleOwner, so they stop with the view.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.theme

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment
import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo

/**
 * [AbstractForYouCardFragment] を継承したテーマCard表現のフラグメントクラスです。
 */
class ForYouThemeFragment : AbstractForYouCardFragment<ForYouThemeViewModel, List<ContentItem>>() {

    override val viewModel: ForYouThemeViewModel by viewModels()

    override val cardClass: Class<ForYouSlideContentFragment>
        get() = ForYouSlideContentFragment::class.java

    /**
     * Kept as a field so that the same observer instance is registered each time the view is
     * created.
     */
    private val stateObserver = Observer<ForYouPlaceInfo> { onStateChanged(it) }

    /**
     * [ForYouPlaceInfo]をsubscribeするコールバック関数です。
     */
    private fun onStateChanged(foryouPlaceInfo: ForYouPlaceInfo?) {
        // A null place info is ignored, and the cards already shown stay as they are.
        foryouPlaceInfo?.let { placeInfo ->
            if (viewModel.updatePlaceInfo(placeInfo)) {
                // Runs only when updatePlaceInfo returns true, so a false result causes no new
                // request.
                viewModel.refreshThemeMaps()
            }
        }
    }

    /**
     * [View]生成時の処理です。
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        forYouPlaceInfoViewModel.getPlaceInfoData().observe(viewLifecycleOwner, stateObserver)
        // The instance is not stored: its init registers it on viewModel.event, and that LiveData
        // holds it for the view's lifetime.
        ThemeSelectionObserver(this, viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
