/*
 * Shows the attribution dialog each time the map UI view model emits a non-null view, and closes
 * its dialogs when the lifecycle stops. The presenter joins the loader's lifecycle and starts
 * observing when the map is ready, and leaves that lifecycle in onDestroy. The dialog is built
 * lazily on first show or dismiss.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.app.navi.lsp.map.AttributionDialog
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener
import app.viewmodel.MapUiViewModel2


class MapAttributionPresenter(loader: MapLoader) : LoaderListener(loader), DefaultLifecycleObserver, Observer<View?> {
    /**
     * The cast throws a ClassCastException if the loader's activity is not a MainActivity.
     */
    private val dialog: AttributionDialog by lazy { AttributionDialog(loader.activity as MainActivity) }

    // Lifecycle callback: closes any open attribution dialogs.
    override fun onStop(owner: LifecycleOwner) {
        dialog.dismissDialogs()
    }

    override fun onDestroy() {
        loader?.lifecycle?.removeObserver(this)
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        loader?.lifecycle?.addObserver(this)
        (loader?.activity?.let { activity ->
            ViewModelProviders.of(activity).get(MapUiViewModel2::class.java)
        } ?: throw IllegalStateException("Must has a activity")).view.observe(loader!!, this)
    }

    override fun onChanged(view: View?) {
        // Null emissions are ignored, and the emitted view itself is not passed to the dialog.
        view?.let { dialog.showDialog() }
    }
}
