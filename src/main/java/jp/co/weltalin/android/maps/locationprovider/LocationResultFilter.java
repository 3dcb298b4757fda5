package jp.co.weltalin.android.maps.locationprovider;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateUtils;

/**
 * Forwards only fixes that beat the last forwarded one. Status and enable/disable callbacks go
 * straight to the wrapped listener.
 */
public class LocationResultFilter implements LocationListener {

    //パラメータ -------
    //同じプロバイダーからの新しい値として重大な意味を持つ最大時間幅
    private int significantTimeDeltaMillis = (int) (2 * DateUtils.MINUTE_IN_MILLIS);
    //同じプロバイダーからの新しい値として重大な意味を持つ最大精度幅
    private int significantAccuracyDelta = 200;
    //屋内WiFi優先時間(0なら優先しない)
    private int indoorWiFiPrioritizedMillis = 0;
    //GPS優先時間(0なら優先しない)
    private int gpsPrioritizedMillis = (int) (5 * DateUtils.SECOND_IN_MILLIS);
    //ネットワーク測位遅延時間(これまでは表示しない)
    private int networkLocationDelayMillis = 0;

    /**
     * The last fix forwarded downstream. It is null until the first fix is accepted and again
     * after reset().
     */
    private Location bestLocation = null;
    private LocationListener listener;
    /**
     * Set from the first fix seen while nothing is accepted yet, and kept until reset(). It
     * anchors the delay for network fixes. 0 means not set.
     */
    private long firstTime = 0;

    public LocationResultFilter(LocationListener listener) {
        this.listener = listener;
    }

    public int getNetworkLocationDelayMillis() {
        return networkLocationDelayMillis;
    }

    public void setNetworkLocationDelayMillis(int networkLocationDelayMillis) {
        this.networkLocationDelayMillis = networkLocationDelayMillis;
    }

    public int getIndoorWiFiPrioritizedMillis() {
        return indoorWiFiPrioritizedMillis;
    }

    public void setIndoorWiFiPrioritizedMillis(int indoorWiFiPrioritizedMillis) {
        this.indoorWiFiPrioritizedMillis = indoorWiFiPrioritizedMillis;
    }

    public int getGpsPrioritizedMillis() {
        return gpsPrioritizedMillis;
    }

    public void setGpsPrioritizedMillis(int gpsPrioritizedMillis) {
        this.gpsPrioritizedMillis = gpsPrioritizedMillis;
    }

    public int getSignificantTimeDeltaMillis() {
        return significantTimeDeltaMillis;
    }

    public void setSignificantTimeDeltaMillis(int significantTimeDeltaMillis) {
        this.significantTimeDeltaMillis = significantTimeDeltaMillis;
    }

    public int getSignificantAccuracyDelta() {
        return significantAccuracyDelta;
    }

    public void setSignificantAccuracyDelta(int significantAccuracyDelta) {
        this.significantAccuracyDelta = significantAccuracyDelta;
    }

    /**
     * リセット
     */
    public void reset() {
        // Clearing firstTime as well restarts the network delay window from the next fix.
        bestLocation = null;
        firstTime = 0;
    }

    /**
     * 今回のLocationを採用するかどうかのチェック
     *
     * @param location    今回の計測値
     * @param prevLocation  基準値
     * @return true     採用
     */
    protected boolean isBetterLocation(Location location, Location prevLocation) {
        // A new location is always better than no location
        if (prevLocation == null) {
            // With networkLocationDelayMillis 3000 and a first fix at time T, a network fix at
            // T+1000 is dropped and one at T+3000 is accepted. With the default 0, only a network
            // fix stamped earlier than T is dropped.
            if (firstTime == 0) {
                firstTime = location.getTime();
            }
            if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) &&
                    (location.getTime() - firstTime) < networkLocationDelayMillis) {
                return false;
            }
            return true;
        }

        // Check whether the new location fix is newer or older. Privilege later one.
        long timeDelta = location.getTime() - prevLocation.getTime();
        // The default window is 2 minutes (120000 ms). A fix 120001 ms newer wins whatever its
        // accuracy, and one 120001 ms older always loses.
        boolean isSignificantlyNewer = timeDelta > significantTimeDeltaMillis;
        boolean isSignificantlyOlder = timeDelta < -significantTimeDeltaMillis;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved.
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - prevLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // With the default 200, a newer fix from the same provider may be up to 200 m worse and
        // still be accepted.
        boolean isSignificantlyLessAccurate = accuracyDelta > significantAccuracyDelta;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                prevLocation.getProvider());

        //屋内WiFi優先の場合
        if (indoorWiFiPrioritizedMillis > 0 && "indoorWifi".equals(location.getProvider())) {
            return true;
            //GPS優先の場合
        } else if (gpsPrioritizedMillis > 0 && LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return true;
            //精度が上がった場合
        } else if (isMoreAccurate) {
            //優先プロバイダーの値から優先時間内に別プロバイダーへ切り替えるものは採用しない
            if (timeDelta <= indoorWiFiPrioritizedMillis &&
                    !isFromSameProvider &&
                    "indoorWifi".equals(prevLocation.getProvider())) {
                return false;
            } else if (timeDelta <= gpsPrioritizedMillis &&
                    !isFromSameProvider &&
                    LocationManager.GPS_PROVIDER.equals(prevLocation.getProvider())) {
                return false;
            }
            return true;
            // A newer location that is not less accurate is used
        } else if (isNewer && !isLessAccurate) {
            return true;
            // A newer location from the same provider that is not significantly less accurate is used
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * 位置変更通知
     */
    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored. Only accepted fixes replace bestLocation.
        if (location != null && isBetterLocation(location, bestLocation)) {
            this.bestLocation = location;
            listener.onLocationChanged(location);
        }
    }

    /**
     * プロバイダー状態変更通知
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        listener.onStatusChanged(provider, status, extras);
    }

    /**
     * プロバイダー有効化通知
     */
    @Override
    public void onProviderEnabled(String provider) {
        listener.onProviderEnabled(provider);
    }

    /**
     * プロバイダー無効化通知
     */
    @Override
    public void onProviderDisabled(String provider) {
        listener.onProviderDisabled(provider);
    }
}
