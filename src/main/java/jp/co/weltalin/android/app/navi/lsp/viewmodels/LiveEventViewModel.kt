package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import event.SingleLiveEvent
import app.result.FavoriteResult

class LiveEventViewModel : ViewModel() {
    val events = SingleLiveEvent<FavoriteResult>()
}
