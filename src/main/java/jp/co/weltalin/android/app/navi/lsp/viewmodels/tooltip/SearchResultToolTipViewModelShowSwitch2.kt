/*
 * Each call builds a new StorageFlagLiveData keyed by PoiSearchTooltip.STEP with arguments 0 and
 * 1.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.PoiSearchTooltip
import jp.co.weltalin.android.app.navi.lsp.livedata.StorageFlagLiveData

object SearchResultToolTipViewModelShowSwitch2 : () -> StorageFlagLiveData<Int> {
    override fun invoke(): StorageFlagLiveData<Int> =
        StorageFlagLiveData<Int>(PoiSearchTooltip.STEP, 0, 1).also {
            // refreshFromStorage runs before the instance is returned, so the caller never
            // receives it unrefreshed.
            it.refreshFromStorage()
        }
}
