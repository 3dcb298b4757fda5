// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the gestures of a MapView. The gesture detectors of
// mapbox-android-gestures read the view's touches: a confirmed tap calls the map-click listeners and a long press the
// long-click ones (with the coordinate under the finger, until one returns true); a move pans the camera unless a
// move listener returns true; a pinch zooms and a twist rotates it (when rotation is enabled) about the focal point
// or the fingers, as camera animations of the gestures' owner, each telling its listeners. A listener added twice is
// kept once, as the SDK keeps its listeners in sets.
package com.mapbox.maps.plugin.gestures;

import android.view.MotionEvent;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.MapAnimationOptions;
import com.mapbox.maps.plugin.animation.MapAnimationOwnerRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class GesturesPlugin {

    private final MapView mapView;
    private final GesturesSettings settings = new GesturesSettings();
    private final AndroidGesturesManager gesturesManager;
    private ScreenCoordinate focalPoint;
    private int gesturesInProgress;

    private final Set<OnMapClickListener> clickListeners = new CopyOnWriteArraySet<>();
    private final Set<OnMapLongClickListener> longClickListeners = new CopyOnWriteArraySet<>();
    private final Set<OnMoveListener> moveListeners = new CopyOnWriteArraySet<>();
    private final Set<OnScaleListener> scaleListeners = new CopyOnWriteArraySet<>();
    private final Set<OnRotateListener> rotateListeners = new CopyOnWriteArraySet<>();

    public GesturesPlugin(MapView mapView) {
        this.mapView = mapView;
        gesturesManager = new AndroidGesturesManager(mapView.getContext());
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Point point = map().coordinateForPixel(new ScreenCoordinate(e.getX(), e.getY()));
                for (OnMapClickListener listener : clickListeners) {
                    if (listener.onMapClick(point)) {
                        break;
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Point point = map().coordinateForPixel(new ScreenCoordinate(e.getX(), e.getY()));
                for (OnMapLongClickListener listener : longClickListeners) {
                    if (listener.onMapLongClick(point)) {
                        break;
                    }
                }
            }
        });
        gesturesManager.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                gesturesInProgress++;
                for (OnMoveListener listener : moveListeners) {
                    listener.onMoveBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                for (OnMoveListener listener : moveListeners) {
                    if (listener.onMove(detector)) {
                        return true;
                    }
                }
                MapboxMap map = map();
                ScreenCoordinate center = map.pixelForCoordinate(map.getCameraState().getCenter());
                map.setCamera(new CameraOptions.Builder().center(map.coordinateForPixel(
                        new ScreenCoordinate(center.getX() + distanceX, center.getY() + distanceY))).build());
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                gesturesInProgress--;
                for (OnMoveListener listener : moveListeners) {
                    listener.onMoveEnd(detector);
                }
            }
        });
        gesturesManager.setStandardScaleGestureListener(new StandardScaleGestureDetector.StandardOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(StandardScaleGestureDetector detector) {
                gesturesInProgress++;
                for (OnScaleListener listener : scaleListeners) {
                    listener.onScaleBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onScale(StandardScaleGestureDetector detector) {
                MapboxMap map = map();
                CameraState camera = map.getCameraState();
                double zoom = camera.getZoom() + Math.log(detector.getScaleFactor()) / Math.log(2);
                moveCamera(new CameraOptions.Builder().zoom(zoom).anchor(anchor(detector.getFocalPoint().x,
                        detector.getFocalPoint().y)).build());
                for (OnScaleListener listener : scaleListeners) {
                    listener.onScale(detector);
                }
                return true;
            }

            @Override
            public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
                gesturesInProgress--;
                for (OnScaleListener listener : scaleListeners) {
                    listener.onScaleEnd(detector);
                }
            }
        });
        gesturesManager.setRotateGestureListener(new RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                if (!settings.getRotateEnabled()) {
                    return false;
                }
                gesturesInProgress++;
                for (OnRotateListener listener : rotateListeners) {
                    listener.onRotateBegin(detector);
                }
                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector, float degreesSinceLast, float degreesSinceFirst) {
                MapboxMap map = map();
                double bearing = map.getCameraState().getBearing() - degreesSinceLast;
                moveCamera(new CameraOptions.Builder().bearing(bearing).anchor(anchor(detector.getFocalPoint().x,
                        detector.getFocalPoint().y)).build());
                for (OnRotateListener listener : rotateListeners) {
                    listener.onRotate(detector);
                }
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity) {
                gesturesInProgress--;
                for (OnRotateListener listener : rotateListeners) {
                    listener.onRotateEnd(detector);
                }
            }
        });
    }

    private MapboxMap map() {
        return mapView.getMapboxMap();
    }

    /** A pinch or twist moves the camera at once, as an animation of the gestures' owner (the viewport hears of it). */
    private void moveCamera(CameraOptions options) {
        CameraAnimationsPlugin camera = mapView.getPlugin(MapView.CAMERA_PLUGIN_ID);
        camera.easeTo(options, new MapAnimationOptions.Builder().owner(MapAnimationOwnerRegistry.GESTURES).duration(0L).build());
    }

    private ScreenCoordinate anchor(float x, float y) {
        return focalPoint != null ? focalPoint : new ScreenCoordinate(x, y);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gesturesManager.onTouchEvent(event);
    }

    public boolean isGestureInProgress() {
        return gesturesInProgress > 0;
    }

    public AndroidGesturesManager getGesturesManager() {
        return gesturesManager;
    }

    public GesturesSettings getSettings() {
        return settings;
    }

    /** The screen point that zoom and rotation gestures turn about, or null for the fingers' centre. */
    public ScreenCoordinate getFocalPoint() {
        return focalPoint;
    }

    public void setFocalPoint(ScreenCoordinate focalPoint) {
        this.focalPoint = focalPoint;
    }

    public boolean getPitchEnabled() {
        return settings.getPitchEnabled();
    }

    public void setPitchEnabled(boolean enabled) {
        settings.setPitchEnabled(enabled);
    }

    public boolean getRotateEnabled() {
        return settings.getRotateEnabled();
    }

    public void setRotateEnabled(boolean enabled) {
        settings.setRotateEnabled(enabled);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void removeOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.remove(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void removeOnMoveListener(OnMoveListener listener) {
        moveListeners.remove(listener);
    }

    public void addOnScaleListener(OnScaleListener listener) {
        scaleListeners.add(listener);
    }

    public void removeOnScaleListener(OnScaleListener listener) {
        scaleListeners.remove(listener);
    }

    public void addOnRotateListener(OnRotateListener listener) {
        rotateListeners.add(listener);
    }

    public void removeOnRotateListener(OnRotateListener listener) {
        rotateListeners.remove(listener);
    }
}
