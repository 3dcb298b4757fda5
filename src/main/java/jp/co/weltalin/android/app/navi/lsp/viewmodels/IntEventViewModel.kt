/*
 * Exposes a SingleLiveEvent that publishes integer values to observers of this ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent

class IntEventViewModel : ViewModel() {
    val intEvents = SingleLiveEvent<Int>()
}
