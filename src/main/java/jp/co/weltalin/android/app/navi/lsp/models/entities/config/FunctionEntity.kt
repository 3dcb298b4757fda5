/*
 * Holds one function's settings within ConfigEntity, parsed by Gson from JSON and
 * Java-serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin adds a no-arg constructor; Gson uses it, leaving
 * isEnable false when "enable" is absent.
 */
data class FunctionEntity(
    @SerializedName("type")
    @Expose
    val type: String? = null,
    @SerializedName("enable")
    @Expose
    val isEnable: Boolean = false,
    @SerializedName("userPercent")
    @Expose
    val userPercent: Int? = null,
    @SerializedName("version")
    @Expose
    val version: Int? = null,
    @SerializedName("startTime")
    @Expose
    val startTime: String? = null,
    @SerializedName("endTime")
    @Expose
    val endTime: String? = null,
    @SerializedName("extras")
    @Expose
    val extras: Map<String, Any>? = null
) : Serializable {
    companion object {
        /**
         * Fixed so stored instances remain readable after field changes.
         */
        private const val serialVersionUID = -1706757570630845006L
    }
}
