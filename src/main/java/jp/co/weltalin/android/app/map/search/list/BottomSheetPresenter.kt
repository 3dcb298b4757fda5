/*
 * Keeps the search result bottom sheet in step with the search view model, the map UI, the marker
 * selection and the zero-match view. New results come in through resultObserver and
 * onResultChanged, which rebuild the list and pick a sheet state. State requests come in through
 * stateRequestObserver, and the behavior reports back through onStateChanged and onSlide. Most
 * state changes go through setSheetState, which writes the new state to the behavior and to the
 * view models. Slide offsets pass through onSlideOffset into height and fraction updates that end
 * in notifyMapUi. Each cached field holds the last applied value, so a repeated identical input
 * does no work.
 */
package jp.co.weltalin.android.app.map.search.list

import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.databinding.FragmentSearchResultListModeBinding
import jp.co.weltalin.android.app.map.search.SearchResultSheetSizes
import jp.co.weltalin.android.app.map.search.SearchResultViewModel
import jp.co.weltalin.android.app.map.search.filter.ToolbarFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior.BottomSheetCallback
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ZeroMatchingPresenter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import app.mapui.MapUiEvent
import math.MathUtil
import jalronex.MarkerViewModel
import java.util.function.Supplier

/**
 * 検索結果リストのボトムシートの状態と高さを管理し、地図 UI やゼロマッチ表示へ反映する Presenter。
 * 状態値は BottomSheetBehavior と同じ (3: 展開, 4: 折りたたみ, 5: 非表示, 6: 半展開)。
 */
internal class BottomSheetPresenter(
    private val binding: FragmentSearchResultListModeBinding,
    private val activitySupplier: Supplier<MainActivity>,
    private val searchResultViewModel: SearchResultViewModel,
    private val layoutSizeProvider: SearchResultSheetSizes,
    private val itemsProvider: SearchResultItemsProvider,
    private val toolbarFilterPresenter: ToolbarFilterPresenter,
    private val zeroMatchingPresenter: ZeroMatchingPresenter,
    lifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver, BottomSheetCallback {

    /**
     * The supplier is queried on every access, and the delegates below and init use it during
     * construction, so the activity must be available when this presenter is created.
     */
    private val activity get() = activitySupplier.get()
    private val poiListViewModel: PoiListViewModel by activity.viewModels()
    private val mapUiViewModel: MapUiViewModel by activity.viewModels()
    private val markerViewModel: MarkerViewModel by activity.viewModels()
    private val locationViewModel: LocationViewModel2 by activity.viewModels()
    private val sheetBehavior: CommonBottomSheetBehavior<FrameLayout> = CommonBottomSheetBehavior.from(binding.contentContainer)

    /**
     * Set while handleExpansion waits for the sheet to reach targetState; cleared when that wait
     * completes or when a state 2 request arrives.
     */
    private var needsExpand = false
    private var isListHidden = false
    /**
     * True after setSheetState settles on a state other than 5 or 6; a change back to false forces
     * state 6.
     */
    private var leftHalfExpanded = false

    // handleExpansion が待つ目標状態
    private var targetState: Int
    // 展開側のスライド量 (0 以上)
    private var expandedOffset: Float
    // 折りたたみ側のスライド量 (0 以下)
    private var slideDelta: Float
    // 地図 UI へ通知するシートの表示割合
    private var currentSlideOffset: Float
    /**
     * Int.MIN_VALUE means the height is unknown, and handleExpansion needs a positive height
     * before it publishes the list.
     */
    private var currentSheetHeight: Int
    /**
     * Last state passed to setSheetState; it can differ from sheetBehavior.state, which onResume
     * corrects.
     */
    private var currentState: Int
    private var lastSlideOffset: Float

    // ズーム変化を一度受けたら監視を解除する。
    private val zoomObserver = Observer<Double?> {
        // removeObservers drops every zoom observer tied to this owner, so one zoom change ends
        // the watch started in onResultChanged.
        locationViewModel.getZoom().removeObservers(lifecycleOwner)
    }

    // 検索結果の変更を受けてリストを再構築する。
    private val resultObserver = Observer<SearchResult?> { result ->
        onResultChanged(lifecycleOwner, result ?: return@Observer)
    }

    // 要求されたシート状態を反映する。
    private val stateRequestObserver = Observer<Int?> { value ->
        if (value == null || value == 5) return@Observer
        searchResultViewModel.consumeBottomSheetState()
        // A request of 2 becomes half-expanded (6) and cancels a pending expansion; a request of 5
        // returns early above and is not consumed.
        setSheetState(
            if (value == 2) {
                needsExpand = false
                6
            } else {
                value
            }
        )
    }

    init {
        // The peek height is configured before any state is set, using half the available height
        // and the minimized card height dimension.
        sheetBehavior.setPeekHeight(layoutSizeProvider.halfAvailableHeight, activity.resources.getDimensionPixelSize(R.dimen.search_list_card_height_when_minimized))
        // The sheet starts hidden, matching currentState = 5 below, so an early setSheetState(5)
        // does nothing.
        sheetBehavior.state = 5
        sheetBehavior.setBottomSheetCallback(this)
        searchResultViewModel.resultLive.observe(lifecycleOwner, resultObserver)
        searchResultViewModel.requestBottomSheetState.observe(lifecycleOwner, stateRequestObserver)

        targetState = 4
        // The MAX_VALUE sentinels mean no offset has been seen yet, so the first real offset
        // always counts as a change.
        expandedOffset = Float.MAX_VALUE
        slideDelta = Float.MAX_VALUE
        // Float.MIN_VALUE is the smallest positive float and serves as a marker that setFraction
        // stores but never forwards.
        currentSlideOffset = Float.MIN_VALUE
        currentSheetHeight = Int.MIN_VALUE
        currentState = 5
        lastSlideOffset = Float.MAX_VALUE
    }

    private fun setListHidden(hidden: Boolean) {
        if (hidden == isListHidden) return
        isListHidden = hidden
        binding.contentContainer.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    // シートの高さから表示割合を求め、地図 UI へ通知する。
    // Int.MIN_VALUE は高さ未確定を表す。
    private fun updateSheetHeight(sheetHeight: Int) {
        // Returns early on an unchanged height, so the map UI is told only about new heights.
        if (currentSheetHeight == sheetHeight) return

        currentSheetHeight = sheetHeight
        if (sheetHeight == Int.MIN_VALUE) {
            setFraction(Float.MIN_VALUE)
            return
        }
        // A height equal to the peek maps to 0 and the full available height maps to 1; any other
        // height uses the negated collapse-side offset, so a slideDelta of -0.4 gives 0.4.
        setFraction(
            if (sheetHeight == sheetBehavior.peekHeight) {
                0.0f
            } else if (sheetHeight == layoutSizeProvider.availableHeight) {
                1.0f
            } else {
                -slideDelta
            }
        )
        notifyMapUi()
    }

    private fun setFraction(fraction: Float) {
        if (fraction == currentSlideOffset) return
        currentSlideOffset = fraction
        if (fraction == Float.MIN_VALUE) return
        notifyMapUi()
    }

    // 正のオフセットは展開側、負のオフセットは折りたたみ側として扱う。
    private fun onSlideOffset(offset: Float) {
        // The raw offset is split into two sides: 0.3 gives an expand side of 0.3 and a collapse
        // side of 0, while -0.5 gives 0 and -0.5.
        if (offset == lastSlideOffset) return
        lastSlideOffset = offset
        updateExpandedOffset(Math.max(0.0f, offset))
        onOffsetChanged(Math.min(0.0f, offset))
    }

    private fun onOffsetChanged(offset: Float) {
        if (offset == slideDelta) return
        // 非表示中のリストは上方向へのスライドで再表示する。
        if (isListHidden && offset > slideDelta) {
            setListHidden(false)
        }
        // slideDelta must be stored before the height is computed, because updateSheetHeight falls
        // back to -slideDelta for the fraction.
        slideDelta = offset
        updateSheetHeight(layoutSizeProvider.computeSheetHeight(offset, isListHidden, sheetBehavior.peekHeight, sheetBehavior.state))
    }

    private fun updateExpandedOffset(offset: Float) {
        if (offset == expandedOffset) return
        expandedOffset = offset
        updateZeroMatchingOffset()
    }

    // state をシートへ反映し、他 VM に状態を書き戻す。
    private fun setSheetState(newState: Int) {
        // Compares against the cached state, so a state the behavior reached on its own still
        // propagates when it differs from the cache.
        if (newState == currentState) return
        currentState = newState
        // Skips writing back a state the behavior already holds, as happens when onStateChanged
        // calls this method.
        if (newState != sheetBehavior.state) {
            sheetBehavior.state = newState
        }
        searchResultViewModel.bottomSheetState.value = newState

        mapUiViewModel.padding.value = MapUiEvent(mapUiViewModel.getUiType().value, newState == 6)
        // ドラッグ中・移動中は判定しない。
        if (newState != 1 && newState != 2) {
            // For 3 or 4 the flag turns true; for 5 or 6 it turns false, and the change from true
            // calls setSheetState(6), so a sheet hidden after expanding settles half-expanded. The
            // recursion stops because the flag is already false on the second call.
            updateLeftHalfExpanded(newState != 6 && newState != 5)
        }
    }

    // シートが目標状態に達したら、検索結果の POI を一覧へ渡す。
    private fun handleExpansion(shouldExpand: Boolean = false, state: Int = targetState) {
        if (!shouldExpand && !needsExpand) return
        // Waits until the behavior has settled in the target state and the height is known and
        // positive.
        if (sheetBehavior.state == state && currentSheetHeight > 0) {
            poiListViewModel.poiList.value = searchResultViewModel.resultLive.value?.poiResults
            // Reaching collapsed (4) sets half-expanded (6) as the next target, so the list is
            // published at each step; any other state ends the sequence and resets the target to
            // 4.
            if (state == 4) {
                needsExpand = true
                targetState = 6
            } else {
                needsExpand = false
                targetState = 4
            }
            return
        }
        // An explicit call that has not yet arrived records its target, and the next
        // onStateChanged for 4 or 6 retries it; implicit calls leave the pending target unchanged.
        if (shouldExpand) {
            needsExpand = true
            targetState = state
        }
    }

    // シートの高さを地図 UI とゼロマッチ表示へ通知する。
    private fun notifyMapUi() {
        mapUiViewModel.updateOffset(
            MapUiType.SEARCH_RESULT,
            layoutSizeProvider.goToListMapBackButtonHeight,
            currentSheetHeight
        )
        binding.zeroMatchingView.updateHeight(currentSheetHeight)
    }

    /**
     * Returns -1 when the adapter is not a SearchResultListAdapter.
     */
    private fun indexOfGid(gid: String): Int = (binding.resultList.adapter as? SearchResultListAdapter)?.indexOfGid(gid) ?: -1

    // 折りたたみ時は先頭へ、展開時は選択マーカーに対応するカードへスクロールする。
    private fun syncScrollPosition() {
        when (currentState) {
            4 -> {
                markerViewModel.clear()
                if ((binding.resultList.adapter?.itemCount ?: 0) > 0) {
                    binding.resultList.scrollToPosition(0)
                }
            }
            3 -> {
                val gid = markerViewModel.selectedMarker.value?.id ?: return
                markerViewModel.clear()
                val index = indexOfGid(gid)
                // The selection is cleared before this lookup, so a marker with no matching card
                // is still cleared.
                if (index < 0) return
                binding.resultList.smoothScrollToPosition(index)
            }
        }
    }

    private fun onResultChanged(lifecycleOwner: LifecycleOwner, result: SearchResult) {
        // ツールバーとゼロマッチを実際の結果に合わせて更新する。
        toolbarFilterPresenter.updateFromResult(result)
        zeroMatchingPresenter.updateResult(result)
        binding.zeroMatchingView.isVisible = result.poiResults.isEmpty()
        // シートの高さをレイアウトサイズに合わせる。
        if (binding.contentContainer.height != layoutSizeProvider.availableHeight) {
            binding.contentContainer.layoutParams.height = layoutSizeProvider.availableHeight
            binding.contentContainer.requestLayout()
        }

        val items = itemsProvider.buildItems(result)
        setListHidden(false)
        (binding.resultList.adapter as SearchResultListAdapter).submitList(items) { scrollListToTop() }
        // This value decides between the two branches below: results with items and no applied
        // filters take the first branch, and everything else takes the second.
        val filtersAppliedChanged = result.isFiltersApplied
        result.filters.isFirstSearch = false

        // 絞り込み変更以外で結果がある場合は、要求された状態があればそれを反映する。
        if (!filtersAppliedChanged && !result.poiResults.isEmpty()) {
            // A pending request is applied only when it differs from the cached state; requests
            // for 6 or 5 hide the list, and other states show it.
            val expandState = searchResultViewModel.consumeBottomSheetState()
            val stateApplied = expandState?.let { state ->
                if (currentState != state) {
                    setListHidden(state == 6 || state == 5)
                    setSheetState(state)
                    true
                } else {
                    false
                }
            }
            // With no request, or a request for the current state, only the height and the scroll
            // position are brought up to date.
            if (stateApplied != true) {
                updateSheetHeight(
                    layoutSizeProvider.resolvePeekHeight(currentState, isListHidden, sheetBehavior.peekHeight)
                )
                syncScrollPosition()
            }
            return
        }

        // This path handles filtered or empty results: it clears the marker and sets the flag to
        // true, so a later move to 5 or 6 settles at 6.
        markerViewModel.clear()
        updateLeftHalfExpanded(true)
        val expandState = searchResultViewModel.consumeBottomSheetState()
        // An empty result always collapses to 4; a result with items and a pending request for 3
        // uses 3.
        val newState = if (result.poiResults.isEmpty() || expandState == null) 4 else expandState
        setSheetState(newState)
        updateSheetHeight(layoutSizeProvider.resolvePeekHeight(newState, isListHidden, sheetBehavior.peekHeight))
        if (filtersAppliedChanged && !result.poiResults.isEmpty()) {
            // ズーム変化を一度だけ監視する。
            locationViewModel.getZoom().observe(lifecycleOwner, zoomObserver)
            // A target of 3 is replaced by 4, so the expansion waits for collapse and then chains
            // to 6; if the sheet is already there, the list is published at once.
            handleExpansion(true, if (newState != 3) newState else 4)
        }
    }

    private fun scrollListToTop() {
        binding.resultList.scrollToPosition(0)
    }

    // シートが半展開から離れたかを記録し、半展開・非表示に戻ったら半展開にそろえる。
    private fun updateLeftHalfExpanded(value: Boolean) {
        if (value == leftHalfExpanded) return
        leftHalfExpanded = value
        // Forces half-expanded only on a change from true to false.
        if (!value) {
            setSheetState(6)
        }
    }

    // ドラッグ操作に追従してゼロマッチビューの高さを更新する。
    private fun updateZeroMatchingOffset() {
        if (expandedOffset == Float.MAX_VALUE) return
        // With a list height of 1000, a peek of 200 and an offset of 0.5, the product is 400; it
        // is passed to MathUtil.toPixels and added to the peek. Negative, infinite or NaN products
        // give an offset of 0.
        val sheetHeight = (binding.resultList.layoutParams.height - sheetBehavior.peekHeight) * expandedOffset
        val offset = if (!sheetHeight.isInfinite() && !sheetHeight.isNaN() && sheetHeight >= 0.0f) MathUtil.toPixels(sheetHeight) else 0
        binding.zeroMatchingView.updateHeight(sheetBehavior.peekHeight + offset)
    }

    // 保存されているシート状態を復元する。
    override fun onResume(owner: LifecycleOwner) {
        val state = searchResultViewModel.bottomSheetState.value ?: return
        if (currentState != state) {
            setSheetState(state)
        } else if (sheetBehavior.state != state) {
            sheetBehavior.state = state
        }
    }

    // 折りたたみ・半展開に落ち着いたらリストを先頭へ戻し、状態を反映する。
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // handleExpansion runs before setSheetState, but it reads sheetBehavior.state, so this
        // order is safe; syncScrollPosition runs last so it sees the new cached state.
        when (newState) {
            4 -> {
                binding.resultList.scrollToPosition(0)
                updateSheetHeight(layoutSizeProvider.resolvePeekHeight(newState, isListHidden, sheetBehavior.peekHeight))
                handleExpansion()
            }
            6 -> {
                binding.resultList.scrollToPosition(0)
                handleExpansion()
            }
        }
        setSheetState(newState)
        syncScrollPosition()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Negative offsets lie below the collapsed position and positive offsets lie above it.
        onSlideOffset(slideOffset)
    }
}
