package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import weather.Observation

/**
 * The crowd data that the crowd layer shows.
 */
class JamStateViewModel : ViewModel() {
    val state = MutableLiveData<Observation>()
}
