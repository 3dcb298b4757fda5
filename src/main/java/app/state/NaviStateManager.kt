/*
 * Keeps one shared set of navigation states (floor, location, route voice, message, size and a
 * flag) and lets screens observe each state separately. Every update first stores the value
 * through the state's setter, which calls setChanged, and then calls notifyObservers through
 * notifySafely, so observers run synchronously on the caller's thread. Floor and location updates
 * sent with backgroundOnly are stored but announced only while background mode is on. reset clears
 * the values and drops every observer, so screens must register again after it.
 */
package app.state

import android.location.Location
import java.util.Observable
import java.util.Observer

import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviVoiceData

class NaviStateManager {
    private val floorState = FloorState()
    private val locationState = LocationState()
    private val routeVoiceState = RouteVoiceState()
    private val messageState = MessageState()
    private val sizeState = SizeState()
    private val flagState = FlagState()

    /**
     * Only gates floor and location updates sent with backgroundOnly=true; every other update
     * ignores it.
     */
    private var backgroundMode = false

    /**
     * An exception from any observer is printed and swallowed, and the observers after the failing
     * one miss that round.
     */
    private fun notifySafely(o: Observable) {
        try {
            o.notifyObservers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addFloorObserver(observer: Observer) {
        floorState.addObserver(observer)
    }

    fun addLocationObserver(observer: Observer) {
        locationState.addObserver(observer)
    }

    /**
     * Adding first and then re-sending the current flag gives the new observer the value at once,
     * though existing observers receive it again too.
     */
    fun addFlagObserver(observer: Observer) {
        flagState.addObserver(observer)
        updateFlag(flagState.flag)
    }

    fun addMessageObserver(observer: Observer) {
        messageState.addObserver(observer)
    }

    /**
     * Same replay as addFlagObserver, using the current size.
     */
    fun addSizeObserver(observer: Observer) {
        sizeState.addObserver(observer)
        updateSize(sizeState.size)
    }

    fun addRouteVoiceObserver(observer: Observer) {
        routeVoiceState.addObserver(observer)
    }

    fun deleteLocationObserver(observer: Observer) {
        locationState.deleteObserver(observer)
    }

    fun deleteFlagObserver(observer: Observer) {
        flagState.deleteObserver(observer)
    }

    fun deleteMessageObserver(observer: Observer) {
        messageState.deleteObserver(observer)
    }

    fun deleteSizeObserver(observer: Observer) {
        sizeState.deleteObserver(observer)
    }

    fun deleteRouteVoiceObserver(observer: Observer) {
        routeVoiceState.deleteObserver(observer)
    }

    fun updateFloor(floor: Int?, backgroundOnly: Boolean) {
        floorState.floor = floor
        // backgroundOnly=false always notifies; backgroundOnly=true notifies only after
        // setBackgroundMode(true), and otherwise the value is just stored.
        if (!backgroundOnly || backgroundMode) {
            notifySafely(floorState)
        }
    }

    fun updateLocation(location: Location?, backgroundOnly: Boolean) {
        locationState.location = location
        if (!backgroundOnly || backgroundMode) {
            notifySafely(locationState)
        }
    }

    fun updateMessage(message: String, messageType: Int, flag: Boolean) {
        messageState.setMessage(message, messageType, flag)
        notifySafely(messageState)
    }

    fun updateFlag(flag: Boolean) {
        flagState.flag = flag
        notifySafely(flagState)
    }

    /**
     * If the data equals the current value, RouteVoiceState does not mark a change, so
     * notifyObservers sends nothing.
     */
    fun updateCurrentVoiceData(currentVoiceData: NaviVoiceData?) {
        routeVoiceState.setCurrentVoiceData(currentVoiceData)
        notifySafely(routeVoiceState)
    }

    fun updateSize(size: Int) {
        sizeState.size = size
        notifySafely(sizeState)
    }

    fun updatePendingVoiceData(pendingVoiceData: NaviVoiceData?) {
        routeVoiceState.setPendingVoiceData(pendingVoiceData)
        notifySafely(routeVoiceState)
    }

    /**
     * The cleared values are never announced, because the observers are removed right after each
     * one is set.
     */
    fun reset() {
        backgroundMode = false

        floorState.floor = null
        floorState.deleteObservers()

        locationState.location = null
        locationState.deleteObservers()

        routeVoiceState.setCurrentVoiceData(null)
        routeVoiceState.setPendingVoiceData(null)
        routeVoiceState.deleteObservers()

        messageState.setMessage("", 0, false)
        messageState.deleteObservers()

        sizeState.size = 0
        sizeState.deleteObservers()

        flagState.flag = false
        flagState.deleteObservers()
    }

    fun setBackgroundMode(backgroundMode: Boolean) {
        this.backgroundMode = backgroundMode
    }

    companion object {
        private var instance: NaviStateManager? = null

        /**
         * Creates the manager on the first call and returns that same object on every later call.
         */
        fun getInstance(): NaviStateManager? {
            if (instance == null) {
                instance = NaviStateManager()
            }

            return instance
        }
    }
}
