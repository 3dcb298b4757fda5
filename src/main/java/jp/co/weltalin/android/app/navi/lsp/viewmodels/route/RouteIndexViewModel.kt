/*
 * Exposes one SingleLiveEvent carrying lists of integer indices, with no logic.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.ViewModel

import livedata.SingleLiveEvent

class RouteIndexViewModel : ViewModel() {

    val indices: SingleLiveEvent<List<Int>> = SingleLiveEvent()

}
