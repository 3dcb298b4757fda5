/*
 * Holds a tooltip step number as a SingleLiveEvent that callers post to and observe.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip

import androidx.lifecycle.ViewModel

import livedata.SingleLiveEvent

class ToolTipStepViewModel : ViewModel() {
    private val _step = SingleLiveEvent<Int>()

    val step: SingleLiveEvent<Int> = _step
}
