/*
 * Top tab page of the multitask tab host; it has no parameter to restore and takes its title from
 * a string resource. On every resume it resets activity-scoped map state to the default UI, clears
 * the POI list and markers, then reloads theme maps, top cards and notices unless the top card
 * model reports mode three.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import androidx.fragment.app.activityViewModels
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jalronex.MarkerViewModel

class TabTopFragment : TabPageFragment<Nothing>() {

    override val tabFragmentType: TabFragmentType = TabFragmentType.TOP

    /**
     * Always null, because the type parameter is Nothing.
     */
    override val tabParamToRestore: Nothing?
        get() = null

    /**
     * Lazy, so getString runs on first access, when the fragment must already be attached.
     */
    override val tabTitle: String by lazy { getString(R.string.multitask_title_top) }

    private val noticeViewModel: NoticeViewModel by activityViewModels()

    private val topCardViewModel: TopCardViewModel by activityViewModels()

    private val poiEntitiesViewModel: PoiListViewModel by activityViewModels()

    private val jalroNex: MarkerViewModel by activityViewModels()

    private val mapUiViewModel: MapUiViewModel by activityViewModels()

    private val massThemeMapListViewModel: MassThemeMapListViewModel by activityViewModels {
        // The factory is used only when the activity has no instance yet; otherwise the existing
        // model is shared.
        MassThemeMapListViewModel.MassThemeMapListViewModelFactory(12, 1, 12, null)
    }

    override fun onResume() {
        super.onResume()

        mapUiViewModel.getUiType().value = MapUiType.DEFAULT
        poiEntitiesViewModel.poiList.value = null
        jalroNex.clear()
        // In mode three the resets above still run, but no reload happens.
        if (!topCardViewModel.isModeThree()) {
            massThemeMapListViewModel.refresh()
            topCardViewModel.refresh(requireActivity())
            noticeViewModel.loadNotices()
        }
    }
}
