/*
 * Chooses the map style and load callback for each offline style. Every branch uses
 * MapStyles.OFFLINE and differs only in which layer-showing object runs after loading. The base
 * map therefore stays the same while the visible hazard overlay changes.
 */
package jp.co.weltalin.android.app.map.offline.map

import androidx.arch.core.util.Function
import jp.co.weltalin.android.app.map.map.StyleWithOptions
import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles

class StyleWithOptionsMapper : Function<OfflineMapStyle?, StyleWithOptions> {
    override fun apply(input: OfflineMapStyle?): StyleWithOptions {
        // DEFAULT, null and any unlisted style get the offline style without a callback, leaving
        // its layers as the style defines them.
        return when (input) {
            OfflineMapStyle.LANDSLIDE -> StyleWithOptions(
                MapStyles.OFFLINE,
                onStyleLoaded = ShowDoshaLayersOnStyleLoaded
            )

            OfflineMapStyle.FLOOD -> StyleWithOptions(
                MapStyles.OFFLINE,
                onStyleLoaded = ShowFloodLayersOnStyleLoaded
            )

            OfflineMapStyle.TSUNAMI -> StyleWithOptions(
                MapStyles.OFFLINE,
                onStyleLoaded = ShowTsunamiLayerOnStyleLoaded
            )

            OfflineMapStyle.EARTHQUAKE -> StyleWithOptions(
                MapStyles.OFFLINE,
                onStyleLoaded = ShowSurfaceStructureLayerOnStyleLoaded
            )

            else -> StyleWithOptions(MapStyles.OFFLINE)
        }
    }
}
