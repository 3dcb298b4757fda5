/*
 * Bundles a route, a train list result and an edge id into one DiaAdjustedData, published through
 * diaAdjustedData; loading and enabled are separate flags, created with false and true.
 */
package route.viewmodel

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData

class DiaAdjustViewModel : ViewModel() {
    data class DiaAdjustedData(
        val routeData: YTRouteData,
        val result: YTTrainListData.Result,
        val edgeId: Int
    )

    val diaAdjustedData = SingleLiveEvent<DiaAdjustedData>()
    val loading = DistinctMutableLiveData(false)
    val enabled = DistinctMutableLiveData(true)
}
