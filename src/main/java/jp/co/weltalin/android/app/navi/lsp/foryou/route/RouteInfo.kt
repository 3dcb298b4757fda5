/*
 * Holds one route summary: a transit type, travel minutes, an arrival value and an optional
 * description. createCard renders it into a ContentItem card by combining the title, arrival and
 * description formatters. For example, an arrivalDatetime ending in 0845 shows hour 8 and minute
 * 45.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.route

import android.content.Context

import app.foryou.model.ContentItem

import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.apps.map.R

class RouteInfo(
    val transitType: TransitType,
    val transitTime: Int,
    val arrivalDatetime: Long,
    private val description: String?
) : Comparable<RouteInfo> {

    /**
     * Orders by arrivalDatetime, earliest first, and breaks ties by the shorter transitTime.
     * transitType and description are not compared, so two entries that equals treats as different
     * can still compare as 0.
     */
    override fun compareTo(other: RouteInfo): Int {
        val datetimeCompare = this.arrivalDatetime.compareTo(other.arrivalDatetime)
        return if (datetimeCompare != 0) {
            datetimeCompare
        } else {
            transitTime.compareTo(other.transitTime)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RouteInfo

        if (transitType != other.transitType) return false
        if (transitTime != other.transitTime) return false
        if (arrivalDatetime != other.arrivalDatetime) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Combines the same four fields that equals checks, with a null description adding 0.
     */
    override fun hashCode(): Int {
        var result = transitType.hashCode()
        result = 31 * result + transitTime
        result = 31 * result + arrivalDatetime.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "RouteInfo(transitType=$transitType, transitTime=$transitTime, arrivalDatetime=$arrivalDatetime, description=$description)"

    fun formatTitle(context: Context): String = context.getString(
        when (transitType) {
            TransitType.TOTAL -> R.string.for_you_route_transit
            TransitType.CAR -> R.string.for_you_route_car
            else -> 0
        }
    )

    // The last four digits of arrivalDatetime hold hours and minutes
    fun formatArrivalDatetime(context: Context) =
        context.getString(
            R.string.for_you_route_content_format,
            arrivalDatetime % 10000 / 100,
            arrivalDatetime % 100
        )

    /**
     * TOTAL cards show the search description as it is, and other types show the travel time. For
     * example, 135 minutes uses the hour format with 2 and 15, and 45 minutes uses the minute
     * format with 45.
     */
    fun formatDescription(context: Context) = when (transitType) {
            TransitType.TOTAL -> description
            else -> if (transitTime >= 60) {
                context.getString(
                    R.string.for_you_route_sub_content_hour_format,
                    transitTime / 60,
                    transitTime % 60
                )
            } else {
                context.getString(R.string.for_you_route_sub_content_minute_format, transitTime)
            }
        }

    fun createCard(context: Context) = ContentItem(
        subtitle = formatTitle(context),
        content = formatArrivalDatetime(context),
        subContent = formatDescription(context),
        background = R.drawable.bg_for_you_card_route
    )
}
