/*
 * Mirrors the view model's flag onto the rain layer button's activated state. The observer
 * subscribes itself in init, so constructing it is enough, and the subscription follows the given
 * lifecycle owner.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel

class RainLayerButtonObserver(
    lifecycleOwner: LifecycleOwner,
    activity: FragmentActivity,
    private val rainLayerButton: ImageView
) :
    Observer<Boolean?> {

    init {
        // Scoping to the activity gives the same MapUiViewModel instance to every caller using
        // that activity.
        val viewModel = ViewModelProviders.of(activity).get(
            MapUiViewModel::class.java
        )
        viewModel.flag.observe(lifecycleOwner, this)
    }

    override fun onChanged(isVisibleRainLayer: Boolean?) {
        // 初期状態のnullはオブザーブしない
        if (isVisibleRainLayer != null) {
            rainLayerButton.setActivated(isVisibleRainLayer)
        }
    }
}
