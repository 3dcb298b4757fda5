package favorite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import selection.FavoriteSelectEvent

/**
 * The favourite pin tapped on the map last, for the screen that opens its card.
 */
class FavoriteViewModel : ViewModel() {
    val favoriteEvents = MutableLiveData<FavoriteSelectEvent>()
}
