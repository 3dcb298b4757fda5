package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import rd.RainUrlSetting

/**
 * The rain-cloud layer's information URL as the app info gives it (or its default), renewed
 * whenever the app info changes.
 */
class UrlsSettingViewModel : ViewModel() {
    val data: LiveData<RainUrlSetting> = AppInfoModel.getAppInfoData().map { appInfo ->
        RainUrlSetting(appInfo.getAppInfoUrl(WebApi.AppInfo.RAIN_INFO))
    }
}
