package jp.co.weltalin.android.app.navi.lsp.models

import android.location.Location
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import app.location.IndoorLocationObserver

import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController

class LocationRequester {
    /**
     * IndoorAtlasに位置情報を１度だけリクエストする。
     * 利用できない場合は[onUnavailable]が呼ばれる
     *
     * @param onSuccess 時間内に位置を取得できた場合に呼ばれる
     * @param onTimeout 時間内に位置を取得できなかった場合、最後に取得された位置で呼ばれる
     * @param locationTimeoutMS 位置情報取得のタイムアウト時間（ミリ秒）
     */
    fun requestSingleLocation(
            activity: FragmentActivity,
            onUnavailable: () -> Unit,
            onSuccess: (Location) -> Unit,
            onTimeout: (Location?) -> Unit,
            locationTimeoutMS: Long
    ) {
        val locationManager = IndoorLocationController.getInstance()
        // When the permission state check fails, neither onSuccess nor onTimeout is called.
        if (!locationManager.updatePermissionState(activity)) {
            onUnavailable()
            return
        }
        // This object stays alive because it is registered as a listener and posted to the
        // main-thread handler. The `called` flag lets only one of onSuccess and onTimeout fire.
        object : IndoorLocationObserver, Runnable {
            private val handler = Handler(Looper.getMainLooper())
            private var called = false

            init {
                locationManager.addIndoorListener(this)
                handler.postDelayed(this, locationTimeoutMS)
            }

            override fun onIndoorLocationChanged(indoorLocation: IndoorLocation) {
                // タイムアウト処理を実行されないようにする
                handler.removeCallbacksAndMessages(null)
                // After the first update, later updates return here without calling back.
                if (called) return
                called = true
                onSuccess(indoorLocation.location)
            }

            /**
             * This runs on the main looper after locationTimeoutMS and passes the last known
             * location, which may be null.
             */
            override fun run() {
                // タイムアウトしたのでリスナーを解除する
                locationManager.removeIndoorListener(this)
                if (called) return
                called = true
                onTimeout(locationManager.lastLocation)
            }
        }
    }
}
