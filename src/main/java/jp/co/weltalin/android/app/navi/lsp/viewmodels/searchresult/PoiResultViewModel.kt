/*
 * Keeps the selected result and a separate pending result as two independent LiveData values
 * shared by observers.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * 検索結果→地図結果までの連携をつなぐモデル
 *
 */
class PoiResultViewModel : ViewModel() {

    /**
     * 選択された結果を表すState
     */
    val poiResult = MutableLiveData<PoiResultEntity>()
    val pendingPoiResult = MutableLiveData<PoiResultEntity>()

}
