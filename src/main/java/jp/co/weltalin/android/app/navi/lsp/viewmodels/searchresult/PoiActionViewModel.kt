/*
 * Hands actions to the map as PoiActionInfo values, each pairing the newly requested PoiAction
 * with the previous request. Only requestAction and clear write the value, and observers see it
 * read-only through actionInfo.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.search.PoiAction
import jp.co.weltalin.android.app.navi.lsp.search.PoiActionInfo

/**
 * 検索結果→MAP画面へのアクションを渡すView Model
 *
 */
class PoiActionViewModel : ViewModel() {

    private val actionInfoLive = DistinctMutableLiveData<PoiActionInfo>()

    val actionInfo: LiveData<PoiActionInfo>
        get() = actionInfoLive


    fun requestAction(action: PoiAction) {
        // On the first call, or after clear, the previous action reads as OFF.
        val lastRequest = actionInfo.value?.requestAction ?: PoiAction.OFF
        actionInfoLive.setValue(PoiActionInfo(action, lastRequest))
    }

    fun clear() {
        actionInfoLive.value = null
    }

}
