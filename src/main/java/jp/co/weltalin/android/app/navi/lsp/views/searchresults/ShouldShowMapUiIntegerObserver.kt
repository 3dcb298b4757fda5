/*
 * Uses any Int change as a trigger to recompute map UI visibility.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData

/**
 * 地図UI表示・非表示切り替えReactive実装（Integer）
 */
class ShouldShowMapUiIntegerObserver(
    private val target: MutableLiveData<Boolean>,
    private val show: () -> Boolean
) : (Int?) -> Unit {
    override fun invoke(any: Int?) {
        // The incoming value, even null, is ignored; show decides the result.
        this.target.value = show()
    }
}
