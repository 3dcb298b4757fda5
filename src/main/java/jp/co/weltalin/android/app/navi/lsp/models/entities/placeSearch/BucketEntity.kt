/*
 * Carries the bucket object of a place search response; the fields are var, so they can be
 * reassigned after Gson fills them.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no defaults, Kotlin callers must pass all six values; snake_case keys such as q_type map to
 * camel-case fields.
 */
data class BucketEntity(

        @Expose
        @SerializedName("reqid")
        var reqid: String?,

        @Expose
        @SerializedName("vtgrpid")
        var vtgrpid: String?,

        @Expose
        @SerializedName("vtestid")
        var vtestid: String?,

        @Expose
        @SerializedName("q_type")
        var qtype: String?,

        @Expose
        @SerializedName("research_num")
        var researchNum: String?,

        @Expose
        @SerializedName("research_distance")
        var researchDistance: String?

) : Serializable
