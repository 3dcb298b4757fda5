/*
 * Pairs a budget title with an icon string; neither field carries an @Expose annotation.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BudgetPriceEntity(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("icon")
    val icon: String? = null

) : Serializable
