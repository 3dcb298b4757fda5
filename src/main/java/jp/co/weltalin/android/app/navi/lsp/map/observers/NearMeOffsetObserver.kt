/*
 * Pushes each MapUiOffset into the map layout and places the near-me container just above the
 * bottom offset.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R

import app.mapui.MapUiOffset

class NearMeOffsetObserver(
        private val mapViewLayout: MapViewLayout,
        private val nearMeContainer: FrameLayout,
        private val resources: Resources
) : Observer<MapUiOffset?> {

    override fun onChanged(l: MapUiOffset?) {
        l ?: return
        mapViewLayout.setUiOffset(
                l.top,
                l.bottom,
                l.sBtnRight,
                l.tBtnTop,
                l.sBtnBottom,
                l.dButtonTop,
                l.dButtonSize
        )

        val margin = nearMeContainer.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom margin is the offset bottom minus the near-me card height: bottom 300px with
        // height 120px gives 180px, and a bottom below the height gives a negative margin.
        val nearmeMyCarNaviBottom = l.bottom - resources.getDimensionPixelOffset(R.dimen.top_card_nearme_height)
        margin.setMargins(0, 0, 0, nearmeMyCarNaviBottom)
    }
}
