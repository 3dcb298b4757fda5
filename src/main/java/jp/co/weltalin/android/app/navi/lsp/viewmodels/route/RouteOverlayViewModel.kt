/*
 * Exposes one SingleLiveEvent carrying DefaultArgsMarker values, with no further logic.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.ViewModel

import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.map.route.DefaultArgsMarker

class RouteOverlayViewModel : ViewModel() {

    val overlays: SingleLiveEvent<DefaultArgsMarker> = SingleLiveEvent()

}
