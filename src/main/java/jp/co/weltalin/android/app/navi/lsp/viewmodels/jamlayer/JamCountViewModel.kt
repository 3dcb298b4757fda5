package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The time index that the crowd layer's time line selects.
 */
class JamCountViewModel : ViewModel() {
    val count = MutableLiveData<Int>()
}
