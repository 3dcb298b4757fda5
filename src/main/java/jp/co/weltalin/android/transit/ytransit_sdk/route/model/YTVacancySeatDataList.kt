/*
 * Holds the vacancy state of each seat type for one route and sums it up in two flags. Each entry
 * pairs a seat type with a state and maps that state to icon, text style and color resource ids,
 * all of them null for NOT_EXIST. The two enums turn integer codes into a state or a seat type,
 * and any code that matches nothing falls back to NOT_EXIST or UNKNOWN.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import java.io.Serializable
import jp.co.weltalin.android.transit.ytransit_sdk.R

/**
 * Entries in NOT_EXIST are ignored by both flags, so an empty list, or one with only NOT_EXIST
 * entries, gives isVacancyAvailable false and isNoVacant true.
 */
class YTVacancySeatDataList(
    val dataList: List<VacancySeatData>
) : Serializable {

    /**
     * 確認可能である
     */
    val isVacancyAvailable: Boolean
        get() = dataList.any { it.vacancySeatState != VacancySeatState.NOT_EXIST }

    /**
     * すべての空席状況が満席である
     */
    val isNoVacant: Boolean
        get() = dataList.filter { it.vacancySeatState != VacancySeatState.NOT_EXIST }.let { vacancySeatDataList ->
            vacancySeatDataList.isEmpty() || vacancySeatDataList.all { it.vacancySeatState == VacancySeatState.NO_VACANT }
        }

    class VacancySeatData internal constructor(
        val seatType: SeatTypeInterface,
        val vacancySeatState: VacancySeatState
    ) : Serializable {

        /**
         * Read once from seatType when the entry is built; it is null for
         * RomancecarSeatType.UNKNOWN.
         */
        val seatNameRes: Int? = seatType.seatNameRes

        /**
         * Cross, circle and triangle icons stand for NO_VACANT, VACANT and FEW; NOT_EXIST has no
         * icon.
         */
        val vacancySeatIconRes: Int?
            @DrawableRes get() = when (vacancySeatState) {
                VacancySeatState.NO_VACANT -> R.drawable.yt_ic_mark_cross
                VacancySeatState.VACANT -> R.drawable.yt_ic_mark_circle
                VacancySeatState.FEW -> R.drawable.yt_ic_mark_triangle
                VacancySeatState.NOT_EXIST -> null
            }

        val vacancySeatTextStyleRes: Int?
            @StyleRes get() = when (vacancySeatState) {
                VacancySeatState.NO_VACANT -> R.style.yt_route_detail_purchase_ticket_vacancy_no_vacant
                // VACANT and FEW share this style, so only the icon tells them apart.
                VacancySeatState.VACANT, VacancySeatState.FEW -> R.style.yt_route_detail_purchase_ticket_vacancy_vacant
                VacancySeatState.NOT_EXIST -> null
            }

        val vacancySeatIconColorRes: Int?
            @ColorRes get() = when (vacancySeatState) {
                VacancySeatState.NO_VACANT -> R.color.yt_text_common_disabled_ui2021
                // As with the style, VACANT and FEW share this color.
                VacancySeatState.VACANT, VacancySeatState.FEW -> R.color.yt_text_common_secondary_ui2021
                VacancySeatState.NOT_EXIST -> null
            }
    }

    interface SeatTypeInterface {
        val seatNameRes: Int?
    }

    enum class VacancySeatState(private val vacancy: Int) {
        NO_VACANT(0), VACANT(1), FEW(2), NOT_EXIST(-1);

        companion object {
            /**
             * Overloads the enum's built-in valueOf(String); any code other than 0, 1 or 2, such
             * as 5, gives NOT_EXIST.
             */
            fun valueOf(vacancy: Int) = values().firstOrNull { it.vacancy == vacancy } ?: NOT_EXIST
        }
    }

    enum class RomancecarSeatType(private val seatIndex: Int) : SeatTypeInterface {
        STANDARD(0) {
            override val seatNameRes: Int? = R.string.yt_detail_romancecar_seat_standard
        },
        VIEW_FRONT(1) {
            override val seatNameRes: Int? = R.string.yt_detail_romancecar_seat_view_front
        },
        VIEW_REAR(2) {
            override val seatNameRes: Int? = R.string.yt_detail_romancecar_seat_view_rear
        },
        SALOON(3) {
            override val seatNameRes: Int? = R.string.yt_detail_romancecar_seat_saloon
        },
        UNKNOWN(-1) {
            override val seatNameRes: Int? = null
        };

        companion object {
            /**
             * Indexes 0 to 3 match a seat; any other index, such as 4, gives UNKNOWN, whose
             * seatNameRes is null.
             */
            fun valueOf(seatIndex: Int): RomancecarSeatType = values().firstOrNull { it.seatIndex == seatIndex } ?: UNKNOWN
        }
    }
}
