package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Event model used to track the feedback event being performed on a POI.
 *
 * @property event the type of event being tracked.
 * @property type the feedback type on the POI.
 * @property zoom the map zoom level when the feedback was performed.
 * @property auctionID the auction id.
 * @property sessionID the session id the feedback was performed in.
 * @property cps the CPS of the POI.
 * @property created the time the feedback was performed.
 */
data class FeedbackEvent(
    @Expose
    @SerializedName("event")
    private val event: String = "ads.feedback",
    @Expose
    @SerializedName("type")
    private val type: String,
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
     * Replaces the generated toString so logs read PMEFeedbackEvent. type prints before zoom,
     * matching the constructor order. created shows whole epoch seconds, fixed when the event was
     * constructed.
     */
    override fun toString(): String {
        return "PMEFeedbackEvent(event=$event, type=$type, zoom=$zoom, auctionID=$auctionID, sessionID=$sessionID, cps=$cps, created=$created)"
    }
}
