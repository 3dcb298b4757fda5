/*
 * Decides which cards to show from the current place, the home and work coordinates, the time
 * period and an integer state, and writes them to the given LiveData. A new place or new
 * coordinates reclassify the place as home, work or other. A change of class, or a switch between
 * active and inactive state, reruns update. While active, update posts the cards for the current
 * period and schedules a rerun at the next period on the main looper; while inactive, it clears
 * them, after a delay when the place is known. Because it calls setValue, it must run on the main
 * thread.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils

import app.foryou.model.ForYouPlaceInfo

internal class ForYouCardTypesProvider(val forYouCards: MutableLiveData<List<ForYouCardType>>) {

    companion object {
        const val HOME_AREA_METERS = 2_000.0
        const val WORK_AREA_METERS = 2_000.0
        const val CLEAR_DELAY_MILLIS = 60_000L
    }

    var place: ForYouPlaceInfo? = null
        set(value) {
            if (value == field) return
            field = value
            placeType = value?.let(::classifyPlace)
        }

    var homeCoordinates: Coordinates? = null
        set(value) {
            if (field == value) return
            field = value
            place?.let {
                val type = classifyPlace(it)
                // With the class unchanged, the placeType setter would skip its refresh, so
                // refresh is called directly to add or drop route cards that depend on the
                // coordinates.
                if (type == placeType) refresh() else placeType = type
            }
        }

    var workCoordinates: Coordinates? = null
        set(value) {
            if (field == value) return
            field = value
            place?.let {
                val type = classifyPlace(it)
                if (type == placeType) refresh() else placeType = type
            }
        }

    var placeType: ForYouPlaceType? = null
        set(value) {
            if (field == value) return
            field = value
            refresh()
        }

    val config by lazy { ForYouCardOrder() }

    /**
     * States 5 and 6 are inactive, so the provider starts inactive.
     */
    var state: Int = 5
        set(value) {
            val oldStatus = field
            if (oldStatus == value) return
            field = value
            // Without a classified place there is nothing to show, so transitions are ignored
            // until a place is set.
            if (placeType != null) onStateTransition(oldStatus, value)
        }

    private val clearRunnable = Runnable { forYouCards.setValue(emptyList()) }

    val handler by lazy { Handler(Looper.getMainLooper()) }

    private val updateRunnable = Runnable { update(state) }

    fun classifyPlace(place: ForYouPlaceInfo): ForYouPlaceType {
        val toHome = distanceTo(homeCoordinates, place)
        val toWork = distanceTo(workCoordinates, place)
        return when {
            // Inside the home radius, a closer work location wins; for example, home 1,500 m and
            // work 800 m away gives WORK.
            toHome <= HOME_AREA_METERS -> if (toWork < toHome) ForYouPlaceType.WORK else ForYouPlaceType.HOME
            toWork <= WORK_AREA_METERS -> ForYouPlaceType.WORK
            else -> ForYouPlaceType.OTHER
        }
    }

    fun distanceTo(coordinates: Coordinates?, currentPlace: ForYouPlaceInfo): Double {
        if (coordinates == null) {
            // A missing location counts as infinitely far, so it never falls inside its radius.
            return Double.MAX_VALUE
        }
        return DistanceUtils.distanceMeters(
            coordinates.latitude, coordinates.longitude,
            currentPlace.lat, currentPlace.lng)
    }

    fun clearPending() {
        handler.removeCallbacksAndMessages(null)
    }

    fun getCards(
        placeType: ForYouPlaceType,
        period: ForYouPeriod,
    ): List<ForYouCardType> {
        val cards = config.cardsFor(placeType, period)
        // Route cards are dropped when their destination is unknown, and the list is filtered only
        // when such a card is present.
        if (
            homeCoordinates == null && cards.contains(ForYouCardType.ROUTE_HOME) ||
            workCoordinates == null && cards.contains(ForYouCardType.ROUTE_OFFICE)
        ) {
            return cards.filter {
                when (it) {
                    ForYouCardType.ROUTE_HOME -> homeCoordinates != null
                    ForYouCardType.ROUTE_OFFICE -> workCoordinates != null
                    else -> true
                }
            }
        }
        return cards
    }

    fun refresh() = update(state)

    fun onStateTransition(oldStatus: Int, newStatus: Int) {
        val active = isActiveState(oldStatus)
        val activeNext = isActiveState(newStatus)
        if (active != activeNext) update(newStatus)
    }

    fun scheduleNext(period: ForYouPeriod) {
        // Removing first keeps at most one pending rerun.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, period.getNext().fromNow)
    }

    fun isActiveState(state: Int): Boolean {
        return !(state == 5 || state == 6)
    }

    fun update(state: Int) {
        val type = placeType
        // Cancels any pending delayed clear, so becoming active again within the delay keeps the
        // cards; if the LiveData never had a value, an inactive update leaves it unset.
        handler.removeCallbacks(clearRunnable)
        if (isActiveState(state) && type != null) {
            val period = ForYouPeriod.current()
            forYouCards.setValue( getCards(type, period))
            scheduleNext(period)
        }
        else if (forYouCards.value != null) {
            // While inactive, cards for a known place are cleared only after a delay
            if (type != null) handler.postDelayed(clearRunnable, CLEAR_DELAY_MILLIS)
            else forYouCards.setValue(emptyList())
        }
    }
}
