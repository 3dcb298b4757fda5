/*
 * Holds the latest Location, possibly null; each assignment marks the observable changed for a
 * later notify.
 */
package app.state

import android.location.Location
import java.util.Observable

class LocationState : Observable() {
    var location: Location? = null
        set(value) {
            field = value
            setChanged()
        }
}
