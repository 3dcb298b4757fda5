// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the map view. A FrameLayout that layouts and code can
// hold; it owns the MapboxMap and the plugins (gestures, camera, compass, logo, attribution, scale bar, location,
// viewport, annotations, lifecycle), hands its start/stop/destroy/low-memory calls to the lifecycle observers, and
// turns touches into the gestures plugin's taps, long presses, moves, scales and rotations.
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.attribution.AttributionPlugin;
import com.mapbox.maps.plugin.compass.CompassViewPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.lifecycle.MapboxLifecyclePlugin;
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin;
import com.mapbox.maps.plugin.logo.LogoPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;
import com.mapbox.maps.plugin.viewport.ViewportPlugin;
import com.mapbox.maps.viewannotation.ViewAnnotationManager;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

    public static final String GESTURES_PLUGIN_ID = "MAPBOX_GESTURES_PLUGIN_ID";
    public static final String CAMERA_PLUGIN_ID = "MAPBOX_CAMERA_PLUGIN_ID";
    public static final String COMPASS_PLUGIN_ID = "MAPBOX_COMPASS_PLUGIN_ID";
    public static final String LOGO_PLUGIN_ID = "MAPBOX_LOGO_PLUGIN_ID";
    public static final String ATTRIBUTION_PLUGIN_ID = "MAPBOX_ATTRIBUTION_PLUGIN_ID";
    public static final String SCALEBAR_PLUGIN_ID = "MAPBOX_SCALEBAR_PLUGIN_ID";
    public static final String LOCATION_COMPONENT_PLUGIN_ID = "MAPBOX_LOCATION_COMPONENT_PLUGIN_ID";
    public static final String VIEWPORT_PLUGIN_ID = "MAPBOX_VIEWPORT_PLUGIN_ID";
    public static final String ANNOTATION_PLUGIN_ID = "MAPBOX_ANNOTATION_PLUGIN_ID";
    public static final String LIFECYCLE_PLUGIN_ID = "MAPBOX_LIFECYCLE_PLUGIN_ID";

    private final MapboxMap mapboxMap;
    private final Map<String, Object> plugins = new HashMap<>();
    private ViewAnnotationManager viewAnnotationManager;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = new MapboxMap(this);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /** The plugin with this id (see the *_PLUGIN_ID constants), made on first use; null for an unknown id. */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) {
        Object plugin = plugins.get(id);
        if (plugin == null) {
            plugin = createPlugin(id);
            if (plugin != null) {
                plugins.put(id, plugin);
            }
        }
        return (T) plugin;
    }

    private Object createPlugin(String id) {
        switch (id) {
            case GESTURES_PLUGIN_ID: return new GesturesPlugin(this);
            case CAMERA_PLUGIN_ID: return new CameraAnimationsPlugin(mapboxMap);
            case COMPASS_PLUGIN_ID: return new CompassViewPlugin(this);
            case LOGO_PLUGIN_ID: return new LogoPlugin();
            case ATTRIBUTION_PLUGIN_ID: return new AttributionPlugin();
            case SCALEBAR_PLUGIN_ID: return new ScaleBarPlugin();
            case LOCATION_COMPONENT_PLUGIN_ID: return new LocationComponentPlugin();
            case VIEWPORT_PLUGIN_ID: return new ViewportPlugin(this);
            case ANNOTATION_PLUGIN_ID: return new AnnotationPlugin();
            case LIFECYCLE_PLUGIN_ID: return new MapboxLifecyclePlugin();
            default: return null;
        }
    }

    public ViewAnnotationManager getViewAnnotationManager() {
        if (viewAnnotationManager == null) {
            viewAnnotationManager = new ViewAnnotationManager(this);
        }
        return viewAnnotationManager;
    }

    /** Nothing to limit: the stand-in renders no frames. */
    public void setMaximumFps(int fps) {
    }

    private MapboxLifecyclePlugin lifecycle() {
        return getPlugin(LIFECYCLE_PLUGIN_ID);
    }

    public void onStart() {
        lifecycle().dispatchStart();
    }

    public void onStop() {
        lifecycle().dispatchStop();
    }

    public void onLowMemory() {
        lifecycle().dispatchLowMemory();
    }

    public void onDestroy() {
        lifecycle().dispatchDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GesturesPlugin gestures = getPlugin(GESTURES_PLUGIN_ID);
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** A picture of the map as drawn: the stand-in renders no frame, so there is none. */
    public android.graphics.Bitmap snapshot() {
        return null;
    }
}
