package jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info.InfoEntity
import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class ResultEntity(@SerializedName(value = "Category")
                        @Expose
                        val category: String? = null,

                        @SerializedName(value = "Config")
                        @Expose
                        val config: ConfigEntity? = null,

                        @SerializedName(value = "Configs")
                        @Expose
                        val configs: List<CopyrightEntity>? = emptyList(),

                        @SerializedName(value = "Urls")
                        @Expose
                        val urls: List<UrlEntity>? = emptyList(),

                        @SerializedName(value = "Info")
                        @Expose
                        val infoList: List<InfoEntity>? = emptyList()) : Serializable {
    companion object {
        /**
         * Keep fixed so earlier serialized instances still deserialize.
         */
        private const val serialVersionUID = -727086100415381371L
    }
}
