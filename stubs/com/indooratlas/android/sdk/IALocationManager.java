// Stand-in for IndoorAtlas's IALocationManager (com.indooratlas.android.sdk), an indoor-positioning SDK
// that no registry here serves: a positioning device, so it measures nothing. Listeners get a fix or a
// region change only when the code or a test hands one in (deliverLocation, deliverEnterRegion,
// deliverExitRegion: this stand-in's own entry points).
package com.indooratlas.android.sdk;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IALocationManager {

    /** Managers created and not yet destroyed. */
    private static final List<IALocationManager> LIVE = new CopyOnWriteArrayList<>();

    private final List<IALocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private final List<IARegion.Listener> regionListeners = new CopyOnWriteArrayList<>();
    private final LocationManager device;
    private volatile IARegion region;
    private final android.location.LocationListener deviceFixes = fix -> {
        IALocation location = new IALocation(fix, region, 0, 0f);
        for (IALocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    };

    private IALocationManager(LocationManager device) {
        this.device = device;
    }

    public static IALocationManager create(Context context) {
        IALocationManager manager = new IALocationManager(context.getSystemService(LocationManager.class));
        LIVE.add(manager);
        return manager;
    }

    public void requestLocationUpdates(IALocationRequest request, IALocationListener listener) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
        device.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, deviceFixes, Looper.getMainLooper());
    }

    public void removeLocationUpdates(IALocationListener listener) {
        locationListeners.remove(listener);
        if (locationListeners.isEmpty()) {
            device.removeUpdates(deviceFixes);
        }
    }

    public void registerRegionListener(IARegion.Listener listener) {
        if (!regionListeners.contains(listener)) {
            regionListeners.add(listener);
        }
    }

    public void unregisterRegionListener(IARegion.Listener listener) {
        regionListeners.remove(listener);
    }

    /** Drops every listener; the manager hands on nothing after this. */
    public void destroy() {
        locationListeners.clear();
        regionListeners.clear();
        device.removeUpdates(deviceFixes);
        LIVE.remove(this);
    }

    /** Hands a fix, on the calling thread, to each listener that requested updates. */
    public static void deliverLocation(IALocation location) {
        for (IALocationManager manager : LIVE) {
            for (IALocationListener listener : manager.locationListeners) {
                listener.onLocationChanged(location);
            }
        }
    }

    /** Tells each registered region listener, on the calling thread, that the device entered a region. */
    public static void deliverEnterRegion(IARegion region) {
        for (IALocationManager manager : LIVE) {
            manager.region = region;
            for (IARegion.Listener listener : manager.regionListeners) {
                listener.onEnterRegion(region);
            }
        }
    }

    /** Tells each registered region listener, on the calling thread, that the device left a region. */
    public static void deliverExitRegion(IARegion region) {
        for (IALocationManager manager : LIVE) {
            if (manager.region != null && manager.region.getId().equals(region.getId())) {
                manager.region = null;
            }
            for (IARegion.Listener listener : manager.regionListeners) {
                listener.onExitRegion(region);
            }
        }
    }
}
