/*
 * Backs one pager page for a single place type. It builds one button per offline map style and
 * turns a tap into navigation arguments for the offline map. loadPlace asks the shared state model
 * to load the place in viewModelScope. selectStyle reads that model's current place state and,
 * only when it holds a value, logs the click and posts OfflineMapFragmentArgs through a one-shot
 * event. The Factory exists because the constructor needs a placeType.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.map.offline.OfflineMapStateModel
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.map.offline.map.OfflineMapFragmentArgs
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.launch

class OfflineMapViewPagerContentViewModel(val placeType: PlaceType) : AndroidViewModel(MainApplication.getInstance()) {
    /**
     * Lets ViewModelProvider build this model with a placeType; the cast is unchecked, so it
     * returns this type whatever modelClass is requested.
     */
    class Factory(private val placeType: PlaceType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return OfflineMapViewPagerContentViewModel(
                placeType
            ) as T
        }
    }

    /**
     * Per-page place state; loadPlace fills it and selectStyle reads it.
     */
    private val stateModel = OfflineMapStateModel(placeType)

    /**
     * Only the HOME page shows the home view; other types get GONE rather than INVISIBLE, so the
     * view takes no space.
     */
    val homeVisibility = if (placeType == PlaceType.HOME) View.VISIBLE else View.GONE

    val workVisibility = if (placeType == PlaceType.WORK) View.VISIBLE else View.GONE

    /**
     * One item per enum value, in declaration order; the when has no else, so a new style will not
     * compile until it gets a branch. Labels are resolved once here, so they do not follow a later
     * locale change.
     */
    val buttonItems = OfflineMapStyle.values().map { style ->
        when (style) {
            OfflineMapStyle.DEFAULT -> OfflineMapNavigationButtonItem(
                iconRes = R.drawable.circle_icon_map_twotone_32,
                text = getApplication<MainApplication>().resources.getString(R.string.offline_map_style_default_title),
                onClick = { selectStyle(style) }
            )
            OfflineMapStyle.LANDSLIDE -> OfflineMapNavigationButtonItem(
                iconRes = R.drawable.circle_icon_landslide_twotone_32,
                text = getApplication<MainApplication>().resources.getString(R.string.offline_map_style_landslide_title),
                onClick = { selectStyle(style) }
            )
            OfflineMapStyle.FLOOD -> OfflineMapNavigationButtonItem(
                iconRes = R.drawable.circle_icon_flood_twotone_32,
                text = getApplication<MainApplication>().resources.getString(R.string.offline_map_style_flood_title),
                onClick = { selectStyle(style) }
            )
            OfflineMapStyle.TSUNAMI -> OfflineMapNavigationButtonItem(
                iconRes = R.drawable.circle_icon_tsunami_twotone_32,
                text = getApplication<MainApplication>().resources.getString(R.string.offline_map_style_tsunami_title),
                onClick = { selectStyle(style) }
            )
            OfflineMapStyle.EARTHQUAKE -> OfflineMapNavigationButtonItem(
                iconRes = R.drawable.circle_icon_earthquake_twotone_32,
                text = getApplication<MainApplication>().resources.getString(R.string.offline_map_style_earthquake_title),
                onClick = { selectStyle(style) }
            )
        }
    }

    private val mutableArgs = SingleLiveEvent<OfflineMapFragmentArgs>()
    /**
     * Read-only view of the event, so only this class can post args.
     */
    val args: LiveData<OfflineMapFragmentArgs> = mutableArgs

    fun loadPlace() {
        // The load is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            stateModel.loadPlace()
        }
    }

    fun selectStyle(style: OfflineMapStyle) {
        val states = stateModel.placeState.value
        // With no state yet, the tap is dropped: nothing is logged and no args are posted.
        if (states != null) {
            // getOrNull may give null; the args are still posted, with place null.
            val place = states.getOrNull()
            CustomLoggerManager.logClick(
                getApplication<Application>(),
                SpaceId.NONSENSICAL,
                "map",
                OfflineMapViewPagerContentUlt.getStyleName(style)
            )
            // Assigning value must happen on the main thread, where click callbacks run.
            mutableArgs.value = OfflineMapFragmentArgs(
                placeType = placeType,
                place = place,
                defaultStyle = style
            )
        }
    }
}
