/*
 * Holds a floor's id, name and indoor ids. Equality and hashing use only the floor id, so sets and
 * maps merge items that share an id.
 */
package app.indoor

class FloorItem(
  val indoorIds   : MutableList<String>,
  val floorId     : Int,
  val floorName   : String
) {
  val isUnassigned : Boolean = isUnassignedFloor(this.floorId)

  // Two items are the same floor when their floor ids match
  override fun equals(other: Any?): Boolean {
    if (other !is FloorItem) {
      return false
    }

    return this.floorId == other.floorId
  }

  override fun hashCode(): Int = this.floorId

  override fun toString(): String {
    return "FloorItem(indoorIds=${this.indoorIds}, floorId=${this.floorId}, floorName=${this.floorName})"
  }

  companion object {
    fun isUnassignedFloor(floor: Int): Boolean {
      // Int.MIN_VALUE is the marker for an unassigned floor.
      return floor == Int.MIN_VALUE
    }
  }
}
