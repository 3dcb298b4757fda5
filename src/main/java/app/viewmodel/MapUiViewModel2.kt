package app.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Taps on the map's floating buttons, for the screens that react to them: index takes the id of
 * a tapped layer or time-line button, count the sight (location mode) button, size the compass,
 * offset the layer button, and view the tapped button itself.
 */
class MapUiViewModel2 : ViewModel() {
    val index = MutableLiveData<Int>()
    val count = MutableLiveData<Int>()
    val size = MutableLiveData<Int>()
    val offset = MutableLiveData<Int>()
    val view = MutableLiveData<View>()
}
