/*
 * Keeps a fixed display order of cards for each place type and time of day. The nine lists are
 * built once in init and read through cardsFor. Each list holds six of the seven card types. Home
 * lists omit ROUTE_HOME; work and other lists omit ROUTE_OFFICE, so only the route card toward the
 * other registered place is offered.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import java.util.EnumMap
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType

class ForYouCardOrder {
    /**
     * The outer map is keyed by place type and each inner map by period; every combination of the
     * two is filled in init.
     */
    private val orders = EnumMap<ForYouPlaceType, Map<ForYouPeriod, List<ForYouCardType>>>(ForYouPlaceType::class.java)

    init {
        //自宅
        orders[ForYouPlaceType.HOME] = EnumMap<ForYouPeriod, List<ForYouCardType>>(ForYouPeriod::class.java).apply {
            // At home in the morning the office route card comes first; by evening it has moved to
            // last place.
            this[ForYouPeriod.MORNING] = listOf(ForYouCardType.ROUTE_OFFICE, ForYouCardType.RAIN, ForYouCardType.RESTAURANT, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME)
            this[ForYouPeriod.NOON] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.ROUTE_OFFICE, ForYouCardType.RAIN, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME)
            this[ForYouPeriod.EVENING] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.RAIN, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME, ForYouCardType.ROUTE_OFFICE)
        }
        //職場
        orders[ForYouPlaceType.WORK] = EnumMap<ForYouPeriod, List<ForYouCardType>>(ForYouPeriod::class.java).apply {
            this[ForYouPeriod.MORNING] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.RAIN, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME, ForYouCardType.ROUTE_HOME)
            this[ForYouPeriod.NOON] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.ROUTE_HOME, ForYouCardType.RAIN, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME)
            // At work in the evening the home route card comes first; in the morning it comes
            // last.
            this[ForYouPeriod.EVENING] = listOf(ForYouCardType.ROUTE_HOME, ForYouCardType.RAIN, ForYouCardType.RESTAURANT, ForYouCardType.CRIME, ForYouCardType.SPOT, ForYouCardType.THEME)
        }
        // For any other place, spots and themes lead in the morning and restaurants lead at noon
        // and in the evening.
        orders[ForYouPlaceType.OTHER] = EnumMap<ForYouPeriod, List<ForYouCardType>>(ForYouPeriod::class.java).apply {
            this[ForYouPeriod.MORNING] = listOf(ForYouCardType.SPOT, ForYouCardType.THEME, ForYouCardType.RESTAURANT, ForYouCardType.RAIN, ForYouCardType.CRIME, ForYouCardType.ROUTE_HOME)
            this[ForYouPeriod.NOON] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.SPOT, ForYouCardType.THEME, ForYouCardType.RAIN, ForYouCardType.ROUTE_HOME, ForYouCardType.CRIME)
            this[ForYouPeriod.EVENING] = listOf(ForYouCardType.RESTAURANT, ForYouCardType.SPOT, ForYouCardType.ROUTE_HOME, ForYouCardType.THEME, ForYouCardType.RAIN, ForYouCardType.CRIME)
        }
    }

    fun cardsFor(type: ForYouPlaceType, period: ForYouPeriod): List<ForYouCardType> {
        // Both `!!` succeed for every current enum pair; adding a place type or period without a
        // row here would throw a NullPointerException.
        return orders[type]!![period]!!
    }
}
