/*
 * Turns map and location events into top-card state. onStarted subscribes to map positions and to
 * LocationViewModel.readyTrigger. A gesture that starts or moves the map switches the card from
 * mode four to mode 6. Each readiness value of true posts this Runnable on the main looper after
 * 300 ms, and run then sets loading to true. Style callbacks are intentionally empty.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import jp.co.weltalin.android.maps.mapcore.observers.MapStyleObserver

/**
 * マップイベントに応じた上カード制御
 */
class TopCardSheetBehaviorByMapEvent(
    loader: MapLoader
) : MapStyleObserver(
    loader
), Observer<MapPosition?>, Runnable {
    private val mapPositionViewModel: MapPositionViewModel by lazy {
        ViewModelProviders.of(loader.activity).get(MapPositionViewModel::class.java)
    }

    private val topCardViewModel: TopCardViewModel by lazy {
        ViewModelProviders.of(loader.activity)
            .get(TopCardViewModel::class.java)
    }

    private val handler = Handler(Looper.getMainLooper()) // 遅らせて呼ぶため

    /**
     * Only true triggers a post; false and null do nothing. Earlier posts are never removed, so
     * repeated true values each set loading again.
     */
    private val locationObserver: Observer<Boolean> = Observer { isReady ->
        if (isReady == true) {
            handler.postDelayed(this, 300)
        }
    }

    /**
     * Only gesture events of type STARTED or MOVING matter. Events with other reasons or types,
     * and null values, leave the mode unchanged.
     */
    override fun onChanged(position: MapPosition?) {
        if (position == null) {
            return
        }

        // ユーザーの操作
        if (position.reason == MapPositionChangeReason.GESTURE) {
            // 移動開始・移動中
            if (position.type == MapPositionEventType.STARTED ||
                position.type == MapPositionEventType.MOVING
            ) {
                // The mode changes only from mode four, so a card in any other mode is not
                // affected by map gestures.
                if (topCardViewModel.isModeFour()) {
                    topCardViewModel.mode.setValue(6)
                }
            }
        }
    }

    /**
     * Both observers are bound to this lifecycle owner, so they stop when its lifecycle ends.
     */
    override fun onStarted() {
        super.onStarted()

        // マップイベントを有効にする
        mapPositionViewModel.mapPosition.observe(this, this)

        ViewModelProviders.of(loader.activity)
            .get(LocationViewModel::class.java)
            .readyTrigger.observe(this, locationObserver)
    }

    override fun onStyleRemoved(map: MapboxMap, style: Style) {
    }

    override fun onStyleApplied(map: MapboxMap, style: Style) {
    }

    /**
     * 遅延実行される処理
     */
    override fun run() {
        // Loading表示
        topCardViewModel.loading.setValue(true)
    }

    companion object
}
