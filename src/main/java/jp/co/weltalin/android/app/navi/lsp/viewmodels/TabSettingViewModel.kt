package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TabSettingKey

/**
 * The tab settings screen: whether the previous tabs are dropped on the next launch.
 */
class TabSettingViewModel : ViewModel() {
    val autoDeleteOldTab = StorageLiveData(TabSettingKey.AUTO_DELETE_OLD_TAB)
}
