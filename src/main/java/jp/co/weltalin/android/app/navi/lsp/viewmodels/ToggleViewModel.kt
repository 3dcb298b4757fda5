/*
 * Holds a visibility flag in a DistinctMutableLiveData that starts as true.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

class ToggleViewModel : ViewModel() {
    val visible: DistinctMutableLiveData<Boolean> = DistinctMutableLiveData(true)
}
