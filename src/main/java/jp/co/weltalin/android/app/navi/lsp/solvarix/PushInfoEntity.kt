/*
 * Models one push entry with its id, active flag, required version, fire-date conditions and
 * display content, plus two fields that have no JSON key.
 */
package jp.co.weltalin.android.app.navi.lsp.solvarix

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

data class PushInfoEntity(
    @SerializedName("id")
    @Expose
    var id: String = "",

    @SerializedName("active")
    @Expose
    var active: Boolean = false,

    @SerializedName("requiredVersion")
    @Expose
    var requiredVersion: Int = 0,

    @SerializedName("fireDate")
    @Expose
    var fireDate: ConditionsEntity = ConditionsEntity(),

    @SerializedName("title")
    @Expose
    var title: String = "",

    @SerializedName("description")
    @Expose
    var description: String = "",

    @SerializedName("image")
    @Expose
    var image: String = "",

    @SerializedName("urlScheme")
    @Expose
    var urlScheme: String = "",

    var fireDayTime: Calendar? = null,

    /** 表示管理用フラグ */
    var showPushFlag: Boolean = false

) : Serializable
