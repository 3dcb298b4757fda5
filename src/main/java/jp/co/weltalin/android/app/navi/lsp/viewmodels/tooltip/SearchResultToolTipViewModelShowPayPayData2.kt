/*
 * Each call builds a new StorageFlagLiveData keyed by PoiSearchTooltip.STEP with arguments 1 and
 * 100, and does not call refreshFromStorage on it.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.PoiSearchTooltip
import jp.co.weltalin.android.app.navi.lsp.livedata.StorageFlagLiveData

object SearchResultToolTipViewModelShowPayPayData2 : () -> StorageFlagLiveData<Int> {
    override fun invoke(): StorageFlagLiveData<Int> =
        StorageFlagLiveData(PoiSearchTooltip.STEP, 1, 100)
}
