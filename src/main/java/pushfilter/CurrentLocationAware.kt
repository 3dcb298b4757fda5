package pushfilter

import android.location.Location

/**
 * A deep-link parameter that may ask for the current location ("current=1"). SchemePresenter
 * then waits for one fix and hands it in before the screen opens.
 */
interface CurrentLocationAware {
    fun isCurrent(): Boolean

    fun setCurrentLocation(location: Location?)
}
