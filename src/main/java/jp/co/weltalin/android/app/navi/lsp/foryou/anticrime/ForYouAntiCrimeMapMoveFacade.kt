/*
 * Moves the map to a crime spot and reports arrival. moveTo stores the target and callback, asks
 * the location view model for that position, then observes map positions and arms a one-second
 * timeout. Each position update goes through isNearTarget, and an idle position closer than 10 by
 * GeoUtils.calculateDistance finishes the move and runs the callback. finishMove clears the
 * target, callback, observer and timeout, so a timeout ends the move without calling back.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import android.os.Handler
import android.os.Looper
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.app.carnavi.map.utility.GeoUtils
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

class ForYouAntiCrimeMapMoveFacade(private val fragment: ForYouAntiCrimeFragment) {
    private val viewModel: LocationViewModel2 =
        ViewModelProvider(fragment.requireActivity()).get(LocationViewModel2::class.java)
    private val mapPositionViewModel: MapPositionViewModel =
        ViewModelProvider(fragment.requireActivity()).get(MapPositionViewModel::class.java)
    private var targetLocation: Coordinates? = null
    private var onArrived: Runnable? = null
    /**
     * Created on first use and shared by scheduling and cancelling, so both act on the same
     * main-thread queue.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    fun getHandler() = handlerLazy.value

    fun isNearTarget(mp: MapPosition?): Boolean {
        val target = targetLocation ?: return false
        val pos = mp ?: return false

        // Only an IDLE event counts, so positions reported while the map is still moving never
        // finish the move.
        if (pos.type != MapPositionEventType.IDLE) return false

        val current = LatLng(pos.latitude, pos.longitude)
        val targetLatLng = LatLng(target.latitude, target.longitude)

        val distance = GeoUtils.calculateDistance(current, targetLatLng)
        // Example: an idle position 4 away returns true, while one 15 away keeps waiting.
        return distance < 10
    }

    fun moveTo(
        location:
        Coordinates,
        callback: Runnable
    ) {
        // A second moveTo replaces the target and callback, and the earlier callback then never
        // runs.
        targetLocation = location
        onArrived = callback

        viewModel.requestLocation(location.latitude, location.longitude)
        startObserving()
    }

    private val timeoutRunnable = Runnable {
        finishMove(true)
    }

    fun scheduleTimeout() {
        getHandler().removeCallbacks(timeoutRunnable)
        // Removing first leaves at most one pending timeout, so a repeated call restarts the 1000
        // ms count.
        getHandler().postDelayed(timeoutRunnable, 1000)
    }

    fun finishMove(timedOut: Boolean) {
        // The callback runs only on arrival, and before the fields are cleared.
        if (!timedOut) onArrived?.run()

        onArrived = null
        targetLocation = null
        // Stops further checks; a late update would find targetLocation null and return false
        // anyway.
        mapPositionViewModel.mapPosition.removeObserver(mapPositionObserver)
        cancelTimeout()
    }

    private val mapPositionObserver = Observer<MapPosition> { mp ->
        if (isNearTarget(mp)) {
            finishMove(false)
        }
    }

    fun cancelTimeout() {
        getHandler().removeCallbacks(timeoutRunnable)
    }

    fun startObserving() {
        // Bound to the view lifecycle, so observing also stops when the view is destroyed. As with
        // any LiveData observer, the latest position may be delivered at once, which can finish
        // the move right away.
        mapPositionViewModel.mapPosition.observe(
            fragment.viewLifecycleOwner,
            mapPositionObserver
        )

        // 通常、MapPosition.IDLE に到達して完了するが、
        // 1秒経ってもIDLEにならない場合は強制的にタイムアウトさせる安全策
        scheduleTimeout()
    }

    companion object
}
