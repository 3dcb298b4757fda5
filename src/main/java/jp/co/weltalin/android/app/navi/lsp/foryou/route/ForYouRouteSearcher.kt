/*
 * Keeps a route summary card for one registered place up to date. The current location from the
 * For You place info becomes the start, and the registered home or work place chosen by placeType
 * becomes the goal. A change to either, or the card becoming visible, starts a search. Searches
 * run on the IO dispatcher through navigator inside the fragment's lifecycle scope, and their
 * results become RouteInfo entries for the view model. Start and goal are kept on
 * ForYouRouteViewModel, so every trigger reads the same shared pair, and the navigator's summary
 * URL and key are set again each time appInfo emits.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.route

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope

import app.foryou.model.ForYouPlaceInfo
import app.navigation.route.RouteNavigator

import appinfo.getAppInfoUrl

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.extension.isSuccess
import jp.co.weltalin.android.app.navi.lsp.extension.searchRouteSummaryBetween
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForYouRouteSearcher(
    private val viewModel: ForYouRouteViewModel,
    registeredPlaceViewModel: RegisteredPlaceViewModel,
    placeType: PlaceType,
    private val fragment: ForYouRouteFragment,
    appInfo: LiveData<AppInfoEntity?>
) {

    /**
     * Placeholder used when a summary is missing; its transitTime of -1 makes buildRouteInfos drop
     * it.
     */
    private val emptyRouteInfo = RouteInfo(TransitType.TOTAL, -1, 0L, "")

    private val placeInfoObserver = Observer<ForYouPlaceInfo?> { onPlaceInfo(it) }
    private val visibleObserver = Observer<Boolean?> { onVisible(it) }
    private val placeObserver = Observer<Place?> { onPlace(it) }

    val scope: CoroutineScope
        get() = fragment.lifecycle.coroutineScope

    /**
     * All three observers are tied to the fragment's view lifecycle, so their callbacks stop when
     * the view is destroyed.
     */
    init {
        fragment.forYouPlaceInfoViewModel.placeInfo.observe(fragment.viewLifecycleOwner, placeInfoObserver)
        viewModel.visibleData.observe(fragment.viewLifecycleOwner, visibleObserver)
        val targetPlace = if (placeType == PlaceType.HOME) {
            registeredPlaceViewModel.home
        } else {
            registeredPlaceViewModel.work
        }
        targetPlace.observe(fragment.viewLifecycleOwner, placeObserver)
    }

    /**
     * Runs the summary search off the main thread. It returns null when the search yields nothing
     * or is not successful, and otherwise returns the built entries.
     */
    suspend fun searchRoute(startPlace: RoutePlace, goalPlace: RoutePlace): List<RouteInfo>? {
        return withContext(Dispatchers.IO) {
            navigator.searchRouteSummaryBetween(startPlace, goalPlace)?.let {
                buildRouteInfos(it)
            }
        }
    }

    fun doSearch(startPlace: RoutePlace, goalPlace: RoutePlace) {
        scope.launch(Dispatchers.Main) {
            viewModel.showLoading()
            // A null result is shown as an empty list, so the loading state is always followed by
            // showRoutes.
            val routeInfo = searchRoute(startPlace, goalPlace) ?: listOf()
            viewModel.showRoutes(routeInfo, fragment.requireContext())
        }
    }

    fun buildRouteInfos(result: NKSummarySearchResult): List<RouteInfo>? {
        if (!result.isSuccess()) {
            return null
        }
        // Builds at most one transit entry and one car entry, each from the first summary. Missing
        // summaries become emptyRouteInfo, and entries with transitTime 0 or less are removed; for
        // example, no car summaries gives a one-item list.
        return listOf(
            createRouteInfo(TransitType.TOTAL, result.transitRouteSummaries.firstSummary()),
            createRouteInfo(TransitType.CAR, result.carRouteSummaries.firstSummary())
        ).filter { it.transitTime > 0 }
    }

    fun List<NKSummaryData>?.firstSummary(): NKSummaryData? = this?.firstOrNull()

    fun createRouteInfo(type: TransitType, data: NKSummaryData?): RouteInfo {
        return data?.let {
            RouteInfo(type, it.totalTimeMinute.toInt(), it.arrivalDatetime, it.description)
        } ?: emptyRouteInfo
    }

    /**
     * Searches only when both start and goal are known; otherwise nothing happens until the
     * missing one arrives.
     */
    fun refreshRoute() {
        val startPlace = viewModel.startPlace ?: return
        val goalPlace = viewModel.goalPlace ?: return
        doSearch(startPlace, goalPlace)
    }

    private fun onVisible(visible: Boolean?) {
        if (visible == true) {
            refreshRoute()
        }
    }

    private fun onPlaceInfo(info: ForYouPlaceInfo?) {
        // Skips null info and any info that updatePlaceInfo reports false for, so the start place
        // is rebuilt only after an accepted update.
        if (info == null || !viewModel.updatePlaceInfo(info)) {
            return
        }

        viewModel.startPlace = RoutePlace.Builder()
            .withCoordinates(Coordinates(info.lat, info.lng))
            .withName(info.address)
            .build()
        refreshRoute()
    }

    private fun onPlace(place: Place?) {
        val goalPlace = place?.let { RoutePlace.from(it) }
        // An equal goal, including null followed by null, causes no new search. A goal that
        // becomes null is stored, and refreshRoute then stops early.
        if (goalPlace == viewModel.goalPlace) {
            return
        }
        viewModel.goalPlace = goalPlace
        refreshRoute()
    }

    /**
     * Each appInfo emission reconfigures the navigator used by later searches.
     */
    val navigator = RouteNavigator().also { appInfo.observe(fragment.viewLifecycleOwner) { info ->
        applyAppInfo(it, info)
        }
    }

    fun applyAppInfo(controller: RouteNavigator, entity: AppInfoEntity?) {
        controller.setSummaryUrl(entity.getAppInfoUrl(WebApi.AppInfo.TOTAL_NAVI_SUMMARY))
        controller.setSummaryKey(ApiKeys.clientId)
    }
}
