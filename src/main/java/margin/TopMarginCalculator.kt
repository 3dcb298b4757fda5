package margin

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.apps.map.R

/**
 * The top margin, in pixels, of the map's right button container for a map UI type.
 */
class TopMarginCalculator(private val context: Context) {

    /**
     * Navigation keeps the container at the navigation compass margin; every other type (and
     * null) uses the compass's relative top margin.
     */
    fun getTopMargin(type: MapUiType?): Int {
        val id = if (type == MapUiType.NAVIGATION) R.dimen.navi_compass_margin else R.dimen.map_compass_layout_relative_top_margin
        return context.resources.getDimensionPixelSize(id)
    }
}
