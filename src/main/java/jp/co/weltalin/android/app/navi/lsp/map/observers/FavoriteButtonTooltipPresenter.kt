/*
 * Shows or hides a floating favorite-button tooltip by following a tooltip step value and fragment
 * events, both held in activity-scoped ViewModels. Construction starts both observations. A step
 * of VISIBLE shows the tooltip and logs it. A step of GONE, or any non-null fragment event, hides
 * it and detaches the step observer, so this presenter ignores every later step value.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.FragmentEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip.ToolTipStepViewModel
import jp.co.weltalin.android.app.navi.lsp.views.FloatTooltip

class FavoriteButtonTooltipPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val fragment: BaseFragment,
    private val favButtonToolTipView: FloatTooltip,
    private val ult: PlaceDetailUlt,
) {
    /**
     * Both ViewModels are resolved from the activity on first use, which happens in init, so the
     * fragment must already be attached or requireActivity throws.
     */
    private val favButtonToolTipViewModel: ToolTipStepViewModel by lazy {
        ViewModelProvider(fragment.requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(ToolTipStepViewModel::class.java)
    }
    private val fragmentEventViewModel: FragmentEventViewModel by lazy {
        ViewModelProvider(fragment.requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(FragmentEventViewModel::class.java)
    }

    /**
     * Kept as a field so that removeObserver can detach this exact instance.
     */
    private val visibilityObserver = Observer<Int?> { onButtonVisibilityChanged(it) }

    init {
        favButtonToolTipViewModel.step.observe(lifecycleOwner, visibilityObserver)
        fragmentEventViewModel.fragmentEvents.observe(lifecycleOwner) { onFragmentChanged(it) }
    }

    private fun onButtonVisibilityChanged(visibility: Int?) {
        // Null is skipped, and any other value, such as INVISIBLE, changes nothing.
        when (visibility ?: return) {
            View.VISIBLE -> {
                favButtonToolTipView.visibility = visibility
                ult.logFavTip(fragment.customLoggerManager)
            }
            View.GONE -> {
                favButtonToolTipView.visibility = visibility
                favButtonToolTipViewModel.step.removeObserver(visibilityObserver)
            }
        }
    }

    private fun onFragmentChanged(fragment: Fragment?) {
        fragment ?: return
        favButtonToolTipView.visibility = View.GONE
        favButtonToolTipViewModel.step.removeObserver(visibilityObserver)
    }
}
