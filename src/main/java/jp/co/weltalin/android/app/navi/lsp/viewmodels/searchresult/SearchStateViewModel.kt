package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 検索結果の表示状態を管理するView Model
 */
class SearchStateViewModel : ViewModel() {

    val emptyState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val stateText = MutableLiveData<String?>()

    /**
     * Null means no text; observers must handle the nullable value.
     */
    fun clearStateText() {
        stateText.value = null
    }

    /**
     * The gid of another place that the place page (PoiWebFragment) opened; the POI card loads it.
     */
    val otherPageGid = MutableLiveData<String?>()

    /**
     * True while such another place's page is shown: the POI card keeps the current results and
     * brings them back when it turns false.
     */
    val isOtherPageVisible = MutableLiveData<Boolean>()

    private val otherPageLink = MutableLiveData<Boolean>()

    /**
     * Set true when the page opens the link of a place; the POI card sheet then collapses.
     */
    fun otherPageLiveData(): MutableLiveData<Boolean> = otherPageLink

    /**
     * Forgets the other place, so it is not loaded again.
     */
    fun reset() {
        otherPageGid.value = null
    }
}
