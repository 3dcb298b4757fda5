/*
 * Maps the RequiredVersion JSON object, whose Android key carries an integer version that is null
 * when absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppVersionEntity(
    @SerializedName("Android")
    @Expose
    val android: Int?
) : Serializable
