package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One function button of a FUNCTION_001 module: the mode says what it does ("tel", "ticket",
 * "reserve", "web" ...) and the value is the number or URL it uses.
 */
data class FunctionEntity(
    @Expose @SerializedName("mode")
    val mode: String? = null,

    @Expose @SerializedName("value")
    val value: String? = null
) : Serializable
