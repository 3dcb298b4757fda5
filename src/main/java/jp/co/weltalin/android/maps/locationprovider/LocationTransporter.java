/*
 * Routes location and enable/disable events for one named provider to many LocationListeners, each
 * wrapped in a LocationTransport that carries its own time and distance thresholds. It also tracks
 * the smallest minTime and minDistance over all registered transports. addListener and
 * removeListener return true when either minimum changed, so callers know the combined request
 * must be re-issued. notifyLocation records the latest fix and offers it to every transport, and
 * each transport decides on its own whether to forward it.
 */
package jp.co.weltalin.android.maps.locationprovider;

import android.location.Location;
import android.location.LocationListener;

import java.util.HashMap;

/**
 * LocationListenerへ通知を行うクラス
 * LocationManagerのhelper.
 */
public class LocationTransporter {
    private final String name;
    private final HashMap<LocationListener, LocationTransport> listeners = new HashMap<LocationListener, LocationTransport>();
    private Location lastLocation = null;
    /**
     * Long.MAX_VALUE and Float.MAX_VALUE mean that no listener is registered, so any transport
     * added with a smaller value replaces them.
     */
    private long minTime = Long.MAX_VALUE;
    private float minDistance = Float.MAX_VALUE;

    /**
     * コンストラクタ
     * @param name  プロバイダー名
     */
    public LocationTransporter(String name) {
        this.name = name;
    }

    /**
     * 最小値（最短時間）の取得
     *
     * @return minTime      最短時間
     */
    public long getMinTime() {
        return minTime;
    }

    /**
     * 最小値（最短距離）の取得
     *
     * @return minDistance  最短距離
     */
    public float  getMinDistance() {
        return minDistance;
    }

    /**
     * 空判定
     *
     * @return  true    空である
     */
    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    /**
     * LocationListenerの追加
     *
     * @param listener      LocationListenerのインスタンス
     * @param transport     LocationListenerの条件を含むインスタンス
     * @return  true        なんらかの変更あり
     */
    public synchronized boolean addListener(LocationListener listener, LocationTransport transport) {
        boolean notify = false;
        // put returns the previous transport when the listener was already registered; since the
        // replaced values may have been the minimum, a full rescan is needed. For example, with A
        // at 1000 ms and B at 5000 ms, re-adding A at 8000 ms must raise minTime to 5000.
        if (listeners.put(listener, transport) != null) {
            notify = updateMinimums();
        } else {
            // A brand-new entry can only lower the minimums, so comparing against the current
            // values is enough here.
            if (minTime > transport.minTime) {
                notify = true;
                minTime = transport.minTime;
            }
            if (minDistance > transport.minDistance) {
                notify = true;
                minDistance = transport.minDistance;
            }
        }
        return notify;
    }

    /**
     * LocationListenerの削除
     *
     * @param listener      LocationListenerのインスタンス
     * @return              true        なんらかの変更あり
     */
    public synchronized boolean removeListener(LocationListener listener) {
        if (listeners.remove(listener) != null) {
            // Removing a transport can raise a minimum; if the map becomes empty the rescan resets
            // both values to MAX_VALUE.
            return updateMinimums();
        }
        return false;
    }

    /**
     * 最小値（時間、距離）の更新
     */
    private boolean updateMinimums() {
        // Recomputes both minimums from scratch over the remaining transports and reports whether
        // either one changed; it is only called from the synchronized add and remove methods.
        boolean notify = false;
        long newMinTime = Long.MAX_VALUE;
        float newMinDistance = Float.MAX_VALUE;
        for (LocationTransport transport : listeners.values()) {
            if (newMinTime > transport.minTime) {
                newMinTime = transport.minTime;
            }
            if (newMinDistance > transport.minDistance) {
                newMinDistance = transport.minDistance;
            }
        }
        if (minTime != newMinTime) {
            notify = true;
            minTime = newMinTime;
        }
        if (minDistance != newMinDistance) {
            notify = true;
            minDistance = newMinDistance;
        }
        return notify;
    }

    /**
     * 位置変更を通知
     *
     * @param location      Locationのインスタンス
     */
    public void notifyLocation(Location location) {
        if (location != null) {
            // The fix is kept as the provider's last location even when no transport forwards it.
            this.lastLocation = location;
            for (LocationTransport transport : listeners.values()) {
                transport.notifyLocation(location);
            }
        }
    }

    /**
     * プロバイダーの有効化通知
     */
    public void notifyEnabled() {
        for (LocationListener listener : listeners.keySet()) {
            listener.onProviderEnabled(name);
        }
    }

    /**
     * プロバイダーの無効化を通知
     */
    public void notifyDisabled() {
        for (LocationListener listener : listeners.keySet()) {
            listener.onProviderDisabled(name);
        }
    }

    /**
     * 最終取得した位置情報を取得
     *
     * @return Location     最終位置情報
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * LocationListenerのhelper
     */
    public static class LocationTransport {
        public LocationListener listener;
        public long minTime;
        public float minDistance;
        public Location lastLocation;

        /**
         * コンストラクタ
         * @param listener      LocationListenerのインスタンス
         * @param minTime       最短時間
         * @param minDistance   最短距離
         */
        public LocationTransport(LocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        /**
         * 通知を行うかどうか時間、距離でチェック
         *
         * @param location      Locationのインスタンス
         * @return true     通知可能
         */
        private boolean checkLocationNotify(Location location) {
            // The first fix always passes. A later fix passes when its time gap is strictly
            // greater than minTime or its distance is strictly greater than minDistance, counting
            // only thresholds above zero. With neither threshold set, every fix passes. Example:
            // minTime 1000, minDistance 0; a fix 800 ms later is dropped, one 1200 ms later is
            // sent.
            if (lastLocation == null) return true;
            boolean conditionCheck = false;

            if (minTime > 0) {
                if (location.getTime() - lastLocation.getTime() > minTime) {
                    return true;
                }
                conditionCheck = true;
            }
            if (minDistance > 0) {
                if (location.distanceTo(lastLocation) > minDistance) {
                    return true;
                }
                conditionCheck = true;
            }
            if (conditionCheck) return false;

            return true;
        }

        /**
         * 位置変更を通知
         *
         * @param location      Locationのインスタンス
         */
        public void notifyLocation(Location location) {
            if (checkLocationNotify(location)) {
                // The reference point moves only when a fix is delivered, so skipped fixes never
                // shorten the next time or distance gap.
                this.lastLocation = location;
                listener.onLocationChanged(location);
            }
        }
    }
}
