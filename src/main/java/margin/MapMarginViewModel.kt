package margin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import insets.ViewInsets

/**
 * The map margins of the current UI type, shared by the activity's map listeners.
 */
class MapMarginViewModel : ViewModel() {
    val viewInsets = MutableLiveData<ViewInsets>()
}
