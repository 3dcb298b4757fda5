package placeflag

import android.content.Context
import app.poi.hasAddressPolygonDisplay
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

/**
 * Whether the area of a place is drawn on the map: a result flagged for its address polygon. The
 * POI card then keeps the place's government code as the area to draw.
 */
object PlaceFlagChecker {

    @JvmStatic
    fun isApplicable(context: Context?, poi: PoiResultEntity?): Boolean =
        context != null && poi.hasAddressPolygonDisplay()
}
