/*
 * Pairs the iOS and Android values of one space id, read from the JSON keys "ios" and "android".
 * Either may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpaceIdEntity(

		@Expose
		@SerializedName("ios")
		val ios: String? = null,

		@Expose
		@SerializedName("android")
		val android: String? = null

) : Serializable
