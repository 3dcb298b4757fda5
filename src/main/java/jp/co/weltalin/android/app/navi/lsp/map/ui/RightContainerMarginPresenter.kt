/*
 * Sets the right-hand container's end margin from the map UI type and keeps it in step by
 * observing that type's LiveData. Margins are applied once at construction from the current value
 * and again on every change. Dimensions are read lazily from resources on first use.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R

class RightContainerMarginPresenter(
    lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    private val rightContainer: FrameLayout
) {
    /**
     * Obtained from the activity's ViewModelProvider, which returns the same activity-scoped
     * instance that the init block observes.
     */
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    private val naviMargin by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.navi_right_container_margin)
    }

    private val defaultContainerMarginEnd by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.sight_button_margin_end)
    }

    private val routeSummaryMarginEnd by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.route_summary_margin_end)
    }

    private val routeDetailMarginEnd by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.route_detail_margin_end)
    }

    private val defaultSightButtonMarginBottom by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.sight_button_margin_end)
    }

    init {
        applyMargins()
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java).getUiType()
            .observe(lifecycleOwner, Observer { onMapUiTypeChanged(it) })
    }

    private fun onMapUiTypeChanged(uiType: MapUiType?) {
        applyMargins()
    }

    private fun applyMargins() {
        val mapUiType = mapUiViewModel.getUiType().value
        // A null type (no value yet) or any unlisted type falls back to sight_button_margin_end;
        // for example, NAVIGATION uses navi_right_container_margin.
        val marginEnd = when (mapUiType) {
            MapUiType.NAVIGATION -> naviMargin
            MapUiType.ROUTE_SUMMARY -> routeSummaryMarginEnd
            MapUiType.ROUTE_DETAIL -> routeDetailMarginEnd
            else -> defaultContainerMarginEnd
        }
        // コンテナに設定
        rightContainer.layoutParams = (rightContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.marginEnd = marginEnd
            bottomMargin = 0
        }
    }
}
