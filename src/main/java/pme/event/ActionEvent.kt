package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Event model used to track the `call to action` event being performed on a POI.
 *
 * @property event the type of event being tracked.
 * @property zoom the map zoom level when the action was performed.
 * @property type the type of action triggered.
 * @property auctionID the auction id.
 * @property sessionID the session id the action was performed in.
 * @property cps the CPS of the POI.
 * @property created the time the action was performed.
 */
data class ActionEvent(
    @Expose
    @SerializedName("event")
    private val event: String = "ads.callToAction",
    @Expose
    @SerializedName("zoom_level")
    private val zoom: Double,
    @Expose
    @SerializedName("type")
    private val type: String,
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
     * Replaces the generated data-class toString so the log prefix reads PMEActionEvent. Field
     * order follows the constructor, and created prints as whole epoch seconds taken when the
     * object was built. JSON keys come from SerializedName, not from this text.
     */
    override fun toString(): String {
        return "PMEActionEvent(event=$event, zoom=$zoom, type=$type, auctionID=$auctionID, sessionID=$sessionID, cps=$cps, created=$created)"
    }
}
