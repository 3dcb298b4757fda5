/*
 * Implements FullScreenSwitcher.Callback by setting TopCardViewModel's mode and driving a
 * MapViewLayoutAnimator. Full screen sets mode 5 and hides the layout, and normal screen sets or
 * keeps mode 6 and shows the layout with a top-card height. Each state has an animated and a
 * non-animated variant, and the non-animated ones also reset count to 0. Both heights are read
 * from dimension resources once, when the callback is constructed.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import androidx.annotation.DimenRes
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.app.navi.lsp.map.FullScreenSwitcher
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R

internal class FullScreenSwitcherCallback(
    private val activity: FragmentActivity,
    private val mapViewLayout: MapViewLayout,
    private val mapUiViewModel: MapUiViewModel,
    private val topCardViewModel: TopCardViewModel,
    private val mapUiType: MapUiType,
) : FullScreenSwitcher.Callback {

    private fun getDimenPixelSize(
        @DimenRes id: Int
    ) = mapViewLayout.resources.getDimensionPixelSize(id)

    /**
     * The top_card_height_when_default terms cancel, leaving near_me_bottom_margin +
     * top_card_nearme_height; for example, 100 + -(100 - 16) + 40 = 56 px.
     */
    private val fullScreenTopCardHeight =
        getDimenPixelSize(R.dimen.top_card_height_when_default) +
                -(
                getDimenPixelSize(R.dimen.top_card_height_when_default) -
                    getDimenPixelSize(R.dimen.near_me_bottom_margin)
                ) + getDimenPixelSize(R.dimen.top_card_nearme_height)

    private val defaultTopCardHeight =
        getDimenPixelSize(R.dimen.top_card_height_when_default)

    /**
     * Built once per callback with the fixed mapUiType passed in at construction.
     */
    private val layoutAnimator = MapViewLayoutAnimator(activity, mapUiType)

    override fun onFullScreenWithoutAnimation() {
        topCardViewModel.count.value = 0
        topCardViewModel.mode.value = 5
        layoutAnimator.hide(mapViewLayout, animation = false)
    }

    override fun onNormalScreenWithoutAnimation() {
        // Mode 5 is turned into 6 only in the DEFAULT UI type, so in any other type a mode-5 card
        // gets defaultTopCardHeight below.
        if (MapUiType.DEFAULT == mapUiViewModel.getUiType().value) {
            if (topCardViewModel.isModeFive()) {
                topCardViewModel.mode.value = 6
            }
        }
        topCardViewModel.count.value = 0
        val topCardHeight =
            if (topCardViewModel.isModeSix()) {
                fullScreenTopCardHeight
            } else {
                defaultTopCardHeight
            }
        layoutAnimator.show(mapViewLayout, topCardHeight, animation = false) { }
    }

    /**
     * Sets mode 6 first, so the animated path always uses fullScreenTopCardHeight, while the
     * non-animated path chooses the height by mode.
     */
    override fun onNormalScreen() {
        topCardViewModel.mode.value = 6
        layoutAnimator.show(mapViewLayout, fullScreenTopCardHeight, animation = true) { }
    }

    override fun onFullScreen() {
        topCardViewModel.mode.value = 5
        layoutAnimator.hide(mapViewLayout, animation = true)
    }
}
