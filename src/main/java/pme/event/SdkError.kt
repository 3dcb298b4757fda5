/*
 * Error whose factories prefix the message with "api:" or "fatal:" and which converts itself into
 * an internal-error log event.
 */
package pme.event

import com.mapbox.promoted.pme.model.PMEConfig
import com.mapbox.promoted.pme.model.PMESDKLogType

class SdkError(msg: String): Error(msg) {
    companion object {
        fun apiError(msg: String): Error {
            return SdkError("api:$msg")
        }

        fun fatalError(msg: String): Error {
            return SdkError("fatal:$msg")
        }
    }

    fun toEvent(config: PMEConfig): Event2 {
        // The session ID is empty, and desc is Throwable.toString(), for example
        // "pme.event.SdkError: api:timeout".
        return EventFactory.createEvent(config, "", type = PMESDKLogType.errorInternal.value, desc = toString())
    }
}
