/*
 * Starts a beacon when the map becomes ready and again on each lifecycle start after that. The
 * started flag blocks onStart until onMapReady has run, and onDestroy resets it. attach registers
 * one instance both as a loader listener and as a lifecycle observer.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.beacon.BeaconStarter
import com.mapbox.maps.MapboxMap
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.listeners.LoaderListener

/**
 * マップの準備完了後にビーコンを送信するもの
 */
internal class StyleViewBeaconSender(loader: MapLoader) : LoaderListener(loader), DefaultLifecycleObserver {

    companion object {
        @JvmStatic
        fun attach(loader: MapLoader, lifecycleOwner: LifecycleOwner) {
            // The same instance must get both kinds of callback, because they share the started
            // flag.
            val observer = StyleViewBeaconSender(loader)
            loader.listenerDispatcher.addListener(observer)
            lifecycleOwner.lifecycle.addObserver(observer)
        }

    }

    private var started = false

    private val beacon =
        BeaconStarter(
            loader.activity,
            "https://stream.example/api/v1/stream"
        )

    override fun onStart(owner: LifecycleOwner) {
        // スタートしてなかったら、処理がされない
        if (started) {
            // Skipped before the first onMapReady, so an early lifecycle start does not start the
            // beacon.
            beacon.start()
        }
    }

    override fun onDestroy() {
        // 未実行状態にする
        started = false
    }

    override fun onMapReady(mapboxMap: MapboxMap) {
        // スタートさせてからのみ有効にする
        started = true

        beacon.start()
    }
}
