/*
 * Raises a map-moved flag when a user gesture on the map ends, whether it finished or was
 * cancelled. Moves for other reasons and gestures still in progress post nothing, and the flag is
 * never cleared here.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType

internal class MapMovedObserver(
    private val target: MediatorLiveData<Boolean>
) : Function1<MapPosition?, Unit> {
    override operator fun invoke(mapPosition: MapPosition?) {
        if (mapPosition?.reason == MapPositionChangeReason.GESTURE
            && (mapPosition.type == MapPositionEventType.CANCELLED || mapPosition.type == MapPositionEventType.FINISHED)
        ) {
            target.postValue(true)
        }
    }
}
