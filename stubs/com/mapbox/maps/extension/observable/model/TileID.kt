// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the tile id that the map's source events carry.
package com.mapbox.maps.extension.observable.model

import com.google.gson.annotations.SerializedName

data class TileID(
  @SerializedName("z")
  val zoom: Long,
  @SerializedName("x")
  val x: Long,
  @SerializedName("y")
  val y: Long
)
