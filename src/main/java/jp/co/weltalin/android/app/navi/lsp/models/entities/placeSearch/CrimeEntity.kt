/*
 * Holds one crime record from a place search response as a Gson-mapped, Serializable value. Every
 * property is a nullable String, so a key absent from the JSON leaves that property null instead
 * of failing the parse.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CrimeEntity(
        @field:Expose
        @SerializedName("type")
        val type: String?,

        @Expose
        @SerializedName("kind")
        val kind: String?,

        @Expose
        @SerializedName("name")
        val name: String?,

        @Expose
        @SerializedName("url")
        val url: String?,

        @Expose
        @SerializedName("postdate")
        val postdate: String?,

        @Expose
        @SerializedName("occureddate")
        val occureddate: String?,

        @Expose
        @SerializedName("contents")
        val contents: String?

) : Serializable
