package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import poi.PoiFeature

/**
 * The map's POI taps: PoiObserver posts the tapped POI, the POI card and the map logger follow.
 */
class EventViewModel : ViewModel() {
    val events = MutableLiveData<PoiFeature>()
}
