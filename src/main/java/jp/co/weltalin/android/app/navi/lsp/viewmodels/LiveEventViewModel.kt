/*
 * Exposes a SingleLiveEvent that publishes FavoriteResult values to observers of this ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import app.result.FavoriteResult

class LiveEventViewModel : ViewModel() {
    val events = SingleLiveEvent<FavoriteResult>()
}
