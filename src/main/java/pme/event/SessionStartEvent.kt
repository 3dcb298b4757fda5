package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Events that represent an event when a user session begins
 */
internal class SessionStartEvent(
    /**
     * The unique name for this session start event
     */
    @SerializedName("event")
    @Expose
    private val event: String = "ads.sessionStart",

    /**
     * The session ID associated with this event
     */
    @SerializedName("session_id")
    @Expose
    private val sessionID: String,

    /**
     * When this event occurred
     */
    @SerializedName("created")
    @Expose
    private var created: Int = EpochTime.toEpochSecondsInt(Date())
) : Event2 {

    /**
     * Only the event name, session ID and creation second are compared. Two session starts for one
     * session in the same second are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionStartEvent) return false
        if (event != other.event) return false
        if (sessionID != other.sessionID) return false
        if (created != other.created) return false
        return true
    }

    /**
     * Uses the same three fields as equals, combined in order with a multiplier of 31.
     */
    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + sessionID.hashCode()
        result = 31 * result + created.hashCode()
        return result
    }

    override fun toString(): String {
        return "PMESessionStartEvent(" +
                "event=$event, " +
                "sessionID=$sessionID, " +
                "created=$created" +
                ")"
    }


}
