/*
 * Holds route map state for observers: the current and alternate RouteData, a loading flag
 * starting false, and NavigationDestinationImage markers. Values are stored as given, without
 * being derived or validated here.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.route.NavigationDestinationImage
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteData

class RouteMapStateViewModel : ViewModel() {

    val routes: MutableLiveData<RouteData> = MutableLiveData()
    val alternateRoutes: MutableLiveData<RouteData> = MutableLiveData()
    val loading: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)
    val markers: MutableLiveData<NavigationDestinationImage> = MutableLiveData()
}
