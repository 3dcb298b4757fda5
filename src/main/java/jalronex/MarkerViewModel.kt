/*
 * Holds map marker state for observers. data tracks the last value passed to updateMarker, while
 * selectedMarker follows the latest non-null marker from updateMarker or from a direct
 * setSelectedMarker call. adjustPositionMode carries one-shot position events.
 */
package jalronex

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import app.selectedmarker.SelectedMarker
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode

class MarkerViewModel : ViewModel() {

    private val selectedMarkerData = DistinctMutableLiveData<SelectedMarker?>()
    val selectedMarker: LiveData<SelectedMarker?>
        get() = selectedMarkerData
    private val markerData = DistinctMutableLiveData<SelectedMarker?>()
    val data: LiveData<SelectedMarker?>
        get() = markerData

    val adjustPositionMode = SingleLiveEvent<AdjustPositionMode>()

    fun clear() {
        markerData.value = null
        selectedMarkerData.value = null
    }

    fun updateMarker(item: SelectedMarker?) {
        // Equal markers return early, so the selection is not re-emitted; a null update clears
        // data but keeps the current selection.
        if (markerData.value == item) return
        markerData.value = item
        item?.let { setSelectedMarker(it) }
    }

    fun setSelectedMarker(marker: SelectedMarker) {
        selectedMarkerData.value = marker
    }
}
