package anticrime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * The crime spot whose marker was tapped on the map, for the anti-crime layer screen.
 */
class AntiCrimeMarkerViewModel : ViewModel() {
    val clickedEntity = MutableLiveData<PoiResultEntity>()
}
