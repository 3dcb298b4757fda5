/*
 * Merges fused GPS locations with indoor positioning into one stream of IndoorLocation values for
 * a listener. The constructor hooks into the LocationProvider2 singleton, and start() marks the
 * controller started on the main thread. After that, each GPS fix is checked against the loaded
 * areas: inside a venue it starts indoor location updates, and outside every venue it tears them
 * down. While an indoor region is entered, GPS fixes stop being emitted and indoor fixes are
 * emitted instead, so the listener sees one source at a time. Permission fallbacks from the
 * provider are forwarded to the caller's callback.
 */
package app.location;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.LocationListener;
import com.indooratlas.android.sdk.IALocation;
import com.indooratlas.android.sdk.IALocationListener;
import com.indooratlas.android.sdk.IALocationManager;
import com.indooratlas.android.sdk.IALocationRequest;
import com.indooratlas.android.sdk.IARegion;
import com.indooratlas.android.sdk.resources.IAFloorPlan;
import com.indooratlas.android.sdk.resources.IALatLng;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel;

import org.json.JSONObject;

/**
 * GPS制御モジュール
 *
 * LocationProviderとIndoorAtlasのロケーションから自身の提供するロケーションを生成
 */
public class IndoorPositioningController implements LocationListener, FallbackCallback, IALocationListener, IARegion.Listener {

    /**
     * Created lazily on start or when updates are requested, and released whenever indoor updates
     * stop.
     */
    private IALocationManager iaLocationManager;

    /**
     * Floor plan of the last entered region of type 1; it is used only while its id matches the
     * region of an incoming fix.
     */
    private IAFloorPlan floorPlan;

    private Context context;

    private AreaRepository areaRepository = new AreaRepository();

    private int powerMode;

    private LocationViewModel viewModel;

    private EventLogger eventLogger;
    private FallbackCallback fallbackCallback;
    /**
     * Non-null while inside a region; its presence switches output from GPS fixes to indoor fixes.
     */
    private IARegion currentRegion;
    /**
     * Nearest venue from the latest GPS fix, named in the start event.
     */
    private Venue currentVenue;
    private boolean started = false;
    /**
     * Guards against requesting indoor updates twice; stopUpdates clears it.
     */
    private boolean locationUpdatesRequested = false;
    private LocationUpdateListener locationListener;
    private IndoorLocationListener indoorListener;
    /**
     * Last location handed to the listener, read by getCurrentLocation.
     */
    private IndoorLocation lastIndoorLocation;

    public IndoorPositioningController(FragmentActivity activity) {
        context = activity.getApplicationContext();
        // Registering as listener and fallback on the shared singleton replaces whatever was
        // registered there before.
        LocationProvider2.connect(context);
        LocationProvider2.getInstance().setListener(IndoorPositioningController.this);
        LocationProvider2.getInstance().setFallbackCallback(IndoorPositioningController.this);
        viewModel = ViewModelProviders.of(activity).get(LocationViewModel.class);
    }

    private PointF toFloorPoint(IALocation location) {
        PointF result;
        IARegion region = location.getRegion();
        // A point is computed only when the fix belongs to the floor plan held; otherwise the
        // indoor location carries a null point.
        if (floorPlan != null && region != null && TextUtils.equals(floorPlan.getId(), region.getId())) {
            result = floorPlan.coordinateToPoint(new IALatLng(location.getLatitude(), location.getLongitude()));
        } else {
            result = null;
        }
        return result;
    }

    private void logStartEvent() {
        // Timestamp in whole seconds since the epoch.
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        Venue v = currentVenue;
        // Nothing is logged when no venue is known or no logger is set.
        if (v != null) {
            String venueId = v.getVenueId();
            HashMap<String, String> params = new HashMap<>();
            params.put("venueId", venueId);
            params.put("date", now);
            if (eventLogger != null) {
                eventLogger.logEvent3("IAStart", params);
            }
        }
    }

    private void startIndoorAtlas() {
        started = true;
        if ( iaLocationManager == null ) {
            iaLocationManager = IALocationManager.create(context);
            // Region callbacks are needed from the start so that entering a region can switch
            // output to indoor fixes.
            iaLocationManager.registerRegionListener(this);
        }
    }

    private void emitGpsLocation(Location location) {
        IndoorLocation ln = new IndoorLocation(location);
        dispatchLocation(ln);
    }

    private void emitIndoorLocation(IALocation location, PointF point) {
        IndoorLocation inner = new IndoorLocation(location, point);
        dispatchLocation(inner);
    }

    private void dispatchLocation(IndoorLocation result) {
        lastIndoorLocation = result;
        if (indoorListener != null) {
            indoorListener.onIndoorLocationChanged(result);
        }
    }

    private void requestUpdates() {
        // Indoor updates do not run before start() has taken effect on the main thread.
        if (!started) {
            return;
        }
        if (locationUpdatesRequested) {
            return;
        }
        locationUpdatesRequested = true;
        if (iaLocationManager == null) {
            iaLocationManager = IALocationManager.create(context);
            iaLocationManager.registerRegionListener(this);
        }
        IALocationRequest request = IALocationRequest.create();
        // The priority is changed only for power mode 1; any other value keeps the default
        // request.
        if (powerMode == 1) {
            request.setPriority(1);
        }
        AppLogger2.logDebug("LocationSignal iaPowerMode:" + powerMode);
        iaLocationManager.requestLocationUpdates(request, this);
        // Logged once per request cycle, because the flag above blocks repeats until stopUpdates.
        logStartEvent();
    }

    private void stopUpdates() {
        locationUpdatesRequested = false;
        // Clearing the region lets the next GPS fix be emitted again.
        currentRegion = null;
        if (!started) {
            return;
        }
        if (iaLocationManager != null) {
            // The manager is destroyed rather than paused, so the next requestUpdates creates a
            // fresh one.
            iaLocationManager.removeLocationUpdates(IndoorPositioningController.this);
            iaLocationManager.unregisterRegionListener(IndoorPositioningController.this);
            iaLocationManager.destroy();
            iaLocationManager = null;
        }
    }

    @Override
    public void onFallback() {
        if (fallbackCallback != null) {
            fallbackCallback.onFallback();
        }

    }

    public int getPowerMode() {
        return powerMode;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppLogger2.logDebug("onLocationChanged : " + location);
        // Indoor処理制御
        if (started) {
            // Venue lookup uses only the loaded areas; before loadAreas the list is empty and
            // indoor updates stay off.
            List<Venue> venues = areaRepository.getNearbyVenues(location);
            if (!venues.isEmpty()) {
                if (locationListener != null) {
                    locationListener.onLocationUpdate(location);
                }
                // Venues arrive sorted by distance, so the first one is the nearest.
                currentVenue = venues.get(0);
                requestUpdates();
            } else {
                currentVenue = null;
                stopUpdates();
            }
        }
        // 屋外/屋内切替処理
        if (currentRegion != null && started) {
            // Inside a region indoor fixes take over, so this GPS fix is dropped; before start()
            // every GPS fix passes through.
            return;
        }
        emitGpsLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        AppLogger2.logTrace("onStatusChanged : " + provider);
    }

    /**
     * IndoorLocationへの位置情報送信処理
     */
    @Override
    public void onLocationChanged(IALocation iaLocation) {
        AppLogger2.logDebug("onLocationChanged : " + iaLocation);
        // Indoor fixes are ignored until a region has been entered.
        if (currentRegion == null) {
            return;
        }
        emitIndoorLocation(iaLocation, toFloorPoint(iaLocation));
    }

    public void setLocationListener(LocationUpdateListener listener) {
        this.locationListener = listener;
    }


    @Override
    public void onEnterRegion(IARegion region) {
        currentRegion = region;
        if (region.getType() == 1) {
            // Only type 1 regions supply the floor plan used for point conversion.
            floorPlan = region.getFloorPlan();
        }
    }

    @Override
    public void onExitRegion(IARegion region) {
        // Only a type 2 exit clears the region, so leaving a type 1 region on its own keeps indoor
        // output active.
        if (region.getType() == 2) {
            currentRegion = null;
        }
    }

    /**
     * 電池消費モードを設定する
     */
    public void setPowerMode(int iaPowerMode) {
        powerMode = iaPowerMode;
    }

    /**
     * 外部ロガーを受け入れる
     */
    public void setEventLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    /**
     * エリア情報をJSONObjectとして受け取る
     */
    public void loadAreas( JSONObject landmarkInfo) {
        areaRepository.parseAreas(landmarkInfo);
    }

    /**
     * RuntimePermission未許可時のフォールバック通知先を設定する
     */
    public void setFallbackCallback( FallbackCallback callback) {
        this.fallbackCallback = callback;
    }

    public void setIndoorListener(IndoorLocationListener listener) {
        this.indoorListener = listener;
    }

    public void startGmsUpdates() {
        // The provider starts only when its client is connected and updates are not already
        // running; the result is not checked here.
        LocationProvider2.getInstance().startUpdates();
    }

    public Location getCurrentLocation() {
        // Reading the field once keeps the null check and the use on the same value.
        IndoorLocation inner = lastIndoorLocation; // 非同期アクセス保護
        if (inner != null) {
            return inner.getLocation();
        }
        // Before anything has been dispatched this falls back to the fused provider, which may
        // return null.
        return LocationProvider2.getInstance().getLastLocation();
    }

    public void destroy() {
        stopGmsAndIndoor();
        // Needed when updates were never started, since stopUpdates then leaves the manager alone.
        if (iaLocationManager != null) {
            iaLocationManager.unregisterRegionListener(this);
            iaLocationManager.destroy();
            iaLocationManager = null;
        }
    }

    public void stopGmsAndIndoor() {
        LocationProvider2.getInstance().stopUpdates();
        stopUpdates();
    }

    public void start() {
        // Posting to the main looper means started is set later, not by the time this returns.
        new Handler(Looper.getMainLooper()).post(IndoorPositioningController.this::startIndoorAtlas);
    }
}
