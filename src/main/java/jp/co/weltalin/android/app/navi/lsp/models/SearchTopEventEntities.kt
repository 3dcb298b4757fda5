/*
 * Gson model holding two lists of search top events, read from the JSON keys "default" and
 * "bucketA". Either list is null when its key is absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.SearchTopEventEntity

data class SearchTopEventEntities internal constructor(
        @SerializedName("default") @Expose val default: List<SearchTopEventEntity>?,
        @SerializedName("bucketA") @Expose val bucketA: List<SearchTopEventEntity>?
): Serializable
