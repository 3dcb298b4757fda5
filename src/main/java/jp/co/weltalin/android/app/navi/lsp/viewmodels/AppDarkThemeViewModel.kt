package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AppDarkTheme

/**
 * ダークテーマの設定を扱うためのストア
 */
class AppDarkThemeViewModel : ViewModel() {
    /**
     * ダークテーマの状態
     */
    val darkThemeMode = StorageLiveData<Int>(AppDarkTheme.MODE)
}
