package jp.co.weltalin.android.apps.map;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Google Play services as a device has them, for the host (Robolectric has none), so that the app's own code runs
 * unchanged: Play services answers available, a Google API client connects (its callbacks hear so on the main
 * looper), and the fused location provider (its client and its API) hands on the fixes that the device's location
 * manager holds (Robolectric's ShadowLocationManager: a test or the start sets them), the newest last known fix of its
 * providers and each new fix to every listener or callback that asked for updates. As on a device it needs the
 * app's location permission (a SecurityException without) and has no fix while location is off; the location
 * settings check answers from the location switch, its resolution opening the system's location settings. Activity
 * recognition hands the transitions that the device detects (enter) to the PendingIntents that the app registered, with
 * the app's activity recognition permission only; a request that names an activity type that has no transitions
 * fails. The instance-id service answers the app's Firebase Instance ID (over
 * Play services' Rpc) as on a device: a token that it makes for the app instance's id and sender, and a deletion.
 * AppRunner registers the shadows.
 */
public final class PlayServices {

    static final Class<?>[] SHADOWS = {Availability.class, Services.class, ClientBuilder.class, Recognition.class,
            InstanceIdService.class};

    /** The app's listeners and callbacks that asked for updates, and where each hears of a fix. */
    private static final Map<Object, Update> updates = new ConcurrentHashMap<>();

    /** The activity types (DetectedActivity) that Play services offers transitions for. */
    private static final Set<Integer> TRANSITION_TYPES = Set.of(DetectedActivity.IN_VEHICLE, DetectedActivity.ON_BICYCLE,
            DetectedActivity.RUNNING, DetectedActivity.STILL, DetectedActivity.WALKING);

    /** The app's PendingIntents that asked for activity transitions. */
    private static final List<PendingIntent> transitions = new CopyOnWriteArrayList<>();

    private PlayServices() {
    }

    @Implements(GoogleApiAvailabilityLight.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(LocationServices.class)
    public static class Services {
        @Implementation
        protected static void __staticInitializer__() {
            Shadow.directInitialize(LocationServices.class);
            ReflectionHelpers.setStaticField(LocationServices.class, "FusedLocationApi", provider(FusedLocationProviderApi.class));
            ReflectionHelpers.setStaticField(LocationServices.class, "SettingsApi", provider(SettingsApi.class));
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return provider(FusedLocationProviderClient.class);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return provider(FusedLocationProviderClient.class);
        }
    }

    @Implements(ActivityRecognition.class)
    public static class Recognition {
        @Implementation
        protected static ActivityRecognitionClient getClient(Context context) {
            return provider(ActivityRecognitionClient.class);
        }

        @Implementation
        protected static ActivityRecognitionClient getClient(Activity activity) {
            return provider(ActivityRecognitionClient.class);
        }
    }

    /**
     * Play services' instance-id service, which Firebase Instance ID asks over Rpc: for a token it answers the one that
     * it makes from the app instance's id, the sender and the scope (the same until the app deletes the instance id and
     * so gets a new id); a deletion it answers as done.
     */
    @Implements(Rpc.class)
    public static class InstanceIdService {
        @Implementation
        protected Task<Bundle> send(Bundle request) throws Exception {
            Bundle answer = new Bundle();
            String id = request.getString("appid");
            if ("1".equals(request.getString("delete"))) {
                answer.putString("unregistered", RuntimeEnvironment.getApplication().getPackageName());
            } else {
                byte[] made = MessageDigest.getInstance("SHA-256").digest((id + "|" + request.getString("sender") + "|"
                        + request.getString("scope")).getBytes(StandardCharsets.UTF_8));
                answer.putString("registration_id", id + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(made));
            }
            return Tasks.forResult(answer);
        }
    }

    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {
        @RealObject
        private GoogleApiClient.Builder builder;
        private final Client client = new Client();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
            client.registerConnectionCallbacks(callbacks);
            return builder;
        }

        @Implementation
        protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
            return builder; // the connection doesn't fail
        }

        @Implementation
        protected GoogleApiClient build() {
            return client;
        }
    }

    /** A client of the device's Play services: it connects when asked, and its callbacks hear so on the main looper. */
    private static class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<>();
        private boolean connected;

        @Override public void connect() {
            if (connected) return;
            connected = true;
            new Handler(Looper.getMainLooper()).post(() -> callbacks.forEach(c -> c.onConnected(new Bundle())));
        }
        @Override public ConnectionResult blockingConnect() { connect(); return new ConnectionResult(ConnectionResult.SUCCESS); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return blockingConnect(); }
        @Override public void disconnect() { connected = false; }
        @Override public void reconnect() { disconnect(); connect(); }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
        }
        @Override public boolean hasConnectedApi(Api<?> api) { return connected; }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { reconnect(); return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks c) { if (!callbacks.contains(c)) callbacks.add(c); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks c) { callbacks.remove(c); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) { return callbacks.contains(c); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener l) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) { return false; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }

    /** Where the app's listener or callback hears of a fix: a listener on the device's passive provider. */
    private static class Update implements android.location.LocationListener {
        final Object receiver;
        final Executor executor;

        Update(Object receiver, Executor executor) {
            this.receiver = receiver;
            this.executor = executor;
        }

        @Override
        public void onLocationChanged(Location fix) {
            if (receiver instanceof com.google.android.gms.location.LocationListener) {
                ((com.google.android.gms.location.LocationListener) receiver).onLocationChanged(fix);
            } else {
                ((LocationCallback) receiver).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            }
        }

        void attach() {
            device().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, executor, this);
        }
    }

    /**
     * Puts the updates that the app asked for in an earlier test on this test's location manager: the JVM keeps the
     * app's singletons (its location provider among them) between tests, and Play services keeps their requests.
     */
    public static void carryOver() {
        updates.values().forEach(Update::attach);
    }

    private static LocationManager device() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /** The location manager, for an app that holds the location permission. */
    private static LocationManager permitted() {
        Context app = RuntimeEnvironment.getApplication();
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
        return device();
    }

    /** The app holds the activity recognition permission, which Play services asks for on Android 10 and later. */
    private static void recognitionPermitted() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Activity Recognition permission is required.");
        }
    }

    /**
     * The device's activity recognition sees the user enter these activities (DetectedActivity types), one after the
     * other: Play services hands the transitions to each PendingIntent that the app registered. False while none is.
     */
    public static boolean enter(int... activities) {
        List<ActivityTransitionEvent> events = new ArrayList<>();
        long now = SystemClock.elapsedRealtimeNanos();
        for (int i = 0; i < activities.length; i++) {
            events.add(new ActivityTransitionEvent(activities[i], ActivityTransition.ACTIVITY_TRANSITION_ENTER, now + i));
        }
        Intent result = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(events), result,
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        try {
            for (PendingIntent receiver : transitions) receiver.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return !transitions.isEmpty();
    }

    /** Each transition of the request is of a type that has transitions. */
    private static boolean offered(ActivityTransitionRequest request) throws IllegalAccessException {
        for (Field field : ActivityTransitionRequest.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object list = Modifier.isStatic(field.getModifiers()) ? null : field.get(request);
            if (!(list instanceof List)) continue;
            for (Object t : (List<?>) list) {
                if (t instanceof ActivityTransition && !TRANSITION_TYPES.contains(((ActivityTransition) t).getActivityType())) return false;
            }
        }
        return true;
    }

    private static Location lastFix() {
        LocationManager device = permitted();
        Location newest = null;
        for (String provider : device.isLocationEnabled() ? device.getAllProviders() : Collections.<String>emptyList()) {
            Location fix = device.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return newest;
    }

    private static void requestUpdates(Object[] args) {
        permitted();
        Object receiver = null;
        Looper looper = Looper.myLooper();
        Executor executor = null;
        for (Object arg : args) {
            if (arg instanceof com.google.android.gms.location.LocationListener || arg instanceof LocationCallback) receiver = arg;
            if (arg instanceof Looper) looper = (Looper) arg;
            if (arg instanceof Executor) executor = (Executor) arg;
        }
        if (receiver == null) throw new UnsupportedOperationException("updates by PendingIntent are not offered here");
        if (executor == null) executor = new Handler(looper)::post;
        removeUpdates(receiver);
        Update update = new Update(receiver, executor);
        updates.put(receiver, update);
        update.attach();
        // the newest fix that the device holds comes at once, as Play services hands a cached fix to a new request
        Location fix = lastFix();
        if (fix != null) executor.execute(() -> update.onLocationChanged(fix));
    }

    private static void removeUpdates(Object receiver) {
        Update update = updates.remove(receiver);
        if (update != null) device().removeUpdates(update);
    }

    private static LocationSettingsResult locationSettings() {
        Context app = RuntimeEnvironment.getApplication();
        Status status = device().isLocationEnabled() ? Status.RESULT_SUCCESS
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, PendingIntent.getActivity(app, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        return new LocationSettingsResult(status, null);
    }

    /**
     * The fused location provider's client or API (and the settings API, the activity recognition client): the calls
     * that the app makes are answered, with a Task or a PendingResult as the interface returns; any other call is not
     * offered.
     */
    private static <T> T provider(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object[] a = args == null ? new Object[0] : args;
            if (a.length > 0 && a[0] instanceof GoogleApiClient && !((GoogleApiClient) a[0]).isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            Object result = null;
            try {
                switch (method.getName()) {
                    case "getLastLocation": result = lastFix(); break;
                    case "requestLocationUpdates": requestUpdates(a); break;
                    case "removeLocationUpdates": removeUpdates(a[a.length - 1]); break;
                    case "requestActivityTransitionUpdates":
                        recognitionPermitted();
                        if (!offered((ActivityTransitionRequest) a[0])) {
                            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
                        }
                        transitions.remove(a[1]);
                        transitions.add((PendingIntent) a[1]);
                        break;
                    case "removeActivityTransitionUpdates": transitions.remove(a[0]); break;
                    case "checkLocationSettings": return PendingResults.immediatePendingResult(locationSettings());
                    case "toString": return "Play services' " + type.getSimpleName();
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == a[0];
                    default: throw new UnsupportedOperationException(method + " is not offered by the host's Play services");
                }
            } catch (SecurityException e) {
                if (method.getReturnType() == Task.class) return Tasks.forException(e);
                throw e;
            }
            if (method.getReturnType() == Task.class) return Tasks.forResult(result);
            if (method.getReturnType() == PendingResult.class) return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
            return result;
        }));
    }
}
