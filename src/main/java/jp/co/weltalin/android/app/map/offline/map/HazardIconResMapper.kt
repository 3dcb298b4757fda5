/*
 * Maps the selected offline map style to the drawable used as its hazard icon;
 * StyleVisibilityMapper hides that icon for DEFAULT and null.
 */
package jp.co.weltalin.android.app.map.offline.map

import androidx.arch.core.util.Function
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.apps.map.R

class HazardIconResMapper : Function<OfflineMapStyle?, Int> {
    /**
     * Any style not listed below, null included, yields 0, which is not a drawable id.
     */
    override fun apply(input: OfflineMapStyle?) = when (input) {
        OfflineMapStyle.LANDSLIDE -> R.drawable.img_disaster_prevention_hazard_level_landslide
        OfflineMapStyle.FLOOD -> R.drawable.img_disaster_prevention_hazard_level_flood
        OfflineMapStyle.TSUNAMI -> R.drawable.img_disaster_prevention_hazard_level_tsunami
        OfflineMapStyle.EARTHQUAKE -> R.drawable.img_disaster_prevention_hazard_level_earthquake
        else -> 0
    }
}
