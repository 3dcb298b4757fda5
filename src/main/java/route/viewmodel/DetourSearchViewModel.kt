/*
 * Holds detour search output for the UI: detour entries paired with their transit type go out
 * through detourResult, and loadingState is a separate flag.
 */
package route.viewmodel

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData

class DetourSearchViewModel : ViewModel() {
    data class DetourSearchData(
        val detourData: List<YTDetourData>,
        val transitType: RouteSearchManager.TransitType
    )

    val detourResult = SingleLiveEvent<DetourSearchData>()

    /**
     * Created with true, unlike the loading flag in DiaAdjustViewModel, which is created with
     * false.
     */
    val loadingState = DistinctMutableLiveData(true)
}
