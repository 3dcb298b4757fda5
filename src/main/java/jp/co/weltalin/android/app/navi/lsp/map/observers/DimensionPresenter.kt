/*
 * Sets the visibility and end margin of dimension_image inside a MapViewLayout from the map pitch
 * and the UI type in MapUiViewModel. Map position changes pass the new position to
 * updateDimension. UI type changes pass null, which only hides the image in NAVIGATION or
 * ROUTE_OVERVIEW and otherwise leaves it as it is until the next position arrives.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.maps.mapcore.MapPosition
import mapposition.MapPositionViewModel

class DimensionPresenter(
    activity: FragmentActivity,
    lifecycleOwner: LifecycleOwner,
    private val mapViewLayout: MapViewLayout
) {

    private val mapUiViewModel by lazy {
        ViewModelProviders.of(activity)[MapUiViewModel::class.java]
    }

    init {
        ViewModelProviders.of(activity).get(MapPositionViewModel::class.java).mapPosition.observe(lifecycleOwner) {
            updateDimension(it)
        }
        ViewModelProviders.of(activity)[MapUiViewModel::class.java].getUiType().observe(lifecycleOwner) {
            // No position is at hand here, so pitch-based updates wait for the next map position.
            updateDimension(null)
        }
    }

    private fun updateDimension(position: MapPosition? ) {
        // In these two UI types the image is hidden whatever the pitch.
        if (mapUiViewModel.getUiType().value == MapUiType.NAVIGATION || mapUiViewModel.getUiType().value == MapUiType.ROUTE_OVERVIEW) {
            (mapViewLayout.findViewById<View>(R.id.dimension_image) as ImageView).apply {
                visibility = View.GONE
            }
            return
        }
        if (position == null) {
            return
        }
        (mapViewLayout.findViewById<View>(R.id.dimension_image) as ImageView).apply {
            // A tilted map (pitch above 0) shows the image; flat in ROUTE_DETAIL keeps its space
            // with INVISIBLE, and any other type removes it with GONE.
            visibility = if (position.pitch > 0) {
                View.VISIBLE
            } else if (mapUiViewModel.getUiType().value == MapUiType.ROUTE_DETAIL) {
                View.INVISIBLE
            } else {
                View.GONE
            }
        }
        ((mapViewLayout.findViewById<View>(R.id.dimension_image) as ImageView).layoutParams as LinearLayout.LayoutParams).apply {
            // In ROUTE_MEDIUM or ROUTE_DIRECT_DETAIL, with side_image visible, the end margin is
            // minus base_elevation in pixels; in every other case it is reset to 0.
            marginEnd = if ((mapUiViewModel.getUiType().value == MapUiType.ROUTE_MEDIUM || mapUiViewModel.getUiType().value == MapUiType.ROUTE_DIRECT_DETAIL)
                && ((mapViewLayout.findViewById<View>(R.id.side_image) as ImageView).visibility == View.VISIBLE)) {
                -mapViewLayout.resources.getDimensionPixelSize(jp.co.weltalin.android.apps.map.R.dimen.base_elevation)
            } else 0
        }.let {
            (mapViewLayout.findViewById<View>(R.id.dimension_image) as ImageView).layoutParams = it
        }
    }
}
