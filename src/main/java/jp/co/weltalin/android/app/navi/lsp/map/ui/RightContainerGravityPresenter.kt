/*
 * Aligns the two right-side button containers by map UI type: END during ROUTE_DETAIL, otherwise
 * CENTER_HORIZONTAL. It applies the alignment once at construction and again on each UI type
 * change from the activity-scoped MapUiViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.view.Gravity
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel

class RightContainerGravityPresenter(
    lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    private val rightContainer: LinearLayout,
    private val topRightButtons: LinearLayout
) {

    private val mapUiViewModel by lazy {
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    private fun updateGravity() {
        // A null UI type falls through to CENTER_HORIZONTAL.
        val gravity =
            if (mapUiViewModel.getUiType().value == MapUiType.ROUTE_DETAIL) Gravity.END else Gravity.CENTER_HORIZONTAL
        rightContainer.gravity = gravity
        topRightButtons.gravity = gravity
    }

    init {
        // Applied immediately so the alignment is right before the first LiveData delivery.
        updateGravity()
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java).getUiType()
            .observe(lifecycleOwner, Observer { updateGravity() })
    }
}
