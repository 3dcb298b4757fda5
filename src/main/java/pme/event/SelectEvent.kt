package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Events that represent when a user has clicked a banner
 */
internal class SelectEvent(
    /**
     * The unique name for the banner click event
     */
    @SerializedName("event")
    @Expose
    private val event: String = "ads.select",

    /**
     * The zoom level of the surface which this click occured on
     */
    @SerializedName("zoom_level")
    @Expose
    private val zoom: Double,

    /**
     * The promotion type associated with this select event
     */
    @SerializedName("promotion_type")
    @Expose
    private val promotionType: String = "card",

    /**
     * The auction ID associated with this event
     */
    @SerializedName("auction_id")
    @Expose
    private val auctionID: String,

    /**
     * The session ID associated with this event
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
     * Every field is compared, and created has one-second resolution. zoom is a Double compared by
     * IEEE rules, so an event whose zoom is NaN equals another only through the identity check
     * above.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectEvent) return false
        if (event != other.event) return false
        if (zoom != other.zoom) return false
        if (promotionType != other.promotionType) return false
        if (auctionID != other.auctionID) return false
        if (sessionID != other.sessionID) return false
        if (cps != other.cps) return false
        if (created != other.created) return false
        return true
    }

    /**
     * Must use the same fields as equals. The order matches equals and uses a multiplier of 31, so
     * adding a field means updating both methods.
     */
    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + zoom.hashCode()
        result = 31 * result + promotionType.hashCode()
        result = 31 * result + auctionID.hashCode()
        result = 31 * result + sessionID.hashCode()
        result = 31 * result + cps.hashCode()
        result = 31 * result + created.hashCode()
        return result
    }

    /**
     * The label here is PMESelectEvent. The default promotionType "card" appears unless the caller
     * passes another value.
     */
    override fun toString(): String {
        return "PMESelectEvent(" +
                "event=$event, " +
                "zoom=$zoom, " +
                "promotionType=$promotionType, " +
                "auctionID=$auctionID, " +
                "sessionID=$sessionID, " +
                "cps=$cps, " +
                "created=$created" +
                ")"
    }
}
