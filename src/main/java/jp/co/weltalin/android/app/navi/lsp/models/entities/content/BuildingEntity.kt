/*
 * Holds one building's id, name, floor and area as strings, mapped from the JSON keys of the same
 * names. Each is nullable and defaults to null, so a missing key leaves null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BuildingEntity(

		@Expose
		@SerializedName("id")
		val id: String? = null,

		@Expose
		@SerializedName("name")
		val name: String? = null,

		@Expose
		@SerializedName("floor")
		val floor: String? = null,

		@Expose
		@SerializedName("area")
		val area: String? = null

) : Serializable {
	companion object {
		/**
		 * A fixed serialVersionUID keeps already-serialized instances readable across rebuilds, as
		 * long as the fields stay compatible.
		 */
		private const val serialVersionUID: Long = -1906670929225234833L
	}
}
