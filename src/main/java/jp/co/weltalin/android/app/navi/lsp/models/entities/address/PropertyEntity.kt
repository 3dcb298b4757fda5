/*
 * Holds one address record that Gson reads from JSON, with each @SerializedName mapping a
 * capitalized key such as "CassetteId" to its property. If the JSON leaves out a key, the property
 * keeps its constructor default, so the two lists start empty rather than null. Because the class
 * is Serializable, writing an instance also needs CountryEntity, AddressInitialEntity and
 * AddressDirectoryEntity to be Serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * データを表す Entity クラス
 *
 */
data class PropertyEntity(@SerializedName(value = "CassetteId")
                          @Expose
                          val cassetteId: String? = null,

                          @SerializedName(value = "Country")
                          @Expose
                          val country: CountryEntity? = null,

                          @SerializedName(value = "Address")
                          @Expose
                          val address: String? = null,

                          @SerializedName(value = "GovernmentCode")
                          @Expose
                          val governmentCode: String? = null,

                          @SerializedName(value = "AddressInitial")
                          @Expose
                          val addressInitial: List<AddressInitialEntity> = emptyList(),

                          @SerializedName(value = "AddressDirectory")
                          @Expose
                          val addressDirectory: List<AddressDirectoryEntity> = emptyList()) : Serializable {
    companion object {
        /**
         * The id is fixed, so serialized instances still load after the class is rebuilt; changing
         * it makes earlier serialized data fail to read back.
         */
        private const val serialVersionUID = -900432457806339335L
    }
}
