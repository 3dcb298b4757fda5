/*
 * Supplies the route card's data to the slider. setPlaceType sets the title and icon for home or
 * work. ForYouRouteSearcher stores the start and goal here and passes its results to showRoutes,
 * which publishes them as cards.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.route

import android.content.Context

import androidx.lifecycle.LiveData

import app.foryou.model.ContentItem

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.apps.map.R

class ForYouRouteViewModel : ForYouSliderViewModel() {

    private val mutablePlaceType = DistinctMutableLiveData<PlaceType>()

    val placeType: LiveData<PlaceType>
        get() = mutablePlaceType

    /**
     * Stores the start and end colours of the card's gradient in progressData and valueData.
     */
    init {
        progressData.setValue(R.color.surface_limited_foryou_route_gradation_ui2021_start)
        valueData.setValue(R.color.surface_limited_foryou_route_gradation_ui2021_end)
    }

    fun setPlaceType(type: PlaceType) {
        // Returns early for a repeated type, so the title and icon are posted only on a change;
        // any type other than HOME gets the office icon.
        if (placeType.value == type) {
            return
        }
        mutablePlaceType.postValue(type)

        textData.postValue(ResourceUtils.getFormattedString(R.string.for_you_route_title, type.getName()))
        countData.postValue(
            if (type == PlaceType.HOME) {
                R.drawable.icon_for_you_route_home
            } else {
                R.drawable.icon_for_you_route_office
            }
        )
    }

    @Volatile
    var startPlace: RoutePlace? = null

    @Volatile
    var goalPlace: RoutePlace? = null

    @Volatile
    var transitTypes: List<TransitType> = emptyList()
        private set

    fun showRoutes(value: List<RouteInfo>, context: Context) {
        // transitTypes keeps the same order as the published cards, with one type per card.
        transitTypes = value.map { it.transitType }
        val items = value.map { it.createCard(context) }
        publishData(items)
    }

    /**
     * Fixed no-data card that uses the route background.
     */
    override fun getSelectedItem(): ContentItem =
        ContentItem(

            subtitle = ResourceUtils.getString(R.string.for_you_common_no_data),
            background = R.drawable.bg_for_you_card_route
        )
}
