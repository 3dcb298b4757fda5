/*
 * ViewModel exposing a mutable LiveData stream of map click events.
 */
package app.result

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import poi.MapClickEvent

class ResultViewModel : ViewModel() {
    val results = MutableLiveData<MapClickEvent>()
}
