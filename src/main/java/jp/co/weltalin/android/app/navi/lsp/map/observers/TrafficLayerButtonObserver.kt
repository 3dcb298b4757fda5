/*
 * Mirrors the traffic layer setting onto a button's activated state.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import traffic.TrafficLayerViewModel

class TrafficLayerButtonObserver(
        lifecycleOwner: LifecycleOwner,
        activity: FragmentActivity,
        private val button: ImageView
) : Observer<Boolean?> {
    /**
     * Registers itself on construction with the activity-scoped TrafficLayerViewModel, so every
     * fragment of that activity shares the same setting.
     */
    init {
        val settingViewModel = ViewModelProviders.of(activity).get(TrafficLayerViewModel::class.java)
        settingViewModel.trafficLayerSetting.observe(lifecycleOwner, this)

    }

    /**
     * Null leaves the button's current state.
     */
    override fun onChanged(isVisibleTrafficLayer: Boolean?) {
        isVisibleTrafficLayer?.let {
            button.isActivated = isVisibleTrafficLayer
        }
    }
}
