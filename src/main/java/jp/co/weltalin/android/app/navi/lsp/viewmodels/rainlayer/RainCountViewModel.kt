package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The time-line position that the rain-cloud layer shows.
 */
class RainCountViewModel : ViewModel() {
    val count = MutableLiveData<Int>()
}
