/*
 * Exposes a SingleLiveEvent that publishes JamMarkerClickEvent values to observers of this
 * ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import app.result.JamMarkerClickEvent

class MessageEventViewModel : ViewModel() {
    val messageEvents = SingleLiveEvent<JamMarkerClickEvent>()
}
