/*
 * Reacts to each non-null event from the anti-crime view model by finding the coordinates for the
 * selected position, moving the map there, and then opening the anti-crime layer with the week
 * filter. It registers itself in init against the fragment's view lifecycle, so it has to be built
 * after the fragment's view exists.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class AntiCrimeWeekLayerObserver(
    private val viewModel: ForYouAntiCrimeViewModel,
    private val fragment: ForYouAntiCrimeFragment,
    private val forYouAntiCrimeMapMoveFacade: ForYouAntiCrimeMapMoveFacade
) : Observer<Int?> {
    init {
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }

    override fun onChanged(value: Int?) {
        if (value == null) return
        // Nothing happens when no position is selected or the view model has no coordinates for
        // it.
        getSelectedIndex()?.let {
            viewModel.getCrimeCoordinates(it)
                ?.let { coordinates ->
                    forYouAntiCrimeMapMoveFacade.moveTo(coordinates, ::openWeekLayer)
                }
        }
    }

    fun getSelectedIndex(): Int? {
        return viewModel.currentPosition.value

    }

    fun openWeekLayer() {
        MapAntiCrimeLayerFragment.openWithFilterOption(
            fragment.requireActivity() as MainActivity,
            MapAntiCrimeLayerFragment.FilterOption.WEEK
        )
    }
}
