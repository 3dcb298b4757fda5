/*
 * Pairs a budget price string with an icon string, both optional and defaulting to null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BudgetPriceEntity_(

    @SerializedName("price")
    val price: String? = null,

    @SerializedName("icon")
    val icon: String? = null

) : Serializable
