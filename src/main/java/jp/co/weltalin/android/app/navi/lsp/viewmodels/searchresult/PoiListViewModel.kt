package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * POIリスト用のViewModel
 *
 */
class PoiListViewModel : ViewModel() {

    // ListFragmentに表示されるPOIリスト
    val poiList = MutableLiveData<List<PoiResultEntity>>()

    // ListFragmentにフィルタ後表示されるPOIリスト
    val filteredPoiList = MutableLiveData<List<PoiResultEntity>>()

    /**
     * POIのListを表示するEvent
     *
     * poiListの内容と異なり、一回限り通知される
     */
    val poiListEvent = SingleLiveEvent<List<PoiResultEntity>>()

    /**
     * The results the map draws as pins: poiList itself.
     */
    val resultsLiveData: LiveData<List<PoiResultEntity>>
        get() = poiList

    /**
     * Results the map draws again at once, even when poiList has not changed.
     */
    val renderLiveData = MutableLiveData<List<PoiResultEntity>?>()

    /**
     * Results the map camera fits to; an empty or null list leaves the camera where it is.
     */
    val cameraLiveData = MutableLiveData<List<PoiResultEntity>?>()

}
