/*
 * Opens each scheme event from a shared view model by passing its scheme and parameter to
 * SchemePresenter. Observation starts after onMapReady and is removed in onDestroy.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import schemeevent.SchemeEvent
import scheme.SchemeViewModel
import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.app.navi.lsp.intent.SchemePresenter
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

class SchemeRequestListener(loader: MapLoader, private val lifecycleOwner: LifecycleOwner) : LoaderListener(loader), Observer<SchemeEvent?> {

    private val viewModel: SchemeViewModel by lazy {
        ViewModelProviders.of(this.loader?.activity ?: throw IllegalStateException("Must has a activity")).get(SchemeViewModel::class.java)
    }

    override fun onDestroy() {
        viewModel.schemeEvent.removeObserver(this)
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        viewModel.schemeEvent.observe(lifecycleOwner, this)
    }

    override fun onChanged(schemeEvent: SchemeEvent?) {
        if (schemeEvent == null) {
            return
        }
        val schemeEventData = viewModel.schemeEvent
        // Clearing the value stops the same event from being handled again. The null it dispatches
        // is dropped by the check above.
        schemeEventData.value = null
        // The cast throws if the loader is gone or its activity is not a MainActivity. The
        // presenter is constructed and not kept here.
        SchemePresenter(loader?.activity as MainActivity, schemeEvent.scheme, schemeEvent.parameter)
    }
}
