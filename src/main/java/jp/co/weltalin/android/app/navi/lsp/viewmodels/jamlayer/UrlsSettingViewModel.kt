package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import settings.UrlsSetting

/**
 * The traffic-jam layer's URLs as the app info gives them (or their defaults), renewed whenever
 * the app info changes.
 */
class UrlsSettingViewModel : ViewModel() {
    val data: LiveData<UrlsSetting> = AppInfoModel.getAppInfoData().map { appInfo ->
        UrlsSetting(
            tileUrlTemplate = appInfo.getAppInfoUrl(WebApi.AppInfo.JAM_TILE),
            baseUrl = appInfo.getAppInfoUrl(WebApi.AppInfo.JAM_INFO),
        )
    }
}
