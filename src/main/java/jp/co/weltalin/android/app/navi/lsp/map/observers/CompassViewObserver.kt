/*
 * Places a fully transparent button over the map's compass and keeps the compass image, margins
 * and enabled state, and the button's clickability, in step with activity-scoped view models.
 * onMapReady enables the compass, subscribes to the zoom (which carries CompassViewMargin values),
 * compassIcon, locationMode and scale LiveData with the loader as lifecycle owner, and adds the
 * button to the map view at top-right. The fields locationMode and scale are shared by two
 * handlers: the button takes touches only while scale is 1 and the mode is tracking. A click is
 * passed on only if the last mode was COMPASS or DEFAULT, and then sets size in MapUiViewModel2 to
 * 0.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.compass.getCompass
import app.mapui.CompassViewMargin
import jp.co.weltalin.android.app.navi.lsp.location.LocationMode
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener
import app.viewmodel.MapUiViewModel2

class CompassViewObserver(loader: MapLoader) : LoaderListener(loader) {
    /**
     * Last margins received, applied both to the compass plugin and to the button's layout params
     * so the button stays over the compass.
     */
    private var topMargin = 0
    private var rightMargin = 0

    /**
     * Resolved on first use from the loader's activity, so it is shared with other users of that
     * activity; throws IllegalStateException if the loader or its activity is null at that point.
     */
    private val mapUiViewModel: MapUiViewModel by lazy {
        (this.loader?.activity ?: throw IllegalStateException("Must has a activity")).let {
            ViewModelProviders.of(it).get(MapUiViewModel::class.java)
        }
    }

    private val mapUiEvent by lazy {
        (this.loader?.activity ?: throw IllegalStateException("Must has a activity")).let {
            ViewModelProviders.of(it).get(MapUiViewModel2::class.java)
        }
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        loader?.mapView?.getCompass()?.enabled = true

        mapUiViewModel.zoom.observe(loader!!) {
            onCompassDataChanged(it)
        }

        mapUiViewModel.compassIcon.observe(loader!!) {
            onCompassIconChanged(it)
        }

        // First use of clickView and clickViewParams, so the button is created here; the top-right
        // gravity plus the same margins as the compass line it up with it.
        loader?.mapView?.addView(clickView, clickViewParams)

        (loader?.activity
            ?: throw IllegalStateException("Must has a activity")).let {
            ViewModelProviders.of(it)[LocationViewModel::class.java].locationMode.observe(
                loader!!
            ) {
                onLocationModeChanged(it)
            }
            mapUiViewModel.scale.observe(loader!!) {
                // A null scale counts as 1, which leaves the compass enabled.
                setCompassScale(it ?: 1F)
            }
        }
    }

    override fun onDestroy() {
    }

    private var locationMode: LocationMode? = null

    private fun onLocationModeChanged(mode: LocationMode?) {
        // Null modes are ignored and the previous state is kept.
        mode ?: return
        updateLocationMode(mode)

        // Two separate gates: isClickable (tracking and scale 1) decides whether the button takes
        // touches at all, and this flag decides whether a taken click reaches
        // onCompassButtonClick; e.g. a tracking mode other than COMPASS or DEFAULT lets the button
        // swallow the tap without acting.
        clickView.setClickEnabled(mode == LocationMode.COMPASS || mode == LocationMode.DEFAULT)
    }

    private fun updateLocationMode(value: LocationMode?) {
        if (locationMode == value) {
            return
        }
        locationMode = value
        clickView.isClickable = (locationMode?.isTracking() == true && scale == 1f)
    }

    private fun onCompassDataChanged(value: CompassViewMargin?) {
        value ?: return
        topMargin = value.top
        rightMargin = value.right
        updateMargins()
    }

    private fun onCompassIconChanged(value: Int?) {
        value?.let {
            // The same resource feeds the compass and the WRAP_CONTENT button, so the button
            // matches the compass size; the !! operators throw if the activity is null or the
            // drawable cannot be loaded.
            loader?.mapView?.getCompass()?.image =
                ContextCompat.getDrawable(
                    loader?.activity!!,
                    it
                )!!
            clickView.setImageResource(value)
        }
    }

    /**
     * Starts at 1, so a first scale of 1 returns early and keeps the state set in onMapReady.
     */
    private var scale = 1F

    private fun setCompassScale(value: Float) {
        if (this.scale == value) {
            return
        }
        this.scale = value
        // Example: scale 0.5 disables the compass and the button; going back to 1 in a tracking
        // mode turns both on again.
        val isEnable = value == 1F && locationMode?.isTracking() == true

        clickView.isClickable = isEnable
        loader?.mapView?.getCompass()?.enabled = value == 1f
    }

    private fun updateMargins() {
        loader?.mapView?.getCompass()?.let {
            it.marginLeft = 0F
            it.marginTop = topMargin.toFloat()
            it.marginRight = rightMargin.toFloat()
            it.marginBottom = 0F
        }
        // Relayout is requested only when a margin really changed.
        if (clickViewParams.topMargin != topMargin || clickViewParams.rightMargin != rightMargin) {
            clickViewParams.topMargin = topMargin
            clickViewParams.rightMargin = rightMargin
            clickView.requestLayout()
        }
    }

    // コンパスボタンをクリックした際に呼び出す
    private fun onCompassButtonClick() {
        mapUiEvent.size.value = 0
    }

    private val clickView by lazy {
        CompassButton(loader?.activity!!) { onCompassButtonClick() }
    }

    private val clickViewParams by lazy {
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.TOP or Gravity.RIGHT
        }
    }


    private class CompassButton(context: Context, private val onClickListener: () -> Unit) : ImageView(context), View.OnClickListener {

        // コンパスボタン自体はクリック無効。
        private var clickEnabled = false

        init {
            // Alpha 0 hides the button but it still receives clicks over the compass.
            alpha = 0F
            setOnClickListener(this)
        }

        fun setClickEnabled(enabled: Boolean) {
            clickEnabled = enabled
        }

        override fun onClick(v: View?) {
            if (!clickEnabled)
                return
            onClickListener()
        }
    }
}
