/*
 * Exposes a holder for RouteProgressTracker values that starts empty.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.route

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteProgressTracker

class RouteMatcherResultViewModel : ViewModel() {

    /**
     * Built lazily, so the holder is created on first access.
     */
    val data: MutableLiveData<RouteProgressTracker> by lazy {
        MutableLiveData<RouteProgressTracker>()
    }

}
