/*
 * Returns to the map top card: it pops every outer fragment, switches the activity-scoped
 * TopCardViewModel into mode three, then scrolls the map fragment to its pickup theme if that
 * fragment is a MapViewFragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class TopCardNavigator(private val mainActivity: MainActivity) {

    fun openTopCard() {
        mainActivity.backOuterFragmentAll()
        ViewModelProvider(mainActivity).get(TopCardViewModel::class.java).enterModeThree()
        val mapFragment = mainActivity.supportFragmentManager.findFragmentById(R.id.fragment_map) as? MapViewFragment
        mapFragment?.scrollToTopCardPickupTheme()
    }
}
