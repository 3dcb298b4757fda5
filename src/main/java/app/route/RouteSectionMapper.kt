package app.route

import jp.co.weltalin.android.app.navi.lsp.models.entities.RouteSectionEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.RouteSectionEntity.SectionType
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

/**
 * The rows of the car route detail list from the sections of a route: the first section is the
 * start, the last the goal, a section with road direction 12 a via point, and the toll-road
 * sections (traffic bit 0x0800, as the list draws them) are opened and closed by an entrance and
 * an exit row. Each key point carries the time, distance and road name up to the next key point.
 */
object RouteSectionMapper {

    private const val TRAFFIC_BIT_TOLLWAY = 0x0800
    private const val ROAD_DIRECTION_VIA = 12

    @JvmStatic
    fun mapSections(sections: List<NKSectionData>): List<RouteSectionEntity> {
        val entities = mutableListOf<RouteSectionEntity>()
        var keyPoint: RouteSectionEntity? = null
        var distance = 0.0
        var minutes = 0.0
        sections.forEachIndexed { index, section ->
            val toll = isToll(section)
            val previousToll = index > 0 && isToll(sections[index - 1])
            val type = when {
                index == 0 -> SectionType.START
                index == sections.size - 1 -> SectionType.GOAL
                section.roadDirection == ROAD_DIRECTION_VIA -> SectionType.VIA
                toll && !previousToll -> SectionType.CAR_TOLLWAY_ENTER
                !toll && previousToll -> SectionType.CAR_TOLLWAY_EXIT
                toll -> SectionType.CAR_TOLLWAY_PASS
                else -> SectionType.CAR_FREE_PASS
            }
            val entity = RouteSectionEntity(type, section)
            if (entity.isKeyPoint) {
                keyPoint?.let { close(it, distance, minutes) }
                keyPoint = entity
                distance = 0.0
                minutes = 0.0
                entity.setSectionName(if (toll) section.tollwayName else section.name)
            }
            distance += section.distance
            minutes += section.requiredTime
            entities.add(entity)
        }
        keyPoint?.let { close(it, distance, minutes) }
        return entities
    }

    private fun isToll(section: NKSectionData): Boolean = (section.trafficBit and TRAFFIC_BIT_TOLLWAY) != 0

    private fun close(keyPoint: RouteSectionEntity, distance: Double, minutes: Double) {
        keyPoint.setDistance(distance)
        keyPoint.setDurationMinutes(minutes)
    }
}
