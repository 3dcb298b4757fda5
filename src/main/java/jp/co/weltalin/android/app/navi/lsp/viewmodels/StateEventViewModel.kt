package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import event.SingleLiveEvent
import app.result.LoginResult

class StateEventViewModel : ViewModel() {
    val stateEvents = SingleLiveEvent<LoginResult>()
}
