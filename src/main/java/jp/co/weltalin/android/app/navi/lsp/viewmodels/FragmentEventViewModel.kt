/*
 * Exposes a SingleLiveEvent through which Fragment instances are published to observers of this
 * ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent

class FragmentEventViewModel : ViewModel() {
    val fragmentEvents = SingleLiveEvent<Fragment>()
}
