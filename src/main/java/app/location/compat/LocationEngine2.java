package app.location.compat;

import android.os.Looper;

/**
 * A source of device locations: the last one known, and updates delivered to a callback on a looper
 * (null: the main looper) until it is removed.
 */
public interface LocationEngine2 {
    void getLastLocation(LocationCallback<LocationResult2> callback);

    void requestLocationUpdates(LocationEngineRequest2 request, LocationCallback<LocationResult2> callback, Looper looper);

    void removeLocationUpdates(LocationCallback<LocationResult2> callback);
}
