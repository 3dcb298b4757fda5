/*
 * Holds the current time, expire time and version from a result's Config object, which Gson reads
 * from capitalized keys. Each value is a nullable Int, so a missing key gives null and a number
 * outside the 32-bit range cannot be read.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class ConfigEntity(@SerializedName(value = "CurrentTime")
                        @Expose
                        val currentTime: Int? = null,

                        @SerializedName(value = "ExpireTime")
                        @Expose
                        val expireTime: Int? = null,

                        @SerializedName(value = "Version")
                        @Expose
                        val version: Int? = null) : Serializable {
    companion object {
        private const val serialVersionUID = -6898097418634284821L
    }
}
