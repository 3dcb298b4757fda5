package scheme

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import schemeevent.SchemeEvent

/**
 * Hands the deep link that IntentManager parsed to the map (SchemeRequestListener), which clears
 * the value again once it has acted on it.
 */
class SchemeViewModel : ViewModel() {
    val schemeEvent = MutableLiveData<SchemeEvent?>()
}
