/*
 * Holds a Gson-parsed configuration: an OS value and per-function settings from the JSON key
 * "functions".
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.config

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ConfigEntity(
    @SerializedName("os")
    @Expose
    val os: String? = null,
    @SerializedName("functions")
    @Expose
    val functionEntity: List<FunctionEntity>? = null
) : Serializable {
    companion object {
        /**
         * Fixed so stored serialized instances stay readable after field changes.
         */
        private const val serialVersionUID = 8031894349754223512L
    }
}
