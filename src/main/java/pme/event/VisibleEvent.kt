package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * *Description*
 *
 * Events that represent when an ad has become visible on screen
 */
@Suppress("unused")
internal class VisibleEvent(
    /**
     * The name of this event
     */
    @SerializedName("event")
    @Expose
    private val event: String = "ads.visible",

    /**
     * The starting action type for this event
     */
    @SerializedName("start_action_type")
    @Expose
    private val startActionType: String,

    /**
     * The ending action type for this event
     */
    @SerializedName("end_action_type")
    @Expose
    private val endActionType: String,

    /**
     * The zoom level when the visibility started
     */
    @SerializedName("start_zoom_level")
    @Expose
    private val startZoom: Double,

    /**
     * The zoom level when the visibility ended
     */
    @SerializedName("end_zoom_level")
    @Expose
    private val endZoom: Double,

    /**
     * The time when the visibility started
     */
    @SerializedName("visible_start_time")
    @Expose
    private val visibleStartTime: Double,

    /**
     * The time when the visibility ended
     */
    @SerializedName("visible_end_time")
    @Expose
    private val visibleEndTime: Double,

    /**
     * The auction ID that was associated with this event
     */
    @SerializedName("auction_id")
    @Expose
    private val auctionID: String,

    /**
     * The session ID that was associated with this event
     */
    @SerializedName("session_id")
    @Expose
    private val sessionID: String,

    /**
     * The cps value associated with this event
     */
    @SerializedName("cps")
    @Expose
    private val cps: String,

    /**
     * When this event occurred
     */
    @SerializedName("created")
    @Expose
    private var created: Int = EpochTime.toEpochSecondsInt(Date())
) : Event2 {

    /**
     * All eleven fields must match. The four Double fields use IEEE comparison, so any NaN among
     * them means equality only through the identity check above.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibleEvent) return false
        if (event != other.event) return false
        if (startActionType != other.startActionType) return false
        if (endActionType != other.endActionType) return false
        if (startZoom != other.startZoom) return false
        if (endZoom != other.endZoom) return false
        if (visibleStartTime != other.visibleStartTime) return false
        if (visibleEndTime != other.visibleEndTime) return false
        if (auctionID != other.auctionID) return false
        if (sessionID != other.sessionID) return false
        if (cps != other.cps) return false
        if (created != other.created) return false
        return true
    }

    /**
     * Must use the same fields as equals, in the same order, with a multiplier of 31. Adding a
     * field means updating equals, hashCode and toString together.
     */
    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + startActionType.hashCode()
        result = 31 * result + endActionType.hashCode()
        result = 31 * result + startZoom.hashCode()
        result = 31 * result + endZoom.hashCode()
        result = 31 * result + visibleStartTime.hashCode()
        result = 31 * result + visibleEndTime.hashCode()
        result = 31 * result + auctionID.hashCode()
        result = 31 * result + sessionID.hashCode()
        result = 31 * result + cps.hashCode()
        result = 31 * result + created.hashCode()
        return result
    }

    /**
     * The label here is PMEVisibleEvent. The visibility times print as Doubles, while created
     * prints as integer epoch seconds.
     */
    override fun toString(): String {
        return "PMEVisibleEvent(" +
                "event=$event, " +
                "startActionType=$startActionType, " +
                "endActionType=$endActionType, " +
                "startZoom=$startZoom, " +
                "endZoom=$endZoom, " +
                "visibleStartTime=$visibleStartTime, " +
                "visibleEndTime=$visibleEndTime, " +
                "auctionID=$auctionID, " +
                "sessionID=$sessionID, " +
                "cps=$cps, " +
                "created=$created" +
                ")"
    }
}
