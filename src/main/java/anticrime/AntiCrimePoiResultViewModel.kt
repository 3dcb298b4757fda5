package anticrime

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * The crime spots that the anti-crime layer screen found: results are drawn on the map, and
 * pushResults (the spots a crime notification opened) also move the camera to show them all.
 */
class AntiCrimePoiResultViewModel : ViewModel() {
    val results = MutableLiveData<List<PoiResultEntity>>()
    val pushResults = MutableLiveData<List<PoiResultEntity>>()
}
