package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import poi.PoiFeature

/**
 * リストアイテムの選択を通知するViewModel
 *
 */
class ItemListViewModel : ViewModel() {

    /**
     * POIのListでの選択を通知するEvent
     */
    val poiFeatureEvent = SingleLiveEvent<PoiFeature?>()
}
