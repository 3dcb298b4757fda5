/*
 * Steps the camera zoom on the car and bicycle navigation screens by ±0.4. Each step starts from
 * the fragment's targetCamera, stores the new camera back as the target, and then eases to it on
 * the UI thread. Because each step starts from the target and not from the live camera, quick
 * repeated taps add up: two zoom-ins from 15 aim for 15.8 even if the first animation is still
 * running. Car zoom is capped by limitZoom; bicycle zoom has no cap here.
 */
package jp.co.weltalin.android.app.carnavi.map

import android.view.animation.LinearInterpolator
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import jp.co.weltalin.android.app.carnavi.domain.model.MapAzimuthMode
import jp.co.weltalin.android.app.carnavi.engine.NaviHolder
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment

/*
 * ズーム操作時のアニメーション処理
 */
class Zoom {
    companion object {
        /**
         * Running animations are cancelled first, so the new linear ease starts from the current
         * camera without competing animations. The duration is left at its default.
         */
        private fun easeCarnaviZoom(map: MapboxMap, options: CameraOptions) {
            map.cameraAnimationsPlugin {
                cancelAllAnimators()
                easeTo(options, MapAnimationOptions.Builder().interpolator(LinearInterpolator()).build())
            }
        }

        private fun easeBicycleZoom(map: MapboxMap, options: CameraOptions) {
            map.cameraAnimationsPlugin {
                cancelAllAnimators()
                easeTo(options, MapAnimationOptions.Builder().interpolator(LinearInterpolator()).build())
            }
        }

        /**
         * Caps only from above, with no lower bound. In FREE azimuth mode, or with no present
         * location, nextZoom is returned unchanged.
         */
        fun limitZoom(carnaviFragment: CarnaviFragment, nextZoom: Double): Double {
            // 方位モードがフリーなら、何もしない
            if (carnaviFragment.mapAzimuthMode == MapAzimuthMode.FREE) {
                return nextZoom
            }
            val presentLocation = carnaviFragment.presentLocation ?: return nextZoom
            // During active navigation the speed is the simulation length times 2.0; otherwise it
            // is the location's own speed.
            val speed = NaviHolder.instance.run {
                if (isNaviActive()) {
                    getSimulationLength() * 2.0
                } else {
                    presentLocation.speed.toDouble()
                }
            }

            // 時速60km (60.0 Km / 3600 Sec * 1000 M) を上回る場合はズームを16までに制限する
            return if (speed > 60.0 / 3600.0 * 1000.0) {
                if (nextZoom > 16.0) 16.0 else nextZoom
            } else {
                // それ以外はズームを17までに制限する
                if (nextZoom > 17.0) 17.0 else nextZoom
            }
        }
        fun zoomBicycleBy(bicyclenaviFragment: BicycleNaviFragment, map: MapboxMap, delta : Double) {
            val target = bicyclenaviFragment.targetCamera
            // In FREE mode the live map center is kept, so a view the user has panned stays put;
            // otherwise the target center is used.
            val center = if (bicyclenaviFragment.mapAzimuthMode == MapAzimuthMode.FREE) {
                map.cameraState.center
            } else {
                target.center
            }
            // The target's zoom must be set, because the !! below throws when it is null.
            val padding = bicyclenaviFragment.makePadding()
            val immediateCamera = CameraOptions.Builder()
                    .bearing(target.bearing)
                    .center(center)
                    .padding(padding)
                    .zoom(target.zoom!! + delta)
                    .pitch(target.pitch)
                    .build()
            // The target is stored before the animation so that the next step builds on it.
            bicyclenaviFragment.targetCamera = immediateCamera
            // When the fragment has no activity, the target is still updated but no animation
            // runs.
            bicyclenaviFragment.activity?.runOnUiThread { easeBicycleZoom(map, immediateCamera) }
        }
        fun zoomCarnaviBy(carnaviFragment: CarnaviFragment, map: MapboxMap, delta : Double) {
            val target = carnaviFragment.targetCamera
            val center = if (carnaviFragment.mapAzimuthMode == MapAzimuthMode.FREE) {
                map.cameraState.center
            } else {
                target.center
            }
            val padding = carnaviFragment.makePadding()
            // Same as the bicycle path, except the new zoom goes through limitZoom.
            val immediateCamera = CameraOptions.Builder()
                    .bearing(target.bearing)
                    .center(center)
                    .padding(padding)
                    .zoom(limitZoom(carnaviFragment, target.zoom!! + delta))
                    .pitch(target.pitch)
                    .build()
            carnaviFragment.targetCamera = immediateCamera
            carnaviFragment.activity?.runOnUiThread { easeCarnaviZoom(map, immediateCamera) }
        }

        /**
         * Zoom in or out is a fixed step of +0.4 or -0.4 through the matching By method.
         */
        fun zoomBicycleIn(bicyclenaviFragment: BicycleNaviFragment, map: MapboxMap) {
            zoomBicycleBy(bicyclenaviFragment, map, 0.4)
        }
        fun zoomCarnaviIn(carnaviFragment: CarnaviFragment, map: MapboxMap) {
            zoomCarnaviBy(carnaviFragment, map, 0.4)
        }
        fun zoomBicycleOut(bicyclenaviFragment: BicycleNaviFragment, map: MapboxMap) {
            zoomBicycleBy(bicyclenaviFragment, map, -0.4)
        }
        fun zoomCarnaviOut(carnaviFragment: CarnaviFragment, map: MapboxMap) {
            zoomCarnaviBy(carnaviFragment, map, -0.4)
        }
    }
}
