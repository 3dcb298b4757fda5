/*
 * Holds a loading flag in a DistinctMutableLiveData that starts as false and is shared through
 * this ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData

class LoadingViewModel : ViewModel() {
    val loading = DistinctMutableLiveData(false)
}
