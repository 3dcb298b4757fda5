/*
 * Holds loaded indoor floor data and selector visibility, and checks floor ids against that data.
 */
package app.map.floor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.indoor.FloorItem
import app.indoor.IndoorData
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

internal class FloorSelectorViewModel : ViewModel() {
    val floors: MutableLiveData<IndoorData?> = MutableLiveData()
    val selectorVisible: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(false)

    fun hasFloor(floorId: Int): Boolean {
        if (FloorItem.isUnassignedFloor(floorId)) return false
        // False while no data or info list is loaded, or when no entry holds the id.
        return floors.value?.infoList?.firstOrNull { floor ->
            floor.hasFloor(floorId)
        } != null
    }

    fun resolveFloorId(floorId: Int?): Int {
        // Returns the id itself only when hasFloor accepts it, otherwise Int.MIN_VALUE; e.g. null
        // or an unknown id gives Int.MIN_VALUE.
        return floorId?.takeIf { hasFloor(it) } ?: Int.MIN_VALUE
    }
}
