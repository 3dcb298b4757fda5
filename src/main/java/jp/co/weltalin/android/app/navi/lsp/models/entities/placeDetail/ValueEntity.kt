/*
 * Holds one value item of a place detail as Gson reads it from JSON: text, an icon, a label, a
 * name/value pair, and a link given as display text plus URL.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity

/**
 * Every parameter defaults to null, so any JSON key that is absent leaves its field null.
 */
data class ValueEntity(

        @Expose
        @SerializedName("text")
        val text: String? = null,

        @Expose
        @SerializedName("icon")
        val icon: IconEntity___? = null,

        @Expose
        @SerializedName("label")
        val label: CommonLabelEntity? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("value")
        val value: String? = null,

        @Expose
        @SerializedName("urltext")
        val urltext: String? = null,

        @Expose
        @SerializedName("url")
        val url: String? = null) : Serializable {

    companion object {
        private val serialVersionUID = 9215062184930380678L
    }
}
