/*
 * View model exposing POI search results as observable, mutable live data.
 */
package app.poisearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

class PoiSearchViewModel : ViewModel() {
    val results = MutableLiveData<PoiResultEntity>()
}
