/*
 * Turns a click event on a For You route card into opening the route screen. At construction the
 * listener registers itself on the view model's event LiveData, and each non-null value triggers
 * openRoute. openRoute picks the start point, reads the goal and the selected transit type from
 * the view model, logs the click and opens RouteFragment. The start point becomes the device's
 * current location when that lies within 100 m of the stored start place.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.route

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle.FromType
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ForYouRouteCardClickListener(
    private val viewModel: ForYouRouteViewModel,
    private val fragment: ForYouRouteFragment
) : Observer<Int?> {

    private val locationViewModelDelegate: kotlin.Lazy<LocationViewModel> =
        fragment.activityViewModels<LocationViewModel>()

    val locationViewModel: LocationViewModel
        get() = locationViewModelDelegate.value

    init {
        // This is bound to the view lifecycle, so the listener must be built after the fragment's
        // view exists, because getViewLifecycleOwner throws before that.
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }

    override fun onChanged(clickTransitIndex: Int?) {
        clickTransitIndex?.let {
            openRoute()
        }
    }

    fun openRoute() {

        val place = getRoutePlace() ?: return
        val goalPlace = viewModel.goalPlace ?: return
        // A missing position or an index past the end of transitTypes falls back to TOTAL rather
        // than stopping the navigation.
        val transitType = getTransitType() ?: TransitType.TOTAL

        // LOG(click)
        CustomLoggerManager.getMapTopCustomLogger(fragment.requireActivity() as MainActivity)
            .logClick(
                "foryou",
                if (viewModel.placeType.value == PlaceType.HOME) "hmroute" else "wrkroute",
                0
            )

        RouteFragment.open(
            fragment.requireActivity() as MainActivity,
            goalPlace,
            place,
            transitType,
            FromType.FROM_TOP_FORYOU,
            fragment.javaClass.simpleName,
            null
        )
    }

    fun getTransitType(): TransitType? {
        val index = viewModel.currentPosition.value ?: return null
        return viewModel.transitTypes.getOrNull(index)

    }

    /**
     * 出発地
     * 現在地が100m以内なら現在地
     */
    fun getRoutePlace(): RoutePlace? {
        val startPlace = viewModel.startPlace ?: return null
        // With no known location the stored start place is returned even if it has no coordinates.
        // With a location but no coordinates the result is null, and openRoute stops.
        val currentLoc = locationViewModel.locationLiveData.value ?: return viewModel.startPlace
        val coordinates = startPlace.coordinates ?: return null

        // The distance is truncated before the comparison: 100.9 m becomes 100 and still counts as
        // near, while 101.2 m becomes 101 and keeps the stored start place.
        return if (DistanceUtils.distanceMeters(
                currentLoc.latitude, currentLoc.longitude,
                coordinates.latitude, coordinates.longitude
            ).toInt() <= 100
        ) {
            // ２点間に直線距離が100m以内なら現在地
            return RoutePlace.createCurrentLocationInstance()
        } else {
            return startPlace
        }
    }

    companion object
}
