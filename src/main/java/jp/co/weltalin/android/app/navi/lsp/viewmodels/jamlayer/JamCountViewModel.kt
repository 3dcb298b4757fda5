package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The time-line position that the traffic-jam layer shows (0 for the latest observation).
 */
class JamCountViewModel : ViewModel() {
    val count = MutableLiveData<Int>()
}
