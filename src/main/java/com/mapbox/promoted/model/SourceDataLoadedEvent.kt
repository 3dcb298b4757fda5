/*
 * Describes one source data load: begin and end values, an id, a type, a loaded flag and a TileID,
 * read by Gson from the "tile-id" key.
 */
package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mapbox.maps.extension.observable.model.TileID

@Keep
data class SourceDataLoadedEvent(
  @SerializedName("begin")
  val begin: Long,
  @SerializedName("end")
  val end: Long,
  @SerializedName("id")
  val id: String,
  @SerializedName("type")
  val type: String,
  @SerializedName("loaded")
  val loaded: Boolean,
  @SerializedName("tile-id")
  val tileID: TileID
)
