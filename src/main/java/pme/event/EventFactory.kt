/*
 * Builds event models from a session ID and an optional FeatureProperty and returns them as
 * Event2. Factories that describe a POI return null when the property or its cps is missing, so
 * their callers must handle null. createEvent and createSessionEvent always return an event.
 */
package pme.event

import com.mapbox.promoted.pme.model.PMEConfig
import java.util.Date

object EventFactory {

    fun createActionEvent(
        config: PMEConfig,
        sessionID: String,
        prop: FeatureProperty?,
        action: String,
        zoom: Double
    ): Event2? {

        // Rejecting a null cps lets the compiler smart-cast prop.cps to the non-null String that
        // ActionEvent needs; the other POI factories use the same guard.
        if (prop == null || prop.cps == null) {
            return null
        }

        return ActionEvent(
            zoom = zoom,
            type = action,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps
        )
    }

    /**
     * Placeholder for when no POI is involved: empty ids, null cps, both visibility times set to
     * the current epoch seconds, and zoom 0.0.
     */
    fun createDefaultProperty(): FeatureProperty {
        return FeatureProperty(
            id = "",
            auctionID = "",
            cps = null,
            startVisibleTime = EpochTime.toEpochSeconds(Date()),
            endVisibleTime = EpochTime.toEpochSeconds(Date()),
            startActionType = "unknown",
            endActionType = "unknown",
            startZoom = 0.0,
            endZoom = 0.0
        )
    }

    fun createDeselectEvent(
        config: PMEConfig,
        sessionID: String,
        prop: FeatureProperty?,
        zoom: Double
    ): Event2? {
        if (prop == null || prop.cps == null) {
            return null
        }

        return DeselectEvent(
            zoom = zoom,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps
        )
    }

    fun createFeedbackEvent(
        config: PMEConfig,
        sessionID: String,
        prop: FeatureProperty?,
        type: String,
        zoom: Double
    ): Event2? {
        if (prop == null || prop.cps == null) {
            return null
        }

        return FeedbackEvent(
            type = type,
            zoom = zoom,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps,
        )
    }

    /**
     * Never returns null; with the default property the log event carries an empty auction id and
     * a null cps.
     */
    fun createEvent(config: PMEConfig, sessionID: String, prop: FeatureProperty = createDefaultProperty(), type: String, desc: String): Event2 {

        return SdkLogEvent(
            type = type,
            desc = desc,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps
        )
    }

    /**
     * Returns a SelectEvent built from the property's auction id and cps.
     */
    fun createZoomEvent(
        config: PMEConfig,
        sessionID: String,
        prop: FeatureProperty?,
        zoom: Double
    ): Event2? {

        if (prop == null || prop.cps == null) {
            return null
        }

        return SelectEvent(
            zoom = zoom,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps
        )
    }

    fun createSessionEvent(config: PMEConfig, sessionID: String): Event2 {

        return SessionStartEvent(
            sessionID = sessionID
        )
    }

    /**
     * Copies the start and end action types, zooms and visibility times at call time, so later
     * changes to the property's mutable end fields do not reach this event.
     */
    fun createFeatureEvent(config: PMEConfig, sessionID: String, prop: FeatureProperty?): Event2? {

        if (prop == null || prop.cps == null) {
            return null
        }

        return VisibleEvent(
            startActionType = prop.startActionType,
            endActionType = prop.endActionType,
            startZoom = prop.startZoom,
            endZoom = prop.endZoom,
            visibleStartTime = prop.startVisibleTime,
            visibleEndTime = prop.endVisibleTime,
            auctionID = prop.auctionID,
            sessionID = sessionID,
            cps = prop.cps
        )
    }

}
