/*
 * Uses a second Boolean source as another trigger for the map UI visibility check.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MutableLiveData

/**
 * 地図UI表示・非表示切り替えReactive実装（Boolean）
 */
class ShouldShowMapUiSecondBooleanObserver(
    private val target: MutableLiveData<Boolean>,
    private val show: () -> Boolean
) : (Boolean?) -> Unit {
    override fun invoke(any: Boolean?) {
        // The incoming value, even null, is ignored; show is asked again at each call.
        this.target.value = show()
    }
}
