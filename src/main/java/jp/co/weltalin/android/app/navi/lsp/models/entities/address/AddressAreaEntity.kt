/*
 * Groups "AddressInitial" entries with "AddressDirectory" entries, keeping the directory as a list
 * of lists so each inner JSON array stays its own group.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.address

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddressAreaEntity(
    @SerializedName("AddressInitial") val initialEntityList: List<AddressInitialEntity>? = null,
    @SerializedName("AddressDirectory") val directoryEntitiesList: List<List<AddressDirectoryEntity>>? = null
) : Serializable
