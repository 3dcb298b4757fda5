/*
 * Turns a checked text view into a toggle for following the user's location on a MapView.
 * registerLifecycleObserver must be called once to attach it: from then on move gestures switch
 * tracking off, indicator updates record the latest point, and map lifecycle events register or
 * unregister a location-provider receiver. Switching tracking on enables the location component
 * and either flies to the last known point, moving into a follow-puck viewport once the animation
 * ends or is cancelled, or enters that viewport immediately when no point is known yet. Each flag
 * change is reported through onTrackUserLocationChangeListener.
 */
package jp.co.weltalin.android.app.map.map

import android.animation.Animator
import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.databinding.InverseBindingListener
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxLifecycleObserver
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.lifecycle.lifecycle
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.viewport
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages
import jp.co.weltalin.android.apps.map.R

class YahooMapViewSightButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatCheckedTextView(context, attrs) {
    /**
     * Null until registerLifecycleObserver runs and again after the map is destroyed; every method
     * that needs the map returns early while it is null.
     */
    private var mapView: MapView? = null
    /**
     * Last puck position reported by the location component; null until the first update, which is
     * what makes moveMapToLocation return false.
     */
    private var lastPoint: Point? = null

    var onTrackUserLocationChangeListener: InverseBindingListener? = null

    fun registerLifecycleObserver(mapView: MapView) {
        this.mapView = mapView
        with(mapView) {
            gestures.addOnMoveListener(onMoveListener)
            location2.addOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
            lifecycle.registerLifecycleObserver(this, mapLifecycleObserver)
        }
    }

    var isTrackUserLocationEnabled = false
        set(value) {
            // The equality guard stops repeated assignments from restarting the fly-to or sending
            // extra change notifications.
            if (field == value) {
                return
            }
            // 値を更新します
            field = value
            // Sets the checked state before tracking starts or stops, so the view matches the
            // flag.
            isChecked = value
            // フラグに応じて位置情報の追尾を開始・終了します
            if (value) {
                startTrackUserLocation()
            } else {
                finishTrackUserLocation()
            }
        }

    /**
     * Starts false, so a tap only shows the error toast until the receiver reports that location
     * is available, at the earliest in onStart.
     */
    private var isLocationAvailable = false

    init {
        // 初期状態は[OFF]
        setBackgroundResource(R.drawable.button_float_location_off)
        // タップすると位置情報追尾を開始する
        setOnClickListener {
            if (isLocationAvailable) {
                isTrackUserLocationEnabled = true
            } else {
                ToastMessages.showToast(resources.getString(R.string.location_disabled_error))
            }
        }
    }

    private fun finishTrackUserLocation() {
        // ビューポートの追随を終了する
        mapView?.viewport?.idle()
        // 追尾完了の通知
        onTrackUserLocationChanged()
    }

    /**
     * 位置情報の追尾を開始します。
     * 現在地表示を有効にし、地図の表示中心を現在地に移動します。
     */
    private fun startTrackUserLocation() {
        // 地図の参照がなければ何もせず終了
        val mapView = this.mapView ?: return
        // 現在地表示を有効に切替え
        mapView.location2.run {
            if (!enabled) {
                enabled = true
            }
        }
        // アニメーションで地図を現在地へ移動する。すでに現在位置が取れている場合はアニメーション実行
        var isAnimating = moveMapToLocation(mapView)
        // 現在位置が取れていない場合は追随モードに切り替える
        if (!isAnimating) {
            // By this point the setter has already stored true in the flag, so the guard inside
            // followPuckViewport lets the transition proceed.
            followPuckViewport()
        }
        // 追尾の実行中を通知
        onTrackUserLocationChanged()
    }

    private fun moveMapToLocation(mapView: MapView): Boolean {
        // 最新の位置が取れていなければ何もせず終了
        val point = lastPoint ?: return false
        // 移動先のカメラ位置を生成
        val options = CameraOptions.Builder()
            .center(point)
            .zoom(adjustRequestZoomForTrackUserLocation(mapView))
            .build()
        // アニメーションを実行
        mapView.getMapboxMap().flyTo(options, MapAnimationOptions.Builder().animatorListener(mapMoveAnimatorListener).build())
        return true
    }

    private fun followPuckViewport() {
        // 追尾フラグが切れていたら追尾しない
        if (!isTrackUserLocationEnabled) {
            return
        }
        // マップオブジェクトがなければ何もせず終了
        val mapView = this.mapView ?: return
        // カメラ位置を取得
        val cameraState = mapView.getMapboxMap().cameraState
        // ビューポートを取得
        val viewport = mapView.viewport
        // 追尾モードに切り替え
        viewport.transitionTo(
            viewport.makeFollowPuckViewportState(
                FollowPuckViewportStateOptions.Builder()
                    .padding(cameraState.padding)
                    .bearing(FollowPuckViewportStateBearing.Constant(0.0))
                    .pitch(0.0)
                    .zoom(adjustRequestZoomForTrackUserLocation(mapView))
                    .build()
            )
        )
    }

    private fun onTrackUserLocationChanged() {
        onTrackUserLocationChangeListener?.onChange()
    }

    /**
     * The guard ignores repeated reports of the same state, so the background resource is set only
     * when availability actually changes.
     */
    private fun setLocationAvailable(isAvailable: Boolean) {
        if (isAvailable == isLocationAvailable) {
            return
        }
        // 状態を保存
        isLocationAvailable = isAvailable
        // 位置取得が利用可能かどうかによって状態を切替え
        setBackgroundResource(
            if (isAvailable) {
                R.drawable.button_float_location_offline
            } else {
                R.drawable.button_float_location_off
            }
        )
    }

    /**
     * 現在位置の追尾時に要求するズーム値を調整する。
     */
    private fun adjustRequestZoomForTrackUserLocation(mapView: MapView): Double? {
        // 12以上、18未満の場合、現在のズーム値をそのまま使う
        val currentZoom = mapView.getMapboxMap().cameraState.zoom
        // Zoom outside [12, 18) is replaced: 10.0 and 18.0 both give 15.005, while 14.0 gives
        // null, and a null zoom leaves the current zoom unchanged in both CameraOptions and the
        // follow-puck options.
        return if (currentZoom >= 12.0 && currentZoom < 18.0) {
            null
        } else {
            // そうではない場合、適切な値に固定する
            15.005
        }
    }

    private val mapMoveAnimatorListener: Animator.AnimatorListener =
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // 地図移動動作が完了した場合、追尾処理に遷移
                if (isTrackUserLocationEnabled) {
                    followPuckViewport()
                }
            }

            // A fly-to interrupted partway still hands control to the follow-puck viewport,
            // provided tracking is on.
            override fun onAnimationCancel(animation: Animator?) {
                // 移動が途中でキャンセルされた場合でも、終了処理を走らせる
                onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animator?) {}
        }

    // 現在地が取れたタイミングで最新の緯度・経度を保存する
    private val onIndicatorPositionChangedListener =
        OnIndicatorPositionChangedListener { point -> lastPoint = point }

    // ユーザーオペレーションで地図が移動された場合、位置情報追尾フラグを落とします
    private val onMoveListener: OnMoveListener = object : OnMoveListener {
        // Any pan gesture stores false, which makes the setter idle the viewport and notify the
        // listener.
        override fun onMoveBegin(detector: MoveGestureDetector) {
            // 追尾処理の中断
            isTrackUserLocationEnabled = false
        }

        // Returning false leaves the move to the map's own handling, so panning still scrolls the
        // map.
        override fun onMove(detector: MoveGestureDetector): Boolean = false
        override fun onMoveEnd(detector: MoveGestureDetector) {}
    }

    /**
     * Built on first access in onStart; the callback updates the availability state and the button
     * background.
     */
    private val locationSettingBroadcastReceiver: LocationSettingBroadcastReceiver by lazy {
        LocationSettingBroadcastReceiver { isAvailable ->
            setLocationAvailable(isAvailable)
            // This runs only while the tracking flag is on.
            if (isAvailable && isTrackUserLocationEnabled) {
                // Restarting when location comes back re-enables the location component and moves
                // to or follows the puck again without a new tap.
                startTrackUserLocation()
            }
        }
    }

    private val mapLifecycleObserver: MapboxLifecycleObserver =
        object : MapboxLifecycleObserver {
            override fun onDestroy() {
                // Removes only the listeners added in registerLifecycleObserver; clearing mapView
                // afterwards makes later start or finish calls do nothing to the map.
                mapView?.run {
                    // 状態変更のリスナを解除
                    gestures.removeOnMoveListener(onMoveListener)
                    location2.removeOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
                }
                // 地図の参照をnullにしておく
                mapView = null
            }

            override fun onStart() {
                // 現在の状態を反映し、レシーバーを登録する
                locationSettingBroadcastReceiver.notifyLocationAvailability(context)
                context.registerReceiver(
                    locationSettingBroadcastReceiver,
                    IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
                )
            }

            override fun onStop() {
                // レシーバーを解除する
                context.unregisterReceiver(locationSettingBroadcastReceiver)
            }

            override fun onLowMemory() {}
        }
}
