package jp.co.weltalin.android.app.navi.lsp.models.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  ジャムPOIレイヤ情報
 */
data class JamPoiInfoEntity(
    @Expose @SerializedName("time") val time: String? = null,
    @Expose @SerializedName("tileset") val tileset: String? = null,
    @Expose @SerializedName("layer") val sourceLayer: String? = null
) : Serializable
