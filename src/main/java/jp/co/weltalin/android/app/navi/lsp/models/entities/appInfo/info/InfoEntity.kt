/*
 * Root of the info entities: an Id string, the RequiredVersion block and the Detail block, which
 * nests the menu, nearme and dialog entities.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InfoEntity(
    @SerializedName("Id")
    @Expose
    val id: String? = null,
    @SerializedName("RequiredVersion")
    @Expose
    val requiredVersionEntity: AppVersionEntity? = null,
    @SerializedName("Detail")
    @Expose
    val detailEntity: DetailEntity? = null
) : Serializable
