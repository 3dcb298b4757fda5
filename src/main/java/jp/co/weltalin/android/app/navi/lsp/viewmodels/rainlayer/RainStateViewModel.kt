package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.radar.ObservationSeries

/**
 * The rain observation series that the rain layer shows.
 */
class RainStateViewModel : ViewModel() {
    val state = MutableLiveData<ObservationSeries>()
}
