/*
 * Works against one activity. Creating it obtains that activity's RouteEventViewModel and resets
 * both its event values to null. getSectionData picks one section out of a route with an
 * upper-bound check. The current-location label marker is built lazily from a string resource.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import jp.co.weltalin.android.app.navi.lsp.map.route.LabelMarker
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.RouteEventViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

class NavigationLabelProvider(private val activity: FragmentActivity) {

    /**
     * Built on first access only; its coordinates are fixed at 0.0, 0.0.
     */
    private val currentLocationLabel by lazy {
        val name = activity.getString(R.string.navi_label_current_location)
        LabelMarker(name, 0.0, 0.0)
    }

    private val viewModel = ViewModelProviders.of(activity).get(RouteEventViewModel::class.java)

    /**
     * Setting both LiveData values to null is delivered to any existing observers as a null
     * emission.
     */
    init{
        viewModel.mapEvents.value = null
        viewModel.routeEvents.value=null
    }

    /**
     * Returns null for a null route, or for an index at or past the end of the list, which is
     * logged, e.g. size 3 with index 3. Otherwise it returns that section.
     */
    fun getSectionData(routeData: NKRouteData?, guideSectionIndex:Int): NKSectionData?{
        routeData ?: return null
        val sectionDataList = routeData.sectionDatas
        if (sectionDataList.size <= guideSectionIndex)
        {
            AppLogger2.logInfo("ERROR: sectionGroupIndex超過 size=${sectionDataList.size}, sectionGroupIndex=$guideSectionIndex")
            return null
        }
        return sectionDataList[guideSectionIndex]
    }
}
