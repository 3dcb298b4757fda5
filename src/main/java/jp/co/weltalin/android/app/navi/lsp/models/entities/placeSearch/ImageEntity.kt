package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CopyrightEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.DisplayareaEntity

/**
 * thumbnail, normal and kind are declared non-null, so the JSON is expected to carry them.
 */
data class ImageEntity(
        @Expose
        @SerializedName("thumbnail")
        val thumbnail: String,

        @Expose
        @SerializedName("normal")
        val normal: String,

        @Expose
        @SerializedName("kind")
        val kind: String,

        @Expose
        @SerializedName("displayarea")
        val displayarea: DisplayareaEntity?,

        @Expose
        @SerializedName("copyright")
        val copyright: CopyrightEntity?
) : Serializable
