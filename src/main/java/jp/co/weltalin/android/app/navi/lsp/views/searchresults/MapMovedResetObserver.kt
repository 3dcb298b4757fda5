/*
 * Posts false for every emission, null included, whatever the value, resetting a boolean flag.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData

internal class MapMovedResetObserver(
    private val target: MediatorLiveData<Boolean>
) : Function1<Boolean?, Unit> {
    override operator fun invoke(value: Boolean?) {
        target.postValue(false)
    }
}
