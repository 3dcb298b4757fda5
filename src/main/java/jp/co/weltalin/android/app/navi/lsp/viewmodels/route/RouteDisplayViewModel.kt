/*
 * Holds the route screen's display state as observable holders with no logic of its own. Any
 * component sharing this ViewModel can set a value and its observers react; nothing here orders or
 * checks the writes.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mapbox.maps.EdgeInsets

import camera.MapMoveRequest
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFromType
import jp.co.weltalin.android.app.navi.lsp.fragments.route.TransitWalkData
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

class RouteDisplayViewModel : ViewModel() {

    val inputs: MutableLiveData<MapMoveRequest> = MutableLiveData()
    val inputHints: MutableLiveData<MapMoveRequest> = MutableLiveData()
    /**
     * The four distinct holders start with both panels hidden, the view expanded, disabled and not
     * scrolling. The plain MutableLiveData fields have no value until first set.
     */
    val showLeftPanel: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)
    val showRightPanel: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)
    val expanded: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(true)
    val enabled: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)
    val scrolling: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)
    val selectedIndex: MutableLiveData<Int> = MutableLiveData()
    val padding: MutableLiveData<EdgeInsets> = MutableLiveData()
    val walkData: MutableLiveData<TransitWalkData> = MutableLiveData()
    val fromType: MutableLiveData<NaviFromType> = MutableLiveData()
    /**
     * True once the route was searched again during navigation (a reroute); false at its start.
     */
    val rerouted: MutableLiveData<Boolean> = MutableLiveData()

}
