/*
 * Holds the chosen RouteTrackSegment, empty until set, and a busy flag starting false. Nothing
 * here links the two.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteTrackSegment

class RouteSelectionViewModel : ViewModel() {

    val selection: MutableLiveData<RouteTrackSegment> = MutableLiveData()
    val busy: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)

}
