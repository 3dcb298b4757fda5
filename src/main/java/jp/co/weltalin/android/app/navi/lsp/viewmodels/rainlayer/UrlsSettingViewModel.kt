package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import rd.RainUrlSetting

/**
 * The URLs of the rain layer's data, as the app info gives them (or their defaults) each time it
 * arrives; a new value restarts the layer.
 */
class UrlsSettingViewModel : ViewModel() {
    val data = MediatorLiveData<RainUrlSetting>().apply {
        addSource(AppInfoModel.getAppInfoData()) { value = RainUrlSetting(it.getAppInfoUrl(WebApi.AppInfo.RAIN_INFO)) }
    }
}
