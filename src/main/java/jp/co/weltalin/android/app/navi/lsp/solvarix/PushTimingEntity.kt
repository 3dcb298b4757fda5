/*
 * Holds one timing part as a type string and an integer value read from JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.solvarix

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * If a key is absent, type stays empty and value stays zero.
 */
data class PushTimingEntity(
    @SerializedName("type")
    @Expose
    var type: String = "",

    @SerializedName("value")
    @Expose
    var value: Int = 0
) : Serializable
