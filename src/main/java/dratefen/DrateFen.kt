/*
 * Declares the tracking contract, with a log tag built from the config.
 */
package dratefen

import com.mapbox.promoted.pme.model.PMEConfig
import pme.event.Event2

interface DrateFen {
    val config: PMEConfig

    val tag: String
        get() = "[DrateFen][${config.env}]"

    fun track(e: Event2)

    fun flush()
}
