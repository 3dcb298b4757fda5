/*
 * Handles the search bar's show and hide callbacks on the grid screen: showing logs a header click
 * and starts a keyword search with the presenter's current search bar text, while hiding logs a
 * cancel click, resets the bottom sheet's initial height and backs out of every outer fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.app.navi.lsp.search.SearchLauncher
import jp.co.weltalin.android.app.navi.lsp.views.ViewStateListener
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultGridPresenter
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class SearchBarListener(
    private val mainActivity: MainActivity,
    private val fragment: SearchResultGridFragment,
    private val presenter: SearchResultGridPresenter
) : ViewStateListener {

    private val loader = SearchLauncher(mainActivity)

    override fun onShow() {
        fragment.customLoggerManager.logClick("hed", "srchbar")
        loader.searchKeyword(presenter.searchBarText.value)
    }

    override fun onHide() {
        fragment.customLoggerManager.logClick("hed", "cnclbtn")
        mainActivity.changeBottomSheetInitialHeight()
        mainActivity.backOuterFragmentAll()
    }
}
