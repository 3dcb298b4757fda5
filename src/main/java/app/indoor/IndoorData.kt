/*
 * Bundles indoor facilities, a show flag and the last floor id.
 */
package app.indoor

import indoor.floor.IndoorFacility

data class IndoorData(
  val infoList: List<IndoorFacility>,
  val isShow: Boolean,
  val lastFloorId: Int
)
