package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import settings.UrlsSetting

/**
 * The URLs of the crowd layer's data, as the app info gives them (or their defaults) each time it
 * arrives; a new value restarts the layer.
 */
class UrlsSettingViewModel : ViewModel() {
    val data = MediatorLiveData<UrlsSetting>().apply {
        addSource(AppInfoModel.getAppInfoData()) {
            value = UrlsSetting(it.getAppInfoUrl(WebApi.AppInfo.JAM_TILE), it.getAppInfoUrl(WebApi.AppInfo.JAM_INFO))
        }
    }
}
