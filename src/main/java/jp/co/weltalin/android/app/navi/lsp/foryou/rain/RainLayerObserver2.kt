/*
 * Opens the map rain layer, after logging a click, whenever the rain view model's event emits a
 * non-null value. Constructing it registers it on the fragment's view lifecycle owner, so it must
 * be created once the view exists.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.rain

import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class RainLayerObserver2(
    private val fragment: ForYouRainFragment, viewModel: ForYouRainViewModel
) : Observer<Int?> {

    init {
        viewModel.event.observe(fragment.viewLifecycleOwner, this)
    }

    override fun onChanged(t: Int?) {
        t?: return

        // Does nothing when the fragment is detached or hosted by an activity other than
        // MainActivity.
        val activity = (fragment.activity as? MainActivity)?: return
        CustomLoggerManager.getMapTopCustomLogger(activity).logClick("foryou", "rain", 0)
        MapRainLayerFragment.open(activity, MapRainLayerFragment.From.TOP_FORYOU)
    }
}
