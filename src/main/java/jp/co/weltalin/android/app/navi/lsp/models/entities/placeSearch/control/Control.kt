/*
 * Gson-mapped, serializable model that carries the optional list of bar items found under the JSON
 * key bar.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.control

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

import searchbar.BarItem

data class Control(
    @Expose
    @SerializedName("bar")
    val bar: List<BarItem>? = null
) : Serializable
