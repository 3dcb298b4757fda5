/*
 * Computes a camera target for a place-selection screen and, as a side effect, queues map markers
 * for the other route points in an activity-scoped view model. Start, goal and vias are taken from
 * the search conditions at construction, while the VIA case reads the editable list and focused
 * index from the via view model instead. Construction clears the shared marker list, and each
 * getCorrectedCoordinates call then appends through addMarker, so calling it twice adds every
 * marker twice. Each returned target has the constant subtracted from its latitude only.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.placeselect

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.map.markers.palaceselect.PlaceSelectMarker
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel
import jp.co.weltalin.android.apps.map.R
import app.palace.PalaceSelectViewModel

/***
 * 場所選択時のカメラ座標の補正とマーカー表示を行う。
 *
 * [getCorrectedCoordinates]は補正後の座標を返すと同時に、追加できる座標についてマーカーを追加していく。
 */
internal class Correction(
        activity: FragmentActivity,
        naviParameters: RouteSearchManager.RouteSearchConditions,
        private val viaDataViewModel: ViaEditViewModel,
        private val placeType: PlaceType) {

    /**
     * Read once at construction; a null start or goal makes getCorrectedCoordinates return null
     * for every place type.
     */
    private val departure = naviParameters.fromPlace?.let { RoutePlace.copy(it) }
    private val destination = naviParameters.toPlace?.let { RoutePlace.copy(it) }
    private val vias = naviParameters.viaPlaces?.map { via -> RoutePlace.copy(via) }

    /**
     * ViewModelProviders.of(activity) scopes the view model to the activity, so other fragments of
     * that activity share its marker list; the first access happens in init.
     */
    private val markersViewModelLazy = lazy { ViewModelProviders.of(activity)[PalaceSelectViewModel::class.java] }

    init {
        getMarkersViewModel().apply {
            // 初期化
            palaces.value = null
        }
    }

    /**
     * Builds a new list from the current markers plus the new one and assigns it, replacing the
     * held value rather than mutating it; a null current value starts from an empty list.
     */
    private fun addMarker(marker: PlaceSelectMarker) {
        val list = mutableListOf<PlaceSelectMarker>()
        getMarkersViewModel().palaces.value?.let { list.addAll(it) }
        list += marker
        getMarkersViewModel().palaces.value = list
    }

    private fun getMarkersViewModel() = markersViewModelLazy.value

    /**
     * Only via positions 0 to 4 have an icon; any other index yields null, and addViaMarker then
     * adds nothing.
     */
    private fun getViaIconRes(index: Int) = when (index) {
        0 -> R.drawable.ic_icon_pin_via01_input_multi_24
        1 -> R.drawable.ic_icon_pin_via02_input_multi_24
        2 -> R.drawable.ic_icon_pin_via03_input_multi_24
        3 -> R.drawable.ic_icon_pin_via04_input_multi_24
        4 -> R.drawable.ic_icon_pin_via05_input_multi_24
        else -> null
    }

    private fun addGoalMarker(coordinates: Coordinates) {
        addMarker(PlaceSelectMarker(
                coordinates.latitude,
                coordinates.longitude,
                R.drawable.map_route_icn_outline_goal
        ))
    }

    private fun addStartMarker(coordinates: Coordinates) {
        addMarker(PlaceSelectMarker(
                coordinates.latitude,
                coordinates.longitude,
                R.drawable.map_route_icn_outline_start
        ))
    }

    private fun addViaMarker(coordinates: Coordinates, index: Int) {
        getViaIconRes(index)?.let {
            addMarker(PlaceSelectMarker(
                    coordinates.latitude,
                    coordinates.longitude,
                    it
            ))
        }
    }

    /**
     * @return 補正後の座標。補正できない場合は null
     */
    fun getCorrectedCoordinates(): Coordinates? {
        // These checks come before the when, so even the VIA branch, which never reads these
        // copies, returns null and adds no markers when either one is missing.
        departure ?: return null
        destination ?: return null

        // マーカー判定
        when (placeType) {
            // No start marker is added in this case. If the start is the current location, the
            // goal becomes the target, and a missing target coordinate yields null after the
            // markers are already added.
            PlaceType.DEPARTURE -> {
                // 出発地(現在地の場合は目的地)の座標を補正対象にする
                val destinationCoordinates = (if (departure.isCurrentLocation) {
                    destination.coordinates
                } else {
                    departure.coordinates
                })

                // In every branch, current-location places and places without coordinates get no
                // marker.
                if (!destination.isCurrentLocation) {
                    destination.coordinates?.let { coordinates ->
                        addGoalMarker(coordinates)
                    }
                }

                vias?.onEachIndexed { i, place ->
                    if (!place.isCurrentLocation) {
                        place.coordinates?.let { coordinates ->
                            addViaMarker(coordinates, i)
                        }
                    }
                }

                return destinationCoordinates?.let {
                    Coordinates(it.latitude - FOCUS_DISTANCE_METER, it.longitude)
                }
            }
            // The start and via markers are added with no goal marker, and the target is the
            // goal's own coordinates even when the goal is the current location.
            PlaceType.DESTINATION -> {
                // 出発地
                if (!departure.isCurrentLocation) {
                    departure.coordinates?.let { coordinates ->
                        addStartMarker(coordinates)
                    }
                }

                vias?.onEachIndexed { i, place ->
                    if (!place.isCurrentLocation) {
                        place.coordinates?.let { coordinates ->
                            addViaMarker(coordinates, i)
                        }
                    }
                }

                // 目的地
                return destination.coordinates?.let {
                    Coordinates(it.latitude - FOCUS_DISTANCE_METER, it.longitude)
                }
            }
            PlaceType.VIA -> {
                // 経由地変更の場合、一番手前のカメラ座標を取得
                val list = viaDataViewModel.viaList.value ?: return null
                if (list.isEmpty()) {
                    return null
                }

                // Entry 0 is treated as the start and the last entry as the goal, and each is
                // skipped when it is the focused entry; with a single entry and focus 0, no marker
                // of any kind is added.
                if (viaDataViewModel.focusedIndex != 0) {
                    // 出発地マーカー
                    list[0].routePlace.let { place ->
                        if (!place.isCurrentLocation) {
                            place.coordinates?.let { coordinates ->
                                addStartMarker(coordinates)
                            }
                        }
                    }
                }
                if (viaDataViewModel.focusedIndex != list.lastIndex) {
                    // 目的地マーカー
                    list[list.lastIndex].routePlace.let { place ->
                        if (!place.isCurrentLocation) {
                            place.coordinates?.let { coordinates ->
                                addGoalMarker(coordinates)
                            }
                        }
                    }
                }
                // 経由地マーカー
                for (i in 1 until list.lastIndex) {
                    // Positions run from 1 to lastIndex - 1, so the start and goal are excluded,
                    // and position i uses via icon i - 1; with five entries, positions 1 to 3 use
                    // icons 0 to 2.
                    list[i].routePlace.let { place ->
                        if (viaDataViewModel.focusedIndex == i) {
                            // 選択中の場合は何もしない
                            return@let
                        }

                        if (place.isCurrentLocation) {
                            return@let
                        }

                        place.coordinates?.let { coordinates ->
                            addViaMarker(coordinates, i - 1)
                        }
                    }
                }

                // Returns the first entry with index at or after focusedIndex that has
                // coordinates. If that entry has none, it returns the last earlier entry that had
                // coordinates. When neither exists, it moves on to the next entry.
                var latestNoSelectedViaCoordinates: Coordinates? = null
                // This loop compares each entry's own index property with focusedIndex. For
                // example, with focus 2, where entry 0 has A and entries 1 and 2 have none, entry
                // 2 returns A shifted; if entry 0 also had none, later entries are tried, and the
                // result is null if none of them has coordinates.
                for (viaRouteDispData in list) {
                    viaRouteDispData.apply {
                        val place = routePlace
                        if (index < viaDataViewModel.focusedIndex) {
                            if (place.coordinates != null) {
                                // 選択中より手前で座標を持つ最後の要素を持っておく
                                latestNoSelectedViaCoordinates = place.coordinates
                            }
                            return@apply
                        } else {
                            if (place.coordinates != null) {
                                return Coordinates(place.coordinates!!.latitude - FOCUS_DISTANCE_METER, place.coordinates!!.longitude)
                            }
                            latestNoSelectedViaCoordinates?.let {
                                return Coordinates(it.latitude - FOCUS_DISTANCE_METER, it.longitude)
                            }
                        }
                    }
                }
                return null
            }
            else -> return null
        }
    }

    /**
     * The constant is only ever subtracted from latitude, so each target moves along the
     * north-south axis while its longitude stays the same.
     */
    companion object {
        /** 自動補正時のカメラズーム時の距離補正する距離 */
        private const val FOCUS_DISTANCE_METER = 0.0018026681615467691
    }
}
