package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.radar.ObservationSeries

/**
 * The rain-cloud observation time line that the layer loaded last.
 */
class RainStateViewModel : ViewModel() {
    val state = MutableLiveData<ObservationSeries>()
}
