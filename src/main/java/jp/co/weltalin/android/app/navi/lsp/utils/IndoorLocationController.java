/*
 * Process-wide hub around one IndoorPositioningController (indoorAtlasManager). It caches the
 * latest fix and floor, and fans indoor fixes and location updates out to registered listeners.
 * initIndoorAtlas builds the positioning controller once location is usable. Then, for each
 * app-info emission, it waits for config, checks that indoor positioning is enabled on a physical
 * device, starts positioning and downloads area data over HTTP into the controller. The
 * Activity-facing methods check Play services, request runtime permissions, and prompt to turn on
 * location settings through a GoogleApiClient. The start and stop methods switch the power mode
 * and flag the screen as active in LocationViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.location.EventLogger;
import app.location.FallbackCallback;
import app.location.IndoorLocationListener;
import app.location.IndoorLocationObserver;
import app.location.IndoorPositioningController;
import app.location.LocationUpdateListener;
import app.location.LocationUtils;

import appinfo.AppInfoUtilsKt;

import debug.stetho.StethoHelper;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.BgLocationPermissionDialog;
import jp.co.weltalin.android.app.navi.lsp.indooratlas.IndoorLocation;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Completable;
import rx.Single;
import rx.subjects.BehaviorSubject;

/**
 * The instance registers itself as every one of these callbacks on the positioning controller in
 * initIndoorAtlas, so all positioning events come back through this class.
 */
public class IndoorLocationController implements EventLogger, FallbackCallback, IndoorLocationListener, LocationUpdateListener {

    /**
     * Created eagerly when the class loads; the constructor reads MainApplication.getInstance(),
     * so the application object must exist before this class is first touched.
     */
    private static final IndoorLocationController instance = new IndoorLocationController();
    /**
     * Null until initIndoorAtlas passes its permission check; most methods test for null and do
     * nothing without it.
     */
    private IndoorPositioningController indoorAtlasManager;
    private Context appContext;
    /**
     * Set from each indoor fix in onIndoorLocationChanged, or lazily from the positioning
     * controller in getLastLocation.
     */
    private Location lastLocation;
    /**
     * Stays null until the first indoor fix arrives.
     */
    private Integer floorLevel = null;
    /**
     * Held only while a location-settings check is pending; the settings callback disconnects it
     * and clears the field.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Copy-on-write lists let listeners add or remove themselves while a dispatch loop is
     * iterating, because each loop walks a snapshot.
     */
    private List<IndoorLocationListener> indoorListeners;
    private List<LocationUpdateListener> locationListeners;

    /**
     * URL of the area request in flight or last loaded. It is atomic because the OkHttp callbacks
     * that read and clear it run on a background thread.
     */
    private final AtomicReference<String> currentAreaUrl = new AtomicReference<>();

    private IndoorLocationController() {
        indoorListeners = new CopyOnWriteArrayList<>();
        locationListeners = new CopyOnWriteArrayList<>();
        appContext = MainApplication.getInstance().getApplicationContext();
    }

    public static IndoorLocationController getInstance() {
        return instance;
    }

    public static boolean isGpsProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkProviderEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the system LocationManager, obtained through the application context, whether the named
     * provider is turned on.
     */
    private static boolean isProviderEnabled(Context context, String name) {
        LocationManager manager = (LocationManager) context
                .getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(name);
    }

    /**
     * Returns without effect when location is unusable (updatePermissionState still publishes that
     * state) or when a controller already exists, so repeated calls build only one.
     */
    public void initIndoorAtlas(FragmentActivity fragmentActivity) {
        if (!updatePermissionState(fragmentActivity)) {
            return;
        }
        if (indoorAtlasManager != null) {
            return;
        }

        indoorAtlasManager = new IndoorPositioningController(fragmentActivity);
        indoorAtlasManager.setIndoorListener(this);
        indoorAtlasManager.setFallbackCallback(this);
        indoorAtlasManager.setEventLogger(this);
        indoorAtlasManager.setLocationListener(this);
        // Mode 1 is the value stopLocationUpdates restores; startHighAccuracyUpdates asks for 2.
        indoorAtlasManager.setPowerMode(1);
        
        // If the config check fails, the error ends this whole subscription and is only logged, so
        // start() and the area download never run for later app-info emissions.
        AppInfoModel.getAppInfoStream()
                .flatMapSingle(this::resolveIndoorConfig)
                .subscribe(this::onAppInfoReceived, AppLogger2::logThrowable);
    }

    /**
     * Passes appInfo through unchanged, but only after the indoor check completes; a failed check
     * turns into an error here.
     */
    private Single<AppInfoEntity> resolveIndoorConfig(AppInfoEntity appInfo) {
        return buildIndoorCheckFlow().andThen(Single.just(appInfo));
    }

    /**
     * Runs on every app-info emission that passes the check: it starts positioning first, then
     * loads the area data.
     */
    private void onAppInfoReceived(AppInfoEntity appInfo) {
        indoorAtlasManager.start();
        fetchAreaInfo(appInfo);
    }

    private Completable buildIndoorCheckFlow() {
        return loadIndoorConfig()
                .flatMapCompletable(IndoorLocationController::checkIndoorAtlasEnabled);
    }

    /**
     * Uses the cached config at once if the subject already holds one; otherwise it waits for the
     * first value emitted.
     */
    private Single<ConfigEntity> loadIndoorConfig() {
        BehaviorSubject<ConfigEntity> observable = ConfigModel.getInstance().getConfigObservable();

        if(observable.hasValue()) {
            return Single.just(observable.getValue());
        } else {
            return observable.asObservable().first().toSingle();
        }
    }

    /**
     * Completes only on a physical device with the indoor feature enabled in config. Otherwise it
     * errors, including for a null entity.
     */
    private static Completable checkIndoorAtlasEnabled(ConfigEntity entity) {
        if(entity == null) {
            return Completable.error(new NullPointerException("ConfigEntity is null"));
        }
        if (LocationUtils.isPhysicalDevice() && ConfigModel.getInstance().isAvailable(entity, ConfigJsonType.INDOORATLAS, null)) {
            return Completable.complete();
        } else {
            return Completable.error(new IllegalStateException("IA is not supported or disabled"));
        }
    }

    /**
     * A null URL means the app info has no area endpoint, so no request is made.
     */
    private void fetchAreaInfo(AppInfoEntity appInfo) {
        String areaInfoUrl = AppInfoUtilsKt.getAppInfoUrl(appInfo, WebApi.AppInfo.IA_AREA);
        if (areaInfoUrl == null) return;

        // 重複リクエスト防止
        if (areaInfoUrl.equals(currentAreaUrl.getAndSet(areaInfoUrl))) return;

        // Reaching here means the URL differed from the stored one, and getAndSet has already
        // stored it. A second call with the same URL therefore returns early, unless a failure has
        // cleared it.
        Request request = new Request.Builder()
                .url(areaInfoUrl)
                .get()
                .build();

        // A fresh client is built for each request, with the Stetho interceptor added by
        // StethoHelper.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        StethoHelper.addStethoInterceptor(clientBuilder);
        OkHttpClient client = clientBuilder.build();

        // enqueue returns at once; onFailure and onResponse run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears the URL only if it is still this one, so a retry with the same URL can go
                // ahead without wiping a newer URL.
                currentAreaUrl.compareAndSet(areaInfoUrl, null);
                AppLogger2.logThrowable(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no positioning controller the body can't be used; closing the response
                // releases its connection.
                if (indoorAtlasManager == null) {
                    response.close();
                    return;
                }

                // 重複リクエスト防止
                if (!areaInfoUrl.equals(currentAreaUrl.get())) {
                    // The stored URL changed while this request was in flight, so this response is
                    // stale and is dropped.
                    response.close();
                    return;
                }

                // string() reads the whole body and closes it. Only a 2xx check is absent, so an
                // error page body also reaches the JSON parser.
                String bodyString = response.body().string();

                try {
                    JSONObject areaInfo = new JSONObject(bodyString);
                    // Malformed JSON is only logged; loadAreas is not called for it.
                    indoorAtlasManager.loadAreas(areaInfo);
                } catch (JSONException e) {
                    AppLogger2.logThrowable(e);
                }
            }
        });

    }

    public void stopIndoorAtlas() {
        // Destroys the positioning controller only if one was created.
        if (indoorAtlasManager != null) {
            indoorAtlasManager.destroy();
        }
    }

    public void setLocation(Double latitude, Double longitude) {
        // Mutates the cached Location object in place rather than replacing it.
        lastLocation.setLatitude(latitude);
        lastLocation.setLongitude(longitude);
    }

    /**
     * Handles only the first failing requirement per call: Play services, then permission, then
     * providers. The outcome arrives later in the activity's result callbacks.
     */
    public void checkLocationRequirements(Activity activity){
        if(!PlayServicesUtils.isPlayServicesAvailable(activity)){
            PlayServicesUtils.showPlayServicesErrorDialog(activity);
        } else if(!hasLocationPermission()){
            requestLocationPermissions(activity);
        } else if(!isLocationServiceEnabled()){
            connectApiClient(activity);
        }
    }

    public void startHighAccuracyUpdates(FragmentActivity activity) {
        // Power mode 2 is the only mode that the switch in startLocationUpdates acts on.
        startLocationUpdates(activity, 2);
    }

    public void startLocationUpdates(FragmentActivity activity, int powerMode) {
        AppLogger2.logDebug("位置取得を開始");
        // Example: current mode 1 and a request for 2 on the main thread stops updates, sets 2,
        // then restarts below. The same request from another thread leaves mode 1, but updates
        // still start. Any other mismatch also keeps the current mode.
        if(indoorAtlasManager != null && indoorAtlasManager.getPowerMode() != powerMode) {
            if (powerMode == 2 && Thread.currentThread().equals(appContext.getMainLooper().getThread())) {
                AppLogger2.logDebug("update IA PowerMode");
                indoorAtlasManager.stopGmsAndIndoor();
                indoorAtlasManager.setPowerMode(2);
            }
        }
        // Updates start and the screen is flagged active whenever a controller exists, whether or
        // not the mode changed.
        if(indoorAtlasManager != null){
            indoorAtlasManager.startGmsUpdates();
            ViewModelProviders.of(activity).get(LocationViewModel.class).setScreenActive(true);
        }
    }

    /**
     * Returns a copy of the cached fix, so callers can't alter it. With no cache, it stores the
     * controller's current location and returns that same object. Without a controller it returns
     * null.
     */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return new Location(lastLocation);
        } else if (indoorAtlasManager != null) {
            lastLocation = indoorAtlasManager.getCurrentLocation();
            return lastLocation;
        } else {
            return null;
        }
    }

    /**
     * Drops back to power mode 1 and flags the screen inactive; nothing happens without a
     * controller.
     */
    public void stopLocationUpdates(FragmentActivity activity) {
        AppLogger2.logDebug("位置取得を停止");
        if(indoorAtlasManager != null) {
            indoorAtlasManager.stopGmsAndIndoor();
            indoorAtlasManager.setPowerMode(1);
            ViewModelProviders.of(activity).get(LocationViewModel.class).setScreenActive(false);
        }
    }

    /**
     * IndoorAtlasのリスナー登録
     */
    public void addIndoorListener(IndoorLocationListener indoorLocationListener) {
        // Null and duplicate listeners are ignored, so one listener receives each fix once.
        if (indoorLocationListener != null
                && !indoorListeners.contains(indoorLocationListener)) {
            indoorListeners.add(indoorLocationListener);
        }
    }

    /**
     * IndoorAtlasのリスナー削除
     */
    public void removeIndoorListener(IndoorLocationListener indoorLocationListener) {
        // Removing the last listener stops positioning; adding a listener later does not restart
        // it here.
        indoorListeners.remove(indoorLocationListener);
        if (indoorListeners.isEmpty()) {
            if (indoorAtlasManager != null) {
                indoorAtlasManager.stopGmsAndIndoor();
            }
        }
    }

    /**
     * Returns null when location is unusable, and also pushes that state to LocationViewModel
     * through updatePermissionState.
     */
    public Coordinates getCoordinatesIfPermitted(FragmentActivity fragmentActivity) {
        if (!updatePermissionState(fragmentActivity)) {
            return null;
        }

        return getCoordinates();
    }

    /**
     * @return 位置情報が取得できなかった場合、戻り値を利用する前に #getCoordinatesIfPermitted() で位置情報許可状態をチェックしない場合はnullチェックを行う必要があります。
     */
    public Coordinates getCoordinates() {
        // This local shadows the field; going through getLastLocation may lazily fetch and cache a
        // fix from the controller.
        Location lastLocation = getLastLocation();
        if(lastLocation == null) {
            return null;
        }
        return new Coordinates(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    public Integer getFloorLevel() {
        return floorLevel;
    }

    public boolean updatePermissionState(FragmentActivity fragmentActivity) {

        // Needs a FragmentActivity because the view model is scoped to it, so every caller in that
        // activity sees the same state.
        LocationViewModel viewModel = ViewModelProviders.of(fragmentActivity).get(LocationViewModel.class);
        boolean playServicesAvailable = PlayServicesUtils.isPlayServicesAvailable(appContext);

        // Location counts as enabled only with Play services, a fine or coarse grant, and at least
        // one provider on.
        boolean locationServiceEnabled = playServicesAvailable && hasLocationPermission() && isLocationServiceEnabled();
        viewModel.setLocationEnabled(locationServiceEnabled);

        // Without Play services the ready trigger is still set to true, even though location stays
        // disabled.
        if (!playServicesAvailable) {
            viewModel.getReadyTrigger().setValue(true);
        }

        return locationServiceEnabled;
    }

    public boolean isLocationServiceEnabled() {
        // Either the GPS provider or the network provider being on is enough.
        return isGpsProviderEnabled(appContext) || isNetworkProviderEnabled(appContext);
    }

    public boolean hasLocationPermission() {
        // A coarse grant alone is enough to return true.
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void handleSettingsResult(Activity activity, LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.getStatus();

        // Only RESOLUTION_REQUIRED leads to action: the system dialog starts with request code 2,
        // and its answer goes to the activity's result callback. Every other status is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(activity, 2);
                } catch (IntentSender.SendIntentException e) {
                    AppLogger2.logThrowable(e);
                }
                break;
            default:
                break;
        }
    }

    private List<LocationRequest> createLocationRequests() {
        // The settings check covers both requests, a high-accuracy one and a low-power one.
        LocationRequest locationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationRequest continuousRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_LOW_POWER);

        return Arrays.asList(locationRequest, continuousRequest);
    }

    private void checkLocationSettings(Activity activity) {
        LocationSettingsRequest locationSettingsRequest =
                new LocationSettingsRequest.Builder()
                        .addAllLocationRequests(createLocationRequests())
                        .setAlwaysShow(true)
                        .build();
        // Runs only with a connected client. The client is captured in a local, so the callback
        // disconnects that one and clears the field only if no newer client has replaced it.
        if(googleApiClient != null && googleApiClient.isConnected()) {
            GoogleApiClient client = googleApiClient;
            LocationServices.SettingsApi
                    .checkLocationSettings(client, locationSettingsRequest)
                    .setResultCallback(result -> {
                        handleSettingsResult(activity, result);
                        client.disconnect();
                        if (googleApiClient == client) googleApiClient = null;
                    });
        }
    }

    private void connectApiClient(Activity activity) {
        // Reuses a client that is already connected; otherwise it builds one, and the settings
        // check runs from onConnected once the connection is up.
        if (googleApiClient != null && googleApiClient.isConnected()) {

            checkLocationSettings(activity);

        } else {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            checkLocationSettings(activity);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
        }
    }

    private void requestLocationPermissions(Activity activity) {
        String[] permissions;

        // Background access is bundled into the request only on API 29 exactly; on other levels
        // the request covers just fine and coarse. From API 29 on, background goes through
        // requestBackgroundLocationPermission.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }

        // Request code 0; the result arrives in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                activity,
                permissions,
                0);
    }

    /**
     * Same permission choice as requestLocationPermissions, but the result goes to the fragment's
     * own permission callback.
     */
    public void requestPermissionsFromFragment(Fragment fragment) {
        String[] permissions;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }

        fragment.requestPermissions(permissions, 0);
    }

    public void requestBackgroundLocationPermission(Activity activity) {
        // Asks at most once: only on API 29 or later, with a foreground grant, without a
        // background grant, and while the stored shown-flag is unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 対象のAPIレベルでない
        } else if (!LocationPermissionUtils.hasLocationPermission(MainApplication.getInstance())) {
            // 位置情報の権限を持っていない
        } else if (LocationPermissionUtils.hasBackgroundPermission(MainApplication.getInstance())) {
            // 権限済み
        } else if (StorageManager.readValue(BgLocationPermissionDialog.SHOWN)) {
            // 表示済み
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
            // The flag is written right after asking, so a denial is never followed by a second
            // prompt.
            StorageManager.write(BgLocationPermissionDialog.SHOWN, true);
        }
    }

    @Override
    public void onIndoorLocationChanged(IndoorLocation indoorLocation) {
        // The cache is updated before the listeners run, so getLastLocation and getFloorLevel
        // already return the new values inside their callbacks.
        lastLocation = indoorLocation.getLocation();
        floorLevel = indoorLocation.getFloorLevel();

        // イベント処理中にリストの操作を行う可能性があるので一時リストを使う
        List<IndoorLocationObserver> once = new ArrayList<>();

        for (IndoorLocationListener indoorListener : indoorListeners) {
            indoorListener.onIndoorLocationChanged(indoorLocation);
            // IndoorLocationObserver listeners are one-shot: each gets a single fix and is removed
            // after this loop.
            if (indoorListener instanceof IndoorLocationObserver) {
                once.add((IndoorLocationObserver)indoorListener);
            }
        }

        indoorListeners.removeAll(once);

        // When no listener is left, including after the one-shot removals, positioning stops.
        if (indoorListeners.isEmpty()) {
            indoorAtlasManager.stopGmsAndIndoor();
        }
    }

    @Override
    public void logEvent3(String eventName, HashMap<String, String> customParams) {
        // Forwards the controller's analytics events unchanged to the town-map custom logger.
        CustomLoggerManager.getTownMapCustomLogger().logEvent(eventName, customParams, false);
    }

    @Override
    public void onFallback() {
        // Positioning fell back because location is not permitted; this is only logged.
        AppLogger2.logError("位置情報が許可されていません");
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Passes each location update straight to every registered location listener.
        for(LocationUpdateListener listener : locationListeners) {
            listener.onLocationUpdate(location);
        }
    }
}
