/*
 * Holds one query entry as a value type behind QueryItem, mapped by Gson to snake_case JSON keys,
 * with every field nullable and null by default. Equality is by content across all five fields.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class QueryInfo(
        @Expose
        @SerializedName("color")
        override val queryColor: Int? = null,
        @Expose
        @SerializedName("icon")
        override val queryIcon: Int? = null,
        @Expose
        @SerializedName("display_name")
        override val displayName: String? = null,
        @Expose
        @SerializedName("query")
        override val query: String? = null,
        @Expose
        @SerializedName("cid")
        override val cid: String? = null) : QueryItem {
    /**
     * A SmallItem also passes this type check, so from this side it can compare equal to a plain
     * QueryInfo.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryInfo) return false
        val info = other as QueryInfo?
        if (queryColor != info!!.queryColor) return false
        if (queryIcon != info.queryIcon) return false
        if (displayName != info.displayName) return false
        return if (query != info.query) false else cid == info.cid
    }

    /**
     * Leaves cid out of the hash; equal entries still hash alike because equals also checks the
     * four hashed fields.
     */
    override fun hashCode(): Int {
        var result = if (queryColor != null) queryColor!!.hashCode() else 0
        result = 31 * result + if (queryIcon != null) queryIcon!!.hashCode() else 0
        result = 31 * result + if (displayName != null) displayName!!.hashCode() else 0
        result = 31 * result + if (query != null) query!!.hashCode() else 0
        return result
    }
}
