/*
 * Exposes one SingleLiveEvent of Boolean values, with no logic.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.ViewModel

import livedata.SingleLiveEvent

class RouteFlagViewModel : ViewModel() {

    val flags: SingleLiveEvent<Boolean> = SingleLiveEvent()

}
