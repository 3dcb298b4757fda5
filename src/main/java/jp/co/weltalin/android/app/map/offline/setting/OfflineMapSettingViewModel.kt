/*
 * Holds the auto-download switch state and the back request for both setting fragments; click
 * handlers log to CustomLoggerManager, and writes go through AutoDownloadSettings.
 */
package jp.co.weltalin.android.app.map.offline.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId

class OfflineMapSettingViewModel : ViewModel() {

    /**
     * Seeded once from storage when the ViewModel is created; later changes to storage made
     * elsewhere do not refresh it.
     */
    val autoDownloadState = MutableLiveData(AutoDownloadSettings().isAutoDownloadEnabled())
    private val backEvent = SingleLiveEvent<Boolean>()

    // Back requests, emitted only when the value changes
    val distinctAutoDownloadState: LiveData<Boolean> = backEvent.distinctUntilChanged()

    private val autoDownloadSettings = AutoDownloadSettings()

    fun onBackClicked() {
        CustomLoggerManager.logClick(
            MainApplication.getInstance(),
            SpaceId.NONSENSICAL,
            "header",
            "back"
        )
        backEvent.value = true
    }

    fun onSettingsClicked() {
        CustomLoggerManager.logClick(
            MainApplication.getInstance(),
            SpaceId.NONSENSICAL,
            "settings",
            "autodl"
        )
    }

    fun setAutoDownloadEnabled(enabled: Boolean) {
        autoDownloadSettings.setAutoDownloadEnabled(enabled)
    }
}
