/*
 * Shows the congestion time label and keeps a traffic update scheduler running while the label is
 * shown. The init block follows the map style, the map UI type and the traffic layer setting.
 * Style and UI changes recompute visibility and margin, and the setting starts or stops the
 * scheduler. The scheduler reports minutes through onVicsUpdate, which formats them into the
 * label, or shows an off text while traffic is hidden. The scheduler, the visible flag and the
 * last time text live in the companion object, so every instance shares them.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import mapstyle.MapStyleViewModel
import java.util.Locale
import jp.co.weltalin.android.app.carnavi.map.traffics.VicsUpdateScheduler
import jp.co.weltalin.android.app.carnavi.map.traffics.VicsUpdateScheduler.VicsUpdateListener
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import traffic.TrafficLayerViewModel

class JamTimePresenter(
    lifecycleOwner: LifecycleOwner,
    private val activity: FragmentActivity,
    private val timeView: TextView
) : Observer<Boolean?>, VicsUpdateListener {

    private val mapStyleViewModel: MapStyleViewModel by lazy {
        ViewModelProviders.of(activity).get(MapStyleViewModel::class.java)
    }
    private val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    /**
     * Traffic styles use their own start margin. The layout params are assigned back so the view
     * applies the change.
     */
    private fun updateTimeMargin(isSpecialStyle: Boolean) {
        (timeView.layoutParams as ViewGroup.MarginLayoutParams).run {
            marginStart = if (isSpecialStyle) {
                activity.resources.getDimensionPixelSize(R.dimen.traffic_time_margin_start)
            } else {
                activity.resources.getDimensionPixelSize(R.dimen.jam_time_margin_start)
            }
            timeView.layoutParams = this
        }
    }

    private fun shouldShowJam(): Boolean {
        val currentMapStyle = mapStyleViewModel.mapStyle.value ?: MapStyles.LIGHT_MODE
        val currentMapUiType = mapUiViewModel.getUiType().value

        // Traffic styles always show the label. Otherwise the label appears only on the route
        // summary, and never on the photo overlay, photo mansion or railway styles. A missing
        // style counts as light mode.
        return isSpecialStyle() || (currentMapStyle != MapStyles.PHOTO_OVERLAY && currentMapStyle != MapStyles.THEME_PHOTO_MANSION && currentMapStyle != MapStyles.RAILWAY && currentMapUiType == MapUiType.ROUTE_SUMMARY)
    }

    private fun isSpecialStyle(): Boolean {
        val currentMapStyle = mapStyleViewModel.mapStyle.value ?: MapStyles.LIGHT_MODE
        return currentMapStyle == MapStyles.TRAFFIC || currentMapStyle == MapStyles.TRAFFIC_SEARCH
    }

    private fun refreshVisibility() {
        if (shouldShowJam()) {
            timeView.visibility = View.VISIBLE
            // Stopping the previous scheduler before replacing it leaves one held scheduler. Each
            // show creates and starts a fresh one.
            trafficLayer?.stop()
            // The activity must be a MainActivity for this cast to succeed.
            trafficLayer = VicsUpdateScheduler((activity as MainActivity).applicationContext, this)
            trafficLayer!!.start()
        } else {
            timeView.visibility = View.GONE
        }
        updateTimeMargin(isSpecialStyle())
    }

    override fun onChanged(isVisibleTrafficLayer: Boolean?) {
        if (isVisibleTrafficLayer == null) return
        trafficVisible = isVisibleTrafficLayer
        if (isVisibleTrafficLayer) {
            trafficLayer?.start()
        } else {
            trafficLayer?.stop()
            // Redraws with the stored time. Because trafficVisible is now false, this writes the
            // off text.
            updateTimeText(lastTimeText)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateTimeText(timeText: String) {
        val mainActivity = activity as MainActivity
        if (trafficVisible) {
            // Example: the title, a space, "09:05", then the suffix.
            timeView.text = mainActivity.resources.getString(R.string.jam_time_title) + " " + timeText + mainActivity.resources.getString(R.string.jam_time_suffix)
        } else {
            timeView.text = mainActivity.resources.getString(R.string.jam_off_text)
        }
    }

    override fun onVicsUpdate(timeMinute: Int) {
        // Negative minutes keep the last text, which starts as "--:--".
        if (timeMinute >= 0) {
            // Example: 545 minutes gives "09:05".
            lastTimeText = String.format(Locale.ENGLISH, "%02d:%02d", timeMinute / 60, timeMinute % 60)
        }
        updateTimeText(lastTimeText)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var trafficLayer: VicsUpdateScheduler? = null
        private var trafficVisible = true
        private var lastTimeText = "--:--"
    }

    init {
        mapStyleViewModel.mapStyle.observe(lifecycleOwner) { refreshVisibility() }
        mapUiViewModel.getUiType().observe(lifecycleOwner) { refreshVisibility() }
        // The presenter itself observes this setting through onChanged.
        ViewModelProviders.of(activity).get(TrafficLayerViewModel::class.java).trafficLayerSetting.observe(lifecycleOwner,  this)
    }
}
