package favoritemarker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Whether the favourite markers are shown on the map: the settings screen sets it, the marker
 * layer observer follows it.
 */
class FavoriteMarkerVisibilityViewModel : ViewModel() {
    val visibility = MutableLiveData<Boolean>()
}
