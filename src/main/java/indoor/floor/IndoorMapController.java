/*
 * Tracks which indoor facilities are on screen and switches the visibility of a style's indoor
 * layers. applyStyle groups the layers whose id matches the indoor pattern by kind, and only when
 * all four kinds exist enables the controller and registers it for camera changes and animation
 * ends. A camera event that moves far enough or changes the integer zoom starts an asynchronous
 * rendered-feature query over the background layers; its result replaces the facility list, and
 * listeners hear only when the set of facility ids changes. setFloor and deactivate drive
 * visibility; reset unregisters and clears camera and floor state.
 */
package indoor.floor;

import android.animation.ValueAnimator;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.Value;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.QueriedFeature;
import com.mapbox.maps.RenderedQueryGeometry;
import com.mapbox.maps.RenderedQueryOptions;
import com.mapbox.maps.ScreenBox;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener;
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils;
import com.mapbox.maps.plugin.animation.CameraAnimatorType;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.weltalin.android.maps.mapcore.MapLoader;

import app.maplayers.FillLayerGroup;
import app.maplayers.LayerGroup;
import app.maplayers.LineLayerGroup;
import app.maplayers.NoopLayerGroup;
import app.maplayers.SymbolLayerGroup;

import com.mapbox.turf.TurfMeasurement;

/**
 * Shows/hides the indoor map layers.
 */
public class IndoorMapController implements
    CameraAnimationsLifecycleListener,
    Style.OnStyleLoaded,
    OnCameraChangeListener {
    private final MapboxMap map;
    private final MapLoader mapView;
    private Style style;

    private boolean active = false;
    /**
     * Integer.MIN_VALUE means no floor chosen; setFloor's hasFloor check keeps such out-of-range
     * ids away from the layer groups.
     */
    private int floorId = Integer.MIN_VALUE;
    private boolean enabled = false;
    /**
     * True when the floored camera zoom is at least the background layer's min zoom; set in
     * updateCamera.
     */
    private boolean zoomedIn = false;
    private Map<String, LayerGroup> layers = new HashMap<>();
    private double markerRadius = 20; // in meters
    private Point lastCenter = null;
    /**
     * Floored zoom of the last accepted camera; -1 makes the first updateCamera recompute the
     * radius.
     */
    private int lastZoom = -1;
    /**
     * Min zoom of the last background layer loadLayers met; -1 until one is found.
     */
    private double minZoom = -1;
    /**
     * Iteration works on a snapshot, so adding a listener from inside a callback doesn't disturb
     * the notify loop.
     */
    private List<FacilityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Can hold several entries with the same facility id, one per queried feature.
     */
    private List<IndoorFacility> facilities = new ArrayList<>();

    public IndoorMapController(
        MapLoader mapView,
        MapboxMap map,
        Style style
    ) throws RuntimeException {
        this.mapView = mapView;
        this.map = map;
        applyStyle(style);
    }

    /**
     * Checks if one of the current facilities has the specified floor.
     */
    private boolean hasFloor(int floorId) {
        if (floorId > 9999 || floorId < -9999) {
            return false;
        }

        if (facilities.size() == 0) {
            return false;
        }

        for (IndoorFacility f : facilities) {
            if (f.hasFloor(floorId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one IndoorFacility per feature that carries facility_id, floor_id and floor_level,
     * skipping features missing any of them; a null list gives an empty result.
     */
    private List<IndoorFacility> toFacilities(List<QueriedFeature> features) {
        ArrayList<IndoorFacility> list = new ArrayList<>();
        if (features == null) {
            return list;
        }

        for (QueriedFeature qf : features) {
            Number facilityId = qf.getFeature().getNumberProperty("facility_id");
            if (facilityId == null) {
                continue;
            }
            Number floorId = qf.getFeature().getNumberProperty("floor_id");
            if (floorId == null) {
                continue;
            }
            String floorLevel = qf.getFeature().getStringProperty("floor_level");
            if (floorLevel == null) {
                continue;
            }

            IndoorFacility f = new IndoorFacility(facilityId);
            f.putFloorLevel(floorId.intValue(), floorLevel);
            list.add(f);
        }

        return list;
    }

    /**
     * Replaces the list with the new one and returns true only when the sets of facility ids
     * differ either way; as equality uses the id alone, a floor-only change returns false and the
     * old entries stay. Example: current ids {1,2} and new {2,1} give false; new {1} gives true
     * because 2 is gone.
     */
    private boolean updateFacilities(List<IndoorFacility> newlyFacilities) {
        boolean facilitiesChanged = false;

        if (newlyFacilities.size() == 0 && facilities.size() != 0) {
            facilities.clear();
            facilitiesChanged = true;
        } else if (newlyFacilities.size() != 0 && facilities.size() == 0) {
            facilities.addAll(newlyFacilities);
            facilitiesChanged = true;
        } else {
            for (IndoorFacility f : facilities) {
                if (!newlyFacilities.contains(f)) {
                    facilitiesChanged = true;
                    break;
                }
            }

            for (IndoorFacility nf : newlyFacilities) {
                if (!facilities.contains(nf)) {
                    facilitiesChanged = true;
                    break;
                }
            }

            if (facilitiesChanged) {
                facilities.clear();
                facilities.addAll(newlyFacilities);
            }
        }

        return facilitiesChanged;
    }

    private void onQueryResult(Expected<String, List<QueriedFeature>> result) {
        // getValue is null when the query failed, which ends up clearing the facilities.
        List<IndoorFacility> newFacilities = toFacilities(result.getValue());
        if (updateFacilities(newFacilities)) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        // Listeners get a copy, so they can't change the tracked list; the first listener
        // returning true stops the rest from being called.
        List<IndoorFacility> listenerList = new ArrayList<>(facilities);
        for (FacilityListener l : listeners) {
            if (l.onFacilitiesChanged(listenerList)) {
                break;
            }
        }
    }

    private void queryFeatures() {
        // Each guard below empties the facility list, so listeners hear about zero facilities
        // whenever querying stops.
        if (!enabled) {
            // no indoor layers loaded
            clearFacilities();
            return;
        }

        NoopLayerGroup background = (NoopLayerGroup) layers.get("bg");
        if (background == null) {
            // no background layer
            clearFacilities();
            return;
        }

        // minZoom can be fractional while lastZoom is floored: min zoom 16.5 with camera zoom 16.9
        // gives lastZoom 16, which still clears.
        if (minZoom > lastZoom) {
            // too far in zoom for querying
            clearFacilities();
            return;
        }

        String[] bgLayers = background.getLayerIds();
        if (bgLayers.length == 0) {
            // no layers to query
            clearFacilities();
            return;
        }

        int w = mapView.getMapView().getWidth();
        int h = mapView.getMapView().getHeight();
        // Inset 5 px left and right and 20 px top and bottom; a 1080x1920 view gives a box from
        // (5,20) to (1075,1900).
        ScreenBox region = new ScreenBox(new ScreenCoordinate(5, 20), new ScreenCoordinate(w - 5, h - 20));
        // The result comes back through the onQueryResult callback rather than as a return value.
        map.queryRenderedFeatures(
            RenderedQueryGeometry.valueOf(region),
            new RenderedQueryOptions(Arrays.asList(bgLayers), new Value("")),
            this::onQueryResult
        );
    }

    /**
     * Finds the indoor {@link Layer}s and sets up their {@link LayerGroup}s.
     *
     * @return true if layers found and loaded,false otherwise
     */
    private boolean loadLayers() {

        // Cleared first so a style without indoor layers leaves no groups from the previous style.
        layers.clear();
        List<StyleObjectInfo> styleLayers = style.getStyleLayers();
        style.getStyleDefaultCamera().getZoom();

        List<Layer> backgroundLayers = new ArrayList<>();
        List<Layer> fillLayers = new ArrayList<>();
        List<Layer> lineLayers = new ArrayList<>();
        List<Layer> symbolLayers = new ArrayList<>();

        for (StyleObjectInfo si : styleLayers) {
            String layerId = si.getId();
            Layer layer = LayerUtils.getLayer(style, layerId);
            if (layer == null) {
                continue;
            }

            // Only ids of one character, then -indoor-, then at least one more character count as
            // indoor layers.
            if (!layerId.matches("^.-indoor-.+")) {
                continue;
            }

            // Checked before the type tests, so an indoor layer whose id contains background joins
            // that group whatever its type.
            if (layerId.contains("background")) {
                backgroundLayers.add(layer);
                minZoom = layer.getMinZoom();
                continue;
            } else if (layer instanceof FillLayer) {
                fillLayers.add(layer);
                continue;
            } else if (layer instanceof LineLayer) {
                lineLayers.add(layer);
                continue;
            } else if (layer instanceof SymbolLayer) {
                symbolLayers.add(layer);
                continue;
            }
        }

        // All four kinds are needed; otherwise this returns false with layers left empty, and the
        // controller stays disabled.
        if (backgroundLayers.isEmpty() || fillLayers.isEmpty() || lineLayers.isEmpty() || symbolLayers.isEmpty()) {
            return false;
        }

        layers.put("fill", new FillLayerGroup(map, style, fillLayers));
        layers.put("line", new LineLayerGroup(map, style, lineLayers));
        layers.put("symbol", new SymbolLayerGroup(map, style, symbolLayers));
        layers.put("bg", new NoopLayerGroup(map, style, backgroundLayers));

        return true;
    }

    private void setActive(boolean toActive) {
        if (!enabled) {
            return;
        }
        // keep track of state independent of mapbox
        active = toActive;

        // Until the style has loaded only the flag changes; the layers keep their visibility until
        // a later setActive call finds the style loaded.
        if (!style.isStyleLoaded()) {
            return;
        }

        for (LayerGroup layer : layers.values()) {
            layer.setVisible(toActive);
        }
    }

    /**
     * Notifies only when facilities were present, since an empty-to-empty update reports no
     * change.
     */
    private void clearFacilities() {
        if (updateFacilities(new ArrayList<>())) {
            notifyListeners();
        }
    }

    private boolean updateCamera() {
        Point center = map.getCameraState().getCenter();
        int zoom = (int) Math.floor(map.getCameraState().getZoom());

        if (lastZoom != zoom) {
            // The radius grows 1.5 times per level out from zoom 22: 20 m at 22, 45 m at 20, about
            // 101 m at 18.
            markerRadius = 20 * Math.pow(1.5, 22 - zoom);
        }

        // Skips only when the center moved less than the radius and the floored zoom is unchanged;
        // with lastCenter null the call always proceeds.
        if (null != lastCenter) {
            double dist = TurfMeasurement.distance(lastCenter, center, "meters");
            if (markerRadius > dist) {
                if (lastZoom == zoom) {
                    return false;
                }
            }
        }

        lastCenter = center;
        lastZoom = zoom;
        // State is stored only on accepted moves, so small drifts add up against the last accepted
        // center until one exceeds the radius.
        zoomedIn = minZoom <= zoom;
        return true;
    }

    private void applyStyle(Style style) {
        if (!mapView.isStyleLoaded()) {
            throw new RuntimeException("The style has to be non-null and fully loaded.");
        }
        // Applying the same style object again returns early with no reload or requery.
        if (this.style == style) {
            return;
        }
        this.style = style;
        enabled = loadLayers();

        // Registration follows whether this style has indoor layers, so switching to a style
        // without them stops camera callbacks.
        if (enabled) {
            // register for map changes
            CameraAnimationsPlugin cameraPlugin = CameraAnimationsUtils.getCamera(mapView.getMapView());
            cameraPlugin.addCameraAnimationsLifecycleListener(this);
            map.addOnCameraChangeListener(this);
        } else {
            // unregister from map changes
            CameraAnimationsPlugin cameraPlugin = CameraAnimationsUtils.getCamera(mapView.getMapView());
            cameraPlugin.removeCameraAnimationsLifecycleListener(this);
            map.removeOnCameraChangeListener(this);
        }

        // drop the facilities of the previous style
        clearFacilities();

        // reset state
        lastCenter = null;
        // With lastCenter null, updateCamera accepts and records the current camera before the
        // first query.
        updateCamera();

        queryFeatures();
    }

    public void addListener(FacilityListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A new listener gets the current facilities at once, and its return value is ignored
        // here; one already present is neither added again nor called.
        listener.onFacilitiesChanged(new ArrayList<>(facilities));
    }

    public interface FacilityListener {
        boolean onFacilitiesChanged(List<IndoorFacility> facilities);
    }

    public int getFloorId() {
        return floorId;
    }

    public void deactivate() {
        if (!enabled) {
            return;
        }
        setActive(false);
    }

    public boolean isActive() {
        // Also needs zoomedIn, so this turns false below the indoor min zoom even though layer
        // visibility is left as is.
        return enabled && active && zoomedIn;
    }

    /**
     * Resets the state of this delegate.
     */
    public void reset() {
        // Runs while enabled is still true, so the layers are hidden before the controller is
        // disabled.
        deactivate();
        CameraAnimationsPlugin cameraPlugin = CameraAnimationsUtils.getCamera(mapView.getMapView());
        cameraPlugin.removeCameraAnimationsLifecycleListener(this);
        map.removeOnCameraChangeListener(this);

        markerRadius = 20.0;
        lastCenter = null;
        lastZoom = -1;
        floorId = Integer.MIN_VALUE;
        enabled = false;
    }


    /**
     * Ignored when disabled or when no current facility lists the floor; the layer groups are
     * refiltered only on a real floor change, but the layers are shown every time.
     */
    public void setFloor(int newFloorId) {
        if (!enabled) {
            return;
        }
        if (!hasFloor(newFloorId)) {
            return;
        }
        if (floorId != newFloorId) {
            for (LayerGroup layer : layers.values()) {
                layer.updateFloor(newFloorId);
            }
            floorId = newFloorId;
        }
        setActive(true);
    }

    //region CameraAnimationsLifecycleListener implementations

    @Override
    public void onAnimatorStarting(CameraAnimatorType type, ValueAnimator animator, String interactionId) {
    }

    @Override
    public void onAnimatorInterrupting(CameraAnimatorType type, ValueAnimator animator, String interactionId, ValueAnimator interruptingAnimator, String interruptingInteractionId) {
    }

    @Override
    public void onAnimatorCancelling(CameraAnimatorType type, ValueAnimator animator, String interactionId) {
    }

    /**
     * An animation's end runs the same check as a camera change, so a query follows only a large
     * enough move or a change of integer zoom.
     */
    @Override
    public void onAnimatorEnding(CameraAnimatorType type, ValueAnimator animator, String interactionId) {
        if (!enabled) {
            return;
        }

        if (updateCamera()) {
            queryFeatures();
        }
    }
    //endregion

    //region OnCameraChangeListener implementations

    @Override
    public void onCameraChanged(CameraChangedEventData eventData) {
        if (!enabled) {
            return;
        }
        if (updateCamera()) {
            queryFeatures();
        }
    }
    //endregion

    //region OnStyleLoaded implementations

    @Override
    public void onStyleLoaded(Style style) {
        applyStyle(style);
    }
    //endregion
}
