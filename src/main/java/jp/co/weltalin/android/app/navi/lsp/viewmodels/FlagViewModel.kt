package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Set by the search result list when a POI card is opened from it; the POI card's sheet reads and
 * clears it.
 */
class FlagViewModel : ViewModel() {
    val flag = MutableLiveData<Boolean>()
}
