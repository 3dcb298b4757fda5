/*
 * Turns each non-null map UI type into display, offset and scale values on the shared view model,
 * using one params factory built from the context. A null type leaves all three values as they
 * were.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.content.Context
import androidx.lifecycle.Observer
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.ui.MapUiParamsFactory
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel

class MapUiTypeContextObserver(context: Context, private val mapUiViewModel: MapUiViewModel) :
    Observer<MapUiType?> {

    private val paramsFactory = MapUiParamsFactory(context)

    override fun onChanged(type: MapUiType?) {
        if (type == null) {
            return
        }
        mapUiViewModel.display.setValue(paramsFactory.getVisibilityParams(type))
        mapUiViewModel.setOffset(paramsFactory.getMapLayoutParams(type), type)
        mapUiViewModel.scale.setValue(paramsFactory.getMapScale(type))
    }
}
