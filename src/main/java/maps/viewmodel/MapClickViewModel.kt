/*
 * Shares one single-shot live event of map click events. The getter hands every caller the same
 * backing instance.
 */
package maps.viewmodel

import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickEvent

class MapClickViewModel : ViewModel() {
    private val mapClickEventData: SingleLiveEvent<MapClickEvent> = SingleLiveEvent()
    val mapClickEvents: SingleLiveEvent<MapClickEvent>
        get() {
            return mapClickEventData
        }

}
