/*
 * Wraps the Result list of an app info response and exposes the config of its "meta" entry.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class AppInfoEntity(@SerializedName(value = "Result")
                         @Expose
                         val result: List<ResultEntity>? = ArrayList()) : Serializable {
    companion object {
        private const val serialVersionUID = -6301985664878877555L
    }

    /**
     * Scans the list on every access, taking the first "meta" entry; this gives null when the list
     * is null, nothing matches or the match has no config.
     */
    val configEntity: ConfigEntity?
        get() {
            return result?.firstOrNull { it.category == "meta" }?.config
        }
}
