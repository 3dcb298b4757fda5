/*
 * Keeps track of the height the search result bottom sheet is shown at, and turns it into a fade
 * state for the title view, a map scale and a map viewport for new searches. Every collaborator is
 * read through SearchResultListPresenter on each access, never cached. applyHeight is the entry
 * point: it stores the height, derives a slide offset and pushes the height to the map and the
 * zero-matching view. Int.MIN_VALUE and Float.MIN_VALUE act as "not set" markers.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.app.Activity
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.apps.map.R

class SearchResultSheetHelper(
    private val activity: Activity,
    private val listPresenter: SearchResultListPresenter
) {

    /**
     * context is a getter over activity with no backing field, so these initialisers can use it
     * even though it is declared below.
     */
    private val tabLayoutSize = context.resources.getDimensionPixelSize(R.dimen.search_result_tab_layout_size)
    private val nearMeMarkerSize = context.resources.getDimensionPixelOffset(R.dimen.near_me_marker_size)
    /**
     * Back button height plus half a base margin, truncated by toInt; it is the space reserved
     * above the sheet.
     */
    private val topOffset = (context.resources.getDimension(R.dimen.go_to_list_map_back_button_height) +
            context.resources.getDimension(jp.co.weltalin.android.haas.R.dimen.half_base_margin)).toInt()

    val appliedHeight: Int get() = shownHeight

    /**
     * Int.MIN_VALUE means no height has been applied yet; passing it to applyHeight resets the
     * fade state.
     */
    private var shownHeight = Int.MIN_VALUE

    private val bottomSheetBehavior: CommonBottomSheetBehavior<ResultListView> get() = listPresenter.bottomBehavior

    private val mapUiViewModel: MapUiViewModel get() = listPresenter.mapUiViewModel

    private val researchView: TextView get() = listPresenter.bottomSheetLayout.titleView

    private val resultListView: ResultListView get() = listPresenter.bottomSheetLayout.resultView

    private val isSheetExpanded: Boolean get() = listPresenter.isListHidden

    private val presenterSlideOffset get() = listPresenter.hiddenRatio

    private val context get() = activity

    /**
     * Float.MIN_VALUE means unset; setSlideOffset skips applyFadeState for it.
     */
    private var slideOffset = Float.MIN_VALUE

    private val screenHeight get() = ScreenUtils.getVisibleFrame(activity).height()

    /**
     * Gives peekHeight only when the state is not half-expanded and isListHidden is false;
     * otherwise gives tabLayoutSize.
     */
    fun getTargetHeight(state: Int = bottomSheetBehavior.state): Int =
        if (state != BottomSheetBehavior.STATE_HALF_EXPANDED && !isSheetExpanded) bottomSheetBehavior.peekHeight
        else tabLayoutSize

    val halfHeight get() = availableHeight / 2
    /**
     * For example, a 2000 px visible frame with a 200 px topOffset gives 1800, so halfHeight is
     * 900.
     */
    val availableHeight get() = screenHeight - topOffset

    private fun applyFadeState() {
        researchView.alpha = slideOffset
        // The title is enabled only at exactly 1f, which is when the sheet sits at tab height.
        researchView.isEnabled = slideOffset == 1f

        mapUiViewModel.scale.value = slideOffset
    }

    private fun setSlideOffset(slideOffset: Float) {
        if (slideOffset == this.slideOffset) {
            return
        }

        this.slideOffset = slideOffset

        if (slideOffset == Float.MIN_VALUE) {
            return
        }

        applyFadeState()
    }

    /**
     * With peekHeight 400, tabLayoutSize 100 and an offset of 0.5, this gives 150 + 400 = 550.
     */
    fun computeHeightForOffset(slideOffsetDown: Float): Int {
        if (isSheetExpanded) {
            return getTargetHeight()
        }

        // moving down
        val heightOffset = (bottomSheetBehavior.peekHeight - tabLayoutSize) * slideOffsetDown
        return heightOffset.toInt() + bottomSheetBehavior.peekHeight
    }

    fun createSearchRequest(firstSearch: Boolean?): MapViewport {
        // A first search always uses the collapsed-state height; a null value is treated like
        // false.
        val height = if (firstSearch == true) getTargetHeight(BottomSheetBehavior.STATE_COLLAPSED)
        else getTargetHeight()

        return MapViewportFactory.createViewport(topOffset, height, nearMeMarkerSize)
    }

    fun applyHeight(value: Int) {
        if (shownHeight == value) {
            return
        }

        shownHeight = value

        // A reset clears the offset without calling refreshViews.
        if (value == Int.MIN_VALUE) {
            setSlideOffset(Float.MIN_VALUE)
            return
        }

        // Peek height maps to 0 and tab height maps to 1; any other height uses the negated
        // hiddenRatio. If the two sizes are equal, the first branch wins.
        setSlideOffset(when (value) {
            bottomSheetBehavior.peekHeight -> 0f
            tabLayoutSize -> 1f
            else -> -presenterSlideOffset
        })
        refreshViews()
    }

    fun refreshViews() {
        mapUiViewModel.updateOffset(MapUiType.SEARCH_RESULT, topOffset, shownHeight)
        resultListView.getZeroMatchingView().updateHeight(shownHeight)
    }
}
