package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The time index that the rain layer's time line selects.
 */
class RainCountViewModel : ViewModel() {
    val count = MutableLiveData<Int>()
}
