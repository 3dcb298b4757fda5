package mapposition

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.maps.mapcore.MapPosition

/**
 * Holds the camera position of the map as MapPositionListener reports it (started, moving,
 * finished, cancelled and idle events), for the screens that follow the map.
 */
class MapPositionViewModel : ViewModel() {
    val mapPosition: MutableLiveData<MapPosition> = MutableLiveData()
}
