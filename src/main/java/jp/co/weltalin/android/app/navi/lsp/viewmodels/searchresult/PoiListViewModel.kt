package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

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

}
