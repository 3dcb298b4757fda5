/*
 * Clears every checked chip in a ChipGroup whenever the activity-scoped PoiActionViewModel posts a
 * null action info. It registers itself in init, bound to the given lifecycle owner, so building
 * it is enough to start observing. Non-null values are ignored.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.chip.ChipGroup
import jp.co.weltalin.android.app.navi.lsp.search.PoiActionInfo
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiActionViewModel

class FilterChipObserver(
    lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    private val chipGroup: ChipGroup
): Observer<PoiActionInfo?> {

    init {
        ViewModelProviders.of(activity).get(PoiActionViewModel::class.java)
            .actionInfo.observe(lifecycleOwner, this)
    }

    override fun onChanged(actionInfo: PoiActionInfo?) {
        if (actionInfo == null) {
            chipGroup.clearCheck()
        }
    }

}
