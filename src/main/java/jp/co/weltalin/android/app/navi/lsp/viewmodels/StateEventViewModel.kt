/*
 * Exposes a SingleLiveEvent that publishes LoginResult values, imported under the alias
 * LoginResult2, to observers.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import app.result.LoginResult as LoginResult2

class StateEventViewModel : ViewModel() {
    val stateEvents = SingleLiveEvent<LoginResult2>()
}
