package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import event.SingleLiveEvent
import app.result.JamMarkerClickEvent

class MessageEventViewModel : ViewModel() {
    val messageEvents = SingleLiveEvent<JamMarkerClickEvent>()
}
