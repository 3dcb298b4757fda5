/*
 * Supplies the POI search parameters for a gourmet type. The query text is the type's name, and
 * every other parameter is fixed. As in GourmetDisplayInfo, equality and hash use only the type.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouPoiQueryParam

class GourmetPoiQueryParam(private val gourmetType: ForYouGourmetType) : ForYouPoiQueryParam {
    private val typeInfo = createTypeInfo(gourmetType)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GourmetPoiQueryParam) return false
        return this.gourmetType == other.gourmetType
    }

    override fun hashCode(): Int {
        return gourmetType.hashCode()
    }

    override fun toString(): String {
        return ("ForYouGourmetPoiQueryParam(gourmetType=${this.gourmetType})")
    }

    /**
     * For CAFE this is CafeTypeInfo's name, so the search text follows the time-of-day type.
     */
    override val query: String
        get() = typeInfo.name
    override val category: String
        get() = "default"
    override val maxCount: Int
        get() = 5
    override val genre: String
        get() = "now"
    override val range: Int
        get() = 20
    /**
     * ForYouGourmetDataProvider passes this value to buildQueries.
     */
    override val distance: Double
        get() = 2.0
    override val sortOrder: String
        get() = "default"

    private fun createTypeInfo(gourmetType: ForYouGourmetType): GourmetTypeInfo {
        return when (gourmetType) {
            ForYouGourmetType.CAFE -> CafeTypeInfo()
            ForYouGourmetType.LUNCH -> LunchTypeInfo()
            else -> RestaurantTypeInfo()
        }
    }
}
