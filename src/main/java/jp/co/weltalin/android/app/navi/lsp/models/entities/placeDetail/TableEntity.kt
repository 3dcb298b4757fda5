package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A timetable (TIMETABLE_001 module): the header holds the day title and then one title per
 * column, and each row holds its title and then one cell per column.
 */
data class TableEntity(
    @Expose @SerializedName("header")
    val header: List<String> = listOf(),

    @Expose @SerializedName("rows")
    val rows: List<List<String>> = listOf()
) : Serializable
