/*
 * Maps a ForYouGourmetType to the card's display resources by delegating title, icon, background
 * and gradient colors to the matching GourmetTypeInfo. Equality, hash and text form depend only on
 * the type, so two instances built for the same type compare equal.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouDisplayInfo
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

class GourmetDisplayInfo(private val gourmetType: ForYouGourmetType) : ForYouDisplayInfo {
    companion object {
        /**
         * Loaded once for all instances, when the companion object is first initialized.
         */
        private val noDataText: String = ResourceUtils.getString(R.string.for_you_common_no_data)
    }
    private val typeInfo = createTypeInfo(gourmetType)
    val title: String
        get() = typeInfo.title
    val iconRes: Int
        get() = typeInfo.iconRes
    override val background: Int
        get() = typeInfo.backgroundRes
    val gradientStartColor: Int
        get() = typeInfo.startColor
    val gradientEndColor: Int
        get() = typeInfo.endColor
    /**
     * The same text color is used for every type.
     */
    override val textColor: Int
        get() = R.color.text_common_invert_ui2021
    val noDataText: String
        get() = GourmetDisplayInfo.noDataText

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GourmetDisplayInfo) return false
        return this.gourmetType == other.gourmetType
    }

    override fun hashCode(): Int {
        return gourmetType.hashCode()
    }

    override fun toString(): String {
        return ("ForYouGourmetDisplayInfo(gourmetType=${this.gourmetType})")
    }

    /**
     * RESTAURANT falls to the else branch; for example, LUNCH yields LunchTypeInfo.
     */
    private fun createTypeInfo(gourmetType: ForYouGourmetType): GourmetTypeInfo {
        return when (gourmetType) {
            ForYouGourmetType.CAFE -> CafeTypeInfo()
            ForYouGourmetType.LUNCH -> LunchTypeInfo()
            else -> RestaurantTypeInfo()
        }
    }
}
