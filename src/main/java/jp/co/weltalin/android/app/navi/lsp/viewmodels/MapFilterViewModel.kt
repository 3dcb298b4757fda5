package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Feature

/**
 * The realty map's filters (query key to value, such as "price_min" or "layout") and the features
 * that pass them.
 */
class MapFilterViewModel : ViewModel() {
    val filters = MutableLiveData<HashMap<String, String>>()

    val filteredData = MutableLiveData<List<Feature>?>()
}
