/*
 * Binds a bottom sheet behavior to the search container and turns collapse and downward-drag
 * events into a recorded collapsed state and into finishing the search fragment. Setup sets two
 * peek heights, registers this object as the callback and sizes the container to the visible
 * screen height; only then does it apply the starting state. The recorded state goes to one of two
 * activity-scoped view models, chosen by the current map UI type. The finishOnHide flag decides
 * whether a collapse records that state or must match the state already recorded before the
 * fragment closes.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.search

import android.view.View
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.CountViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior.BottomSheetCallback
import jp.co.weltalin.android.apps.map.R

class SearchBottomSheetPresenter(
    private val container: View,
    val fragment: SearchFragment,
    private val state: Int
) : BottomSheetCallback {
    private var finishOnHide = false
    /**
     * Float.MIN_VALUE marks that no slide has been seen yet, so the first onSlide call only stores
     * its offset.
     */
    private var lastSlideOffset = Float.MIN_VALUE

    val behavior: CommonBottomSheetBehavior<View> =
        CommonBottomSheetBehavior.from(container)

    /**
     * Read afresh on each access from the activity's visible frame.
     */
    private val screenHeight: Int
        get() = ScreenUtils.getVisibleFrame(fragment.requireActivity()).height()

    private val defaultPeekHeight: Int
        get() = fragment.resources.getDimensionPixelSize(R.dimen.top_card_height_when_default)
    private val minimizedPeekHeight: Int
        get() = fragment.resources.getDimensionPixelSize(R.dimen.top_card_height_when_minimized)

    /**
     * Obtained with the activity as owner, so this instance is shared with anything else that asks
     * the same activity for it.
     */
    private val topCardViewModel: TopCardViewModel by lazy {
        ViewModelProvider(
            fragment.requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        )[TopCardViewModel::class.java]
    }
    private val searchResultViewModel: CountViewModel by lazy {
        ViewModelProvider(
            fragment.requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        )[CountViewModel::class.java]
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProvider(
            fragment.requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        )[MapUiViewModel::class.java]
    }

    init {
        behavior.setPeekHeight(defaultPeekHeight, minimizedPeekHeight)
        behavior.setBottomSheetCallback(this)

        val newHeight = screenHeight
        val params =
            container.layoutParams
        // The container is resized only when its layout height differs, so a container that
        // already matches is left untouched.
        if (params.height != newHeight) {
            ScreenUtils.setViewHeight(newHeight, container)
        }

        behavior.state = state
    }

    /**
     * Records the state in the top card mode for the DEFAULT UI type, or in the count for
     * SEARCH_RESULT. For any other UI type nothing is stored.
     */
    private fun applyPeekHeight(state: Int) {
        if (mapUiViewModel.getUiType().value == MapUiType.DEFAULT) {
            topCardViewModel.mode.value = state
        } else if (mapUiViewModel.getUiType().value == MapUiType.SEARCH_RESULT) {
            searchResultViewModel.count.value = state
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Callbacks can still arrive after the fragment has left its activity; nothing is done
        // then.
        if (fragment.activity == null) { return }
        if (newState == CommonBottomSheetBehavior.STATE_COLLAPSED || newState == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
            fragment.hideSoftwareKeyboard()
            // Without finishOnHide, the collapsed state is recorded and the fragment still
            // finishes below.
            if (!finishOnHide) {
                applyPeekHeight(newState)
            } else if (
                ((mapUiViewModel.getUiType().value == MapUiType.DEFAULT) &&
                        ((topCardViewModel.mode.value == null) ||
                                (newState != topCardViewModel.mode.value))
                        )
                ||
                (
                    ((mapUiViewModel.getUiType().value == MapUiType.SEARCH_RESULT) &&
                            (
                                (searchResultViewModel.count.value == null) ||
                                (newState != searchResultViewModel.count.value)
                            )
                    )
                )
            ) {
                // 保存されたモードと異なる状態ではFragmentを閉じない
                return
            }
            // Reached for every collapse except the early return above, including UI types other
            // than DEFAULT and SEARCH_RESULT.
            fragment.finish()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Acts only on downward movement below full expansion. For example, 0.5 then 0.3 records
        // COLLAPSED, and 0.1 then -0.2 records COLLAPSED_SUB; the first call and any rise are
        // skipped.
        if (
            slideOffset < 1.0f &&
            lastSlideOffset != Float.MIN_VALUE &&
            slideOffset - lastSlideOffset < 0.0f
        ) {
            fragment.hideSoftwareKeyboard()
            if (!finishOnHide) {
                if (slideOffset < 0.0f) {
                    applyPeekHeight(CommonBottomSheetBehavior.STATE_COLLAPSED_SUB)
                } else {
                    applyPeekHeight(CommonBottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }
    
        // Stored on every call, even when the block above did nothing.
        lastSlideOffset = slideOffset
    }
    
    fun setFinishOnHide(finishOnHide: Boolean) {
        this@SearchBottomSheetPresenter.finishOnHide = finishOnHide
    }
}
