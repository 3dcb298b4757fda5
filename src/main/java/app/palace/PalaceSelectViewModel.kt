package app.palace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import camera.MapMoveRequest
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectMarker

/**
 * Holds the marker list and map move request, each in its own MutableLiveData.
 */
class PalaceSelectViewModel : ViewModel() {
    val palaces = MutableLiveData<List<PlaceSelectMarker>>()
    val detail = MutableLiveData<MapMoveRequest>()
}
