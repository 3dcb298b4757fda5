package app.indoor2

import app.indoor.FloorItem
import app.indoor.IndoorData

/**
 * The rows of the floor selector for the indoor maps on screen: one row per floor id, naming the
 * facilities that have it, with the name of its first facility; the highest floor comes first,
 * as floors stack in a building.
 */
object IndoorFloorMapper {

    fun buildFloors(data: IndoorData): List<FloorItem> {
        val floors = LinkedHashMap<Int, FloorItem>()
        for (facility in data.infoList) {
            for ((floorId, floorName) in facility.floorLevels) {
                val item = floors.getOrPut(floorId) { FloorItem(mutableListOf(), floorId, floorName) }
                item.indoorIds.add(facility.facilityId.toString())
            }
        }
        return floors.values.sortedByDescending { it.floorId }
    }
}
