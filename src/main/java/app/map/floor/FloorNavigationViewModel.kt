/*
 * Keeps a pending floor and a selected floor, the latter explicitly initialised to null.
 */
package app.map.floor

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

internal class FloorNavigationViewModel : ViewModel() {
    val pendingFloor = DistinctMutableLiveData<Int?>()
    val selectedFloor = DistinctMutableLiveData(null as Int?)
}
