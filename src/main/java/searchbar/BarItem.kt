/*
 * A Gson-mapped search bar entry whose identity is its id alone, so two items with the same id,
 * including two null ids, are equal and hash alike.
 */
package searchbar

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BarItem(
    @SerializedName("id")
    @Expose
    val itemId: String? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a BarItem.
        if (!(javaClass == other?.javaClass)) return false

        val barItem = other as BarItem

        if (itemId != barItem.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        return itemId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "BarItem(id=$itemId)"
    }
}
