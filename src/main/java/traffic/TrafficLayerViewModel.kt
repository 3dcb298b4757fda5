package traffic

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TrafficLayerSetting
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StorageLiveData

/**
 * Traffic layer ViewModel
 */
class TrafficLayerViewModel : ViewModel() {
    /**
     * Traffic layer setting LiveData
     */
    val trafficLayerSetting = StorageLiveData<Boolean>(TrafficLayerSetting.ENABLE)

    /**
     * Traffic layer enable status
     */
    var trafficLayerEnabled = true
}
