package favoritemarker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model2.Item

/**
 * The favourite places around the map centre that the favourite map shows as markers:
 * FavoritePoiProvider posts them, FavoriteMarkerLayerObserver draws them.
 */
class FavoritePoiEntityListViewModel : ViewModel() {
    val poiEntityList = MutableLiveData<List<Item>>()
}
