/*
 * Gson model for the top-level address API response. It maps the "ResultInfo" object and the
 * "Feature" array onto nullable fields, which stay null when a key is missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddressApiEntity(
    @Expose @SerializedName("ResultInfo") val resultInfo: ResultInfoEntity? = null,
    @Expose @SerializedName("Feature") val feature: List<FeatureEntity>? = null
) : Serializable {
    companion object {
        /**
         * Fixed serialization ID so previously serialized instances stay readable; changing it
         * makes old streams fail to deserialize.
         */
        private const val serialVersionUID = 2528673716785585823L
    }
}
