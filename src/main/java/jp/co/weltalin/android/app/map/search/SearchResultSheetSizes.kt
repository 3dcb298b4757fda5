/*
 * Reads bottom-sheet pixel sizes from resources once, at construction. Map heights are worked out
 * again on each access from the activity's visible frame. computeSheetHeight turns a slide offset
 * into a sheet height, and uses resolvePeekHeight when animation is disabled. The activity is held
 * through a weak reference, so the height getters need it to still exist.
 */
package jp.co.weltalin.android.app.map.search

import android.app.Activity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R

class SearchResultSheetSizes(context: Activity) {
    private val activityRef = WeakReference(context)
    /**
     * Reached only through mapHeight and the heights built on it; !! throws if the activity has
     * already been collected.
     */
    private val activity: Activity
        get()  = activityRef.get()!!
    private val mapHeight: Int
        get() = ScreenUtils.getVisibleFrame(activity).height()

    /**
     * 高さの算出に用いる画像等の高さ
     */
    val tabLayoutSize: Int
    val nearMeMarkerSize: Int

    /**
     * 「地図へ」マップモードボタンの高さとマージン値
     */
    val goToListMapBackButtonHeight: Int

    /**
     * 地図の表示高さからボタン分を除いた高さ
     */
    val availableHeight: Int
        get() = mapHeight - goToListMapBackButtonHeight

    /**
     * Integer division drops the remainder, for example 1001 gives 500.
     */
    val halfAvailableHeight: Int
        get() = availableHeight / 2

    val zeroMatchingContentHeight: Int

    init {
        tabLayoutSize = context.resources.getDimensionPixelSize(R.dimen.search_result_tab_layout_size)
        nearMeMarkerSize = context.resources
            .getDimensionPixelOffset(R.dimen.near_me_marker_size)
        /**
         * 「地図へ」マップモードボタンの高さとマージン値
         */
        goToListMapBackButtonHeight = context.resources
            .getDimensionPixelSize(R.dimen.go_to_list_map_back_button_height) + context.resources
            .getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.half_base_margin)

        zeroMatchingContentHeight = context.resources.getDimensionPixelSize(R.dimen.zero_matching_content_height)
    }

    /**
     * With animation on, an offset of 0 gives peekHeight, and each unit of offset adds peekHeight
     * minus tabLayoutSize. For example, with peek 400 and tab 100, an offset of 0.5 gives 550, and
     * -1 gives 100, which equals tabLayoutSize.
     */
    fun computeSheetHeight(slideOffsetDown: Float, sheetAnimationDisabled: Boolean, peekHeight: Int, state: Int): Int {
        val height: Int = if (sheetAnimationDisabled) {
            resolvePeekHeight(state, sheetAnimationDisabled, peekHeight)
        } else {
            (slideOffsetDown * (peekHeight - tabLayoutSize)).toInt() + peekHeight
        }
        return height
    }

    /**
     * The half-expanded state or disabled animation gives tabLayoutSize; any other state keeps
     * peekHeight. Called from computeSheetHeight, the flag is always true there, so that path
     * always yields tabLayoutSize.
     */
    fun resolvePeekHeight(state: Int, sheetAnimationDisabled: Boolean, peekHeight: Int): Int {
        return if ((state == BottomSheetBehavior.STATE_HALF_EXPANDED)
            || sheetAnimationDisabled
        ) tabLayoutSize else peekHeight
    }
}
