package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Event model used to track the de-select event being performed on a POI.
 *
 * @property event the type of event being tracked.
 * @property zoom the map zoom level when the deselect was performed.
 * @property auctionID the auction id.
 * @property sessionID the session id the deselect was performed in.
 * @property cps the CPS of the POI.
 * @property created the time the deselect was performed.
 */
data class DeselectEvent(
    @Expose
    @SerializedName("event")
    private val event: String = "ads.deselect",
    @Expose
    @SerializedName("zoom_level")
    private val zoom: Double,
    @Expose
    @SerializedName("auction_id")
    private val auctionID: String,
    @Expose
    @SerializedName("session_id")
    private val sessionID: String,
    @Expose
    @SerializedName("cps")
    private val cps: String,
    @Expose
    @SerializedName("created")
    private var created: Int = EpochTime.toEpochSecondsInt(Date())
): Event2 {
    /**
     * Replaces the generated toString so logs read PMEDeselectEvent. A deselect carries no type
     * field, so none is printed. created shows whole epoch seconds, fixed when the event was
     * constructed.
     */
    override fun toString(): String {
        return "PMEDeselectEvent(event=$event, zoom=$zoom, auctionID=$auctionID, sessionID=$sessionID, cps=$cps, created=$created)"
    }
}
