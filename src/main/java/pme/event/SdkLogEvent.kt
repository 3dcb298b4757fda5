package pme.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Events that represent what happened in the SDK during normal usage
 */
internal class SdkLogEvent(
    /**
     * The name for this event
     */
    @SerializedName("event")
    @Expose
    private val event: String = "ads.sdk_logs",

    /**
     * The type for this event
     */
    @SerializedName("type")
    @Expose
    private val type: String,

    /**
     * The description for this event
     */
    @SerializedName("description")
    @Expose
    private val desc: String,

    /**
     * The auction ID associated with this event, if there is one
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
     * The cps value associated with this event, if there is one
     */
    @SerializedName("cps")
    @Expose
    private val cps: String?,

    /**
     * When this event occurred
     */
    @SerializedName("created")
    @Expose
    private var created: Int = EpochTime.toEpochSecondsInt(Date())
) : Event2 {

    /**
     * Every field takes part, including created. Since created is whole epoch seconds, two
     * otherwise identical events made within the same second compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkLogEvent) return false
        if (event != other.event) return false
        if (type != other.type) return false
        if (desc != other.desc) return false
        if (auctionID != other.auctionID) return false
        if (sessionID != other.sessionID) return false
        if (cps != other.cps) return false
        if (created != other.created) return false
        return true
    }

    /**
     * Fields are folded in the same order as equals with a multiplier of 31. A null cps
     * contributes 0, matching equals, where two null cps values are equal.
     */
    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + auctionID.hashCode()
        result = 31 * result + sessionID.hashCode()
        result = 31 * result + (cps?.hashCode() ?: 0)
        result = 31 * result + created.hashCode()
        return result
    }

    /**
     * The label here is PMESDKLogEvent, not the class name. Anything parsing this output must use
     * that label.
     */
    override fun toString(): String {
        return "PMESDKLogEvent(" +
                "event=$event, " +
                "type=$type, " +
                "desc=$desc, " +
                "auctionID=$auctionID, " +
                "sessionID=$sessionID, " +
                "cps=$cps, " +
                "created=$created" +
                ")"
    }

}
