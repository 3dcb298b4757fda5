/*
 * Exposes two separate LabelMarker holders, mapEvents and routeEvents, both starting with no
 * value, for observers to react to.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.route.LabelMarker

class RouteEventViewModel : ViewModel() {

    val mapEvents: DistinctMutableLiveData<LabelMarker> = DistinctMutableLiveData()

    val routeEvents: DistinctMutableLiveData<LabelMarker> = DistinctMutableLiveData()

}
