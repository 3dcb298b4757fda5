/*
 * Exposes a DistinctMutableLiveData of RouteResult with no initial value and a SingleLiveEvent
 * carrying Android View instances, with no logic.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import android.view.View

import androidx.lifecycle.ViewModel

import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteResult

class RouteMapViewViewModel : ViewModel() {

    val places: DistinctMutableLiveData<RouteResult> = DistinctMutableLiveData()
    val views: SingleLiveEvent<View> = SingleLiveEvent()

}
