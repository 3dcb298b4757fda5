package jp.co.weltalin.android.app.navi.lsp.viewmodels.rainlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import rd.RainUrlSetting

/**
 * The URLs of the rain layer's data; a new value restarts the layer.
 */
class UrlsSettingViewModel : ViewModel() {
    val data = MutableLiveData<RainUrlSetting>()
}
