/*
 * Holds a shared integer count as observable data, with no value set when created.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CountViewModel : ViewModel() {
    val count = MutableLiveData<Int>()
}
