/*
 * Shares one nullable count among observers of this ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CountViewModel: ViewModel() {

    var count = MutableLiveData<Int?>()
}
