/*
 * Groups the search-level attributes that Gson reads from a place search response: nested objects
 * keyed params, research, yjsm, bucket and qhsInfo, plus the onematch flag, each optional.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The onematch flag is a nullable Boolean, so a missing key reads as null rather than false.
 */
data class AttributesEntity(

        @Expose
        @SerializedName("params")
        val params: ParamsEntity? = null,

        @Expose
        @SerializedName("research")
        val research: ResearchEntity? = null,

        @Expose
        @SerializedName("yjsm")
        val yjsm: YjsmEntity? = null,

        @Expose
        @SerializedName("bucket")
        val bucket: BucketEntity? = null,

        @Expose
        @SerializedName("qhsInfo")
        val qhsInfo: QhsInfoEntity? = null,

        @Expose
        @SerializedName("onematch")
        val onematch: Boolean? = null

        ) : Serializable {

    companion object {
        private val serialVersionUID = -8216676844137691331L
    }
}
