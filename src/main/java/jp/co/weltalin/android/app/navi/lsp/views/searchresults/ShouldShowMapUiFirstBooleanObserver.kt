/*
 * Uses any Boolean change as a trigger to recompute map UI visibility.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData

/**
 * 地図UI表示・非表示切り替えReactive実装（Boolean）
 */
class ShouldShowMapUiFirstBooleanObserver(
    private val target: MutableLiveData<Boolean>,
    private val show: () -> Boolean
) : (Boolean?) -> Unit {
    override fun invoke(any: Boolean?) {
        // The incoming value, even null, is ignored; show is asked again at each call.
        this.target.value = show()
    }
}
