/*
 * Extends QueryInfo with an item name, a subtitle, an icon string and a flag, passing the first
 * five constructor arguments up to the parent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmallItem(
        color: Int? = null,
        icon: Int? = null,
        displayName: String? = null,
        query: String? = null,
        cid: String? = null,
        val middleItemIcon: String? = null,
        @Expose
        @SerializedName("item_name")
        val itemName: String? = null,
        @Expose
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @Expose
        @SerializedName("is_yolpin")
        val isYolpin: Boolean = false) : QueryInfo(color, icon, displayName, query, cid) {
    /**
     * Compares the parent's five fields plus subtitle only; itemName, isYolpin and middleItemIcon
     * do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmallItem) return false
        if (!super.equals(other)) return false
        val that = other as SmallItem?
        return if (subtitle != that!!.subtitle) false else true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + if (subtitle != null) subtitle!!.hashCode() else 0
        return result
    }
}
