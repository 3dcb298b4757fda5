package mapstyle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * Holds the style the map should show. MapStyleObserver2 applies each value to the MapLoader.
 */
class MapStyleViewModel : ViewModel() {
    val mapStyle: MutableLiveData<MapStyle> = MutableLiveData()
}
