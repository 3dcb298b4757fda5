/*
 * Handles map position changes in two phases, chosen by whether the view model already holds a
 * result. Before any result exists, a non-null position starts the first search. The parameter
 * comes from the supplier, and a viewport from the map offset margins and the marker height is
 * added only when the filters have no bounding box. Once a result exists, only gesture-driven
 * moves matter: finishing or cancelling a gesture sets the re-search button's visibility, and
 * starting one expands the bottom sheet. Positions that arrive while a search is running are
 * ignored.
 */
package jp.co.weltalin.android.app.map.search

import androidx.lifecycle.Observer
import java.util.function.Supplier
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType

/**
 * 地図の表示領域を検索条件として検索を発行し、再検索ボタンを表示します。
 * 地図の表示領域は bbox 検索が必要な場合のみ検索条件に追加します。
 *
 *
 * - 再検索ボタンを表示します
 * - ボトムシートを展開します
 */
class SearchMapPositionObserver(
    private val searchResultViewModel: SearchResultViewModel,
    private val mapUIViewModel: MapUiViewModel,
    private val paramSupplier: Supplier<SearchResultFragmentParam>,
    private val markerHeight: Int
) : Observer<MapPosition?> {
    override fun onChanged(it: MapPosition?) {
        if (it == null) return
        // Any non-null result selects the later-search branch; only its presence counts, so the
        // lambda parameter is ignored.
        searchResultViewModel.resultLive.value?.let { _ ->
            // 初回以降の検索
            if (searchResultViewModel.searching.value == true) return
            // 地図の操作変更による再検索
            if (it.reason == MapPositionChangeReason.GESTURE) {
                // ジェスチャーによる地図操作のみ再検索ボタンを表示
                if (it.type === MapPositionEventType.FINISHED || it.type === MapPositionEventType.CANCELLED) {
                    // Visibility follows the result's isShowPoiList flag, so the button appears
                    // only when that result shows a POI list.
                    searchResultViewModel.researchViewVisible.value = (searchResultViewModel.resultLive.value as SearchResult?)?.isShowPoiList
                }
                if (it.type === MapPositionEventType.STARTED) {
                    // Only the start of a gesture expands the sheet; moving or finishing events do
                    // not.
                    searchResultViewModel.expandBottomSheet()
                }
            }
            // Returning here means a later position never runs the first search again, whatever
            // its reason.
            return
        }
        // 初回の検索
        val param = paramSupplier.get()
        var viewport: MapViewport? = null
        // A viewport is built only when the filters carry no bounding box; otherwise viewport
        // stays null.
        if (param.createFilters().isBboxEmpty) {
            // Offset top and bottom become the viewport margins, or zero margins when there is no
            // offset value; markerHeight is the margin in both cases.
            viewport = mapUIViewModel.offset
                .value ?.let {
                    MapViewportFactory.createViewport(
                        topMargin = it.top,
                        bottomMargin = it.bottom,
                        margin = markerHeight,
                    ) } ?: MapViewportFactory.createViewport(0, 0, markerHeight)
        }
        searchResultViewModel.applyParam(param =  param, mapViewport = viewport)
    }
}
