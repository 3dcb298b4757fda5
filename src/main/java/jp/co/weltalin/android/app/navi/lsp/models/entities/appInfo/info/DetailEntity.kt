/*
 * Groups the four parts of the Detail JSON object: menu, nearme, updateDialog and customDialog.
 * Gson parses each part into its own entity, which is null when its key is absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailEntity(
    @SerializedName("menu")
    @Expose
    val menuEntity: MenuEntity? = null,
    @SerializedName("nearme")
    @Expose
    val nearmeEntity: NearmeEntity? = null,
    @SerializedName("updateDialog")
    @Expose
    val updateDialogEntity: UpdateDialogEntity? = null,
    @SerializedName("customDialog")
    @Expose
    val customDialogEntity: CustomDialogEntity? = null
) : Serializable
