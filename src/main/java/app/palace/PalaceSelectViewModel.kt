package app.palace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.f0_2
import camera.MapMoveRequest
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectMarker

/**
 * Holds the marker list and map move request, each in its own f0_2.
 */
class PalaceSelectViewModel : ViewModel() {
    val palaces = f0_2<List<PlaceSelectMarker>>()
    val detail = f0_2<MapMoveRequest>()
}
