/*
 * Refreshes the crowd home-screen widget from the device location. onHandleIntent gives up early
 * when there is no network, when the Play services check fails, or when location is turned off.
 * Otherwise it builds a location request and a Play services client that reports back to this
 * service. Once connected, a known last location is used at once; if there is none, live updates
 * are requested and a timeout task is scheduled. The first location that arrives disconnects the
 * client and drives updateWidget. updateWidget starts an asynchronous static map request and a
 * location upload, sets the tap action, pushes the views and sends a tracking beacon.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.ApiRequest;
import jp.co.weltalin.android.apps.mic.maps.api.ApiResponse;
import jp.co.weltalin.android.apps.mic.maps.api.StaticMapImageApi;
import jp.co.weltalin.android.apps.mic.maps.common.NetworkUtil;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;
import jp.co.weltalin.android.apps.mic.maps.widget.CrowdWidgetProvider;

public class CrowdWidgetService extends IntentService implements com.google.android.gms.common.api.q,
        com.google.android.gms.common.api.r, com.google.android.gms.location.g {
    public static final String TAG = CrowdWidgetService.class.getSimpleName();
    /**
     * These are fields because the callbacks invoked after connecting need the same client and API
     * objects.
     */
    com.google.android.gms.common.api.n apiClient;
    com.google.android.gms.location.d locationApi;
    private LocationRequest locationRequest;
    /**
     * The zoom for the static map request; the tap-through link hard-codes the same value, 15.
     */
    private static int mapZoom = 15;
    /**
     * In milliseconds, passed to the location request.
     */
    private static long locationInterval = 5000;
    /**
     * In milliseconds, the delay before LocationTimeoutTask runs when no last location was
     * available.
     */
    private static long locationTimeout = 30000;
    private static String yssensId = "YOUR_YSSENS_SPACE_ID";

    public CrowdWidgetService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        AppLog.d(TAG, "onHandleIntent");
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            AppLog.e(TAG, "ネットワークが利用出来ないのでなにもしない");
            return;
        }

        // Returns only when isGooglePlayServicesAvailable is false and isOnlineType accepts the
        // value from com.google.android.gms.common.c.a.
        if (!Utils.isGooglePlayServicesAvailable(getApplicationContext())
                && Utils.isOnlineType(com.google.android.gms.common.c.a(getApplicationContext()))) {
            AppLog.e(TAG, "GooglePlayServiceが利用出来ないのでなにもしない");
            return;
        }

        // From KitKat on, the location mode setting is read. Older versions check the allowed
        // providers string, where an empty or null value means location is off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is logged and the whole update is abandoned.
                AppLog.logException(TAG, e.getMessage(), getApplicationContext(), new YahooMapHandlingException(e));
                return;
            }

            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                AppLog.e(TAG, "位置情報サービスが利用出来ないのでなにもしない");
                return;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                AppLog.e(TAG, "位置情報サービスが利用出来ないのでなにもしない");
                return;
            }
        }
        locationApi = com.google.android.gms.location.i.b;
        locationRequest = LocationRequest.a();
		locationRequest.a(100);
		locationRequest.a(locationInterval);
        // This service is registered for both callback interfaces, so connection events come back
        // to the a methods below.
        apiClient = new com.google.android.gms.common.api.o(getApplicationContext())
                .a(com.google.android.gms.location.i.a)
                .a((com.google.android.gms.common.api.q) this)
                .a((com.google.android.gms.common.api.r) this)
                .b();
        // Connecting is asynchronous, so the widget update happens later in the callbacks, not in
        // this method.
        startLocationUpdates();
    }

    @Override
    public void a(final Bundle bundle) {
    	Location lastLocation = locationApi.a(apiClient);
    	// With a cached location the client is disconnected right away and no updates are
    	// requested.
    	if (lastLocation != null) {
    		AppLog.d(TAG, "onConnected:lat=" + lastLocation.getLatitude() + ",lon=" + lastLocation.getLongitude() + ",time=" + lastLocation.getTime());
    		stopLocationUpdates();
            updateWidget(lastLocation);
    	} else {
    		try {
                // Registers this service as the listener, so the first non-null fix arrives in
                // a(Location).
                locationApi.a(apiClient, locationRequest, this);
                final ScheduledExecutorService timeoutExecutor = Executors.newScheduledThreadPool(1);
                timeoutExecutor.schedule(new LocationTimeoutTask(this), locationTimeout, TimeUnit.MILLISECONDS);
                // shutdown blocks new submissions, but under the default executor policy the
                // already scheduled timeout task still runs after locationTimeout, and the thread
                // then ends.
                timeoutExecutor.shutdown();
            } catch (final Exception e) {
                AppLog.logException(TAG, e.getMessage(), getApplicationContext(), new YahooMapHandlingException(e));
            }
    	}
    }

    @Override
    public void a(final int connectionResult) {
        AppLog.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void a(final ConnectionResult connectionResult) {
        AppLog.d(TAG, "onConnectionFailed");
    }

    @Override
    public void a(final Location location) {
        // Null locations are ignored, so updates continue until a real fix arrives or the timeout
        // runs.
        if (location != null) {
            AppLog.d(TAG, "onLocationChanged:lat=" + location.getLatitude() + ",lon="+ location.getLongitude());
            stopLocationUpdates();
            updateWidget(location);
        }
    }

    private void startLocationUpdates() {
        AppLog.d(TAG, "startFusedLocation");

        if (apiClient.f()) {
            return;
        }
        apiClient.c();
    }

    private void stopLocationUpdates() {
        AppLog.d(TAG, "stopFusedLocation");

        apiClient.d();
    }

    private void requestStaticMap(final Location lastLocation) {
        try {
            final StaticMapImageApi api = new StaticMapImageApi();
            api.setLatitude(lastLocation.getLatitude());
            api.setLongitude(lastLocation.getLongitude());
            api.setZoom(mapZoom);
            final float density = getApplicationContext().getResources().getDisplayMetrics().density;
            final int width = getResources().getDimensionPixelSize(R.dimen.widget_width);
            final int height = getResources().getDimensionPixelSize(R.dimen.widget_height);
            // The pixel size becomes density-independent units, doubled and rounded. For example,
            // 250 px at density 1.5 gives 500 / 1.5 + 0.5 = 333.8, which is cut to 333.
            api.setWidth((int) (width * 2 / density + 0.5f));
            api.setHeight((int) (height * 2 / density + 0.5f));
            api.setOverlay("type:jam");
            api.setOutput(StaticMapImageApi.OutPut.png);
            api.setScalebar("off");
            api.setLogo("off");
            api.setListener(new StaticMapApiListener(this));
            // The request is asynchronous and its result goes to StaticMapApiListener. Only
            // exceptions thrown while building or starting it are logged here.
            api.execute();
        } catch (final Exception e) {
            AppLog.logException(TAG, e.getMessage(), getApplicationContext(), new YahooMapHandlingException(e));
        }
    }

    private void sendLocationData(final Location lastLocation) {
        final ApiRequest request = new ApiRequest();
        request.addParameter("lat", String.valueOf(lastLocation.getLatitude()));
        request.addParameter("lon", String.valueOf(lastLocation.getLongitude()));
        // Sends lat and lon as strings, and the response goes to LocationApiListener.
        request.execute(new LocationApiListener(this));
    }

    /**
     * Wraps the response's own error when present. Otherwise it builds a message with the status,
     * such as "Unknown Api Error[500]" for a status of 500.
     */
    private Exception buildApiError(final ApiResponse response) {
        return response.error != null
                ? new YahooMapHandlingException(response.error)
                : new YahooMapHandlingException(String.format("Unknown Api Error[%s]", response.getStatus()));
    }

    private void updateWidget(Location lastLocation) {
        final Context applicationContext = getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(applicationContext);
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_crowd);

        final ComponentName widgetComponent = new ComponentName(this, CrowdWidgetProvider.class);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        
        // The map and location requests run asynchronously, so the RemoteViews pushed below carry
        // only the tap intent, not a map image.
        requestStaticMap(lastLocation);
        sendLocationData(lastLocation);
        setupPendingIntent(rv, applicationContext, lastLocation);
        // A full update of every instance of this provider is followed by a partial update of the
        // same views by id.
        widgetManager.updateAppWidget(widgetComponent, rv);
		try {
            int[] ids = widgetManager.getAppWidgetIds(widgetComponent);
            widgetManager.partiallyUpdateAppWidget(ids, rv);
		} catch (Exception e) {
			// If the partial update throws, the tracking event is skipped.
			AppLog.logException(TAG, e.getMessage(), getApplicationContext(), new YahooMapHandlingException(e));
			return;
		}
        sendTrackingEvent(applicationContext, yssensId);
    }

    private void setupPendingIntent(RemoteViews _rv, Context context, Location lastLocation) {
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping opens MainActivity with a yjmap link that carries this location, zoom 15 and the
        // crowd layer.
        intent.setData(Uri.parse(String.format("yjmap://maps/?lat=%s&lon=%s&zoom=15&layer=crowd", String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()))));
        // The data URI differs for each location, so each location gets its own PendingIntent even
        // though the request code is always 0.
        _rv.setOnClickPendingIntent(R.id.mapview, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    protected void sendTrackingEvent(Context context, String yssensId) {
        final jp.co.weltalin.android.yssens.e beaconer = new jp.co.weltalin.android.yssens.e(context);
        // The BeaconListener receives both this service and the beacon object it is attached to.
        beaconer.a(new BeaconListener(this, beaconer));
        beaconer.a(yssensId, jp.co.weltalin.yconnect.a.a().f(context));
    }
}
