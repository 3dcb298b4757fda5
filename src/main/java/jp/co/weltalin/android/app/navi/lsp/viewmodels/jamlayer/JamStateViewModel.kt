package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import weather.Observation

/**
 * The traffic-jam time line that the layer loaded last.
 */
class JamStateViewModel : ViewModel() {
    val state = MutableLiveData<Observation>()
}
