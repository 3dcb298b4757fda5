package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class ResultInfoEntity(@SerializedName(value = "Count")
                            @Expose
                            private val count: Int? = null,

                            @SerializedName(value = "Total")
                            @Expose
                            private val total: Int? = null,

                            @SerializedName(value = "Start")
                            @Expose
                            private val start: Int? = null,

                            @SerializedName(value = "Status")
                            @Expose
                            private val status: Int? = null,

                            @SerializedName(value = "Description")
                            @Expose
                            private val description: String? = null,

                            @SerializedName(value = "Copyright")
                            @Expose
                            private val copyright: String? = null,

                            @SerializedName(value = "Latency")
                            @Expose
                            private val latency: Double? = null) : Serializable {
    companion object {
        /**
         * The serialVersionUID is fixed; changing it stops instances serialized earlier from being
         * read back.
         */
        private const val serialVersionUID = -3417407145285321582L
    }
}
