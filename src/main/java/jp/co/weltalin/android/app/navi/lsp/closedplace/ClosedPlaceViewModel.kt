/*
 * Exposes the Boolean check result to observers as a SingleLiveEvent.
 */
package jp.co.weltalin.android.app.navi.lsp.closedplace

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent

/**
 * 閉業施設のViewModel
 */
class ClosedPlaceViewModel : ViewModel() {
    val checkResult = SingleLiveEvent<Boolean>()
}
