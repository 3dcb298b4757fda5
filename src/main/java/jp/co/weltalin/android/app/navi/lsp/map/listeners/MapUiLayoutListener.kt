package jp.co.weltalin.android.app.navi.lsp.map.listeners

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.map.compass.CompassPositionCalculator
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.ui.MapUiParamsFactory
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.FullVisibleOnlyLayout
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout

/**
 * Listener for MapViewLayout which triggers on layout changes.
 *
 * This class is responsible to set ui related attributes of map controls
 */
internal class MapUiLayoutListener(context: Context, private val mapUiViewModel: MapUiViewModel) : MapViewLayout.LayoutListener {
    private val jamLayoutHelper = CompassPositionCalculator(context)
    private val mapUiHelper = MapUiParamsFactory(context)

    /**
     * Sets the margin and requests layout only when the value changes; this runs inside onLayout,
     * so an unconditional requestLayout would start another layout pass on every pass.
     */
    private fun updateTopMargin(layout: MapViewLayout, type: MapUiType?) {
        val topMargin = type?.let { mapUiHelper.getMapLayoutParams(it).top } ?: 0
        layout.findViewById<FullVisibleOnlyLayout>(R.id.ca)!!.also {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin
                it.requestLayout()
            }
        }
    }

    override fun onLayout(
        layout: MapViewLayout,
        changed: Boolean,
        left: Int, top: Int, right: Int, bottom: Int
    ) {
        updateTopMargin(layout, mapUiViewModel.getUiType().value)
        // Throws if uiType has no value yet, although updateTopMargin above accepts null.
        val uiType = mapUiViewModel.getUiType().value!!
        val compassMargin =
            jamLayoutHelper.calculateCompassPosition(layout, uiType)
        // The zoom value receives the compass position calculated for the current layout and
        // uiType.
        mapUiViewModel.zoom.value = compassMargin
        // marginStart receives the current height of view j4.
        mapUiViewModel.marginStart.value = layout.findViewById<ConstraintLayout>(R.id.j4)!!.height
    }
}
