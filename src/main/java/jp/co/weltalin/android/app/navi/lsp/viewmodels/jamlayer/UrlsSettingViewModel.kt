package jp.co.weltalin.android.app.navi.lsp.viewmodels.jamlayer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import settings.UrlsSetting

/**
 * The URLs of the crowd layer's data; a new value restarts the layer.
 */
class UrlsSettingViewModel : ViewModel() {
    val data = MutableLiveData<UrlsSetting>()
}
