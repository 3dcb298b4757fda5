/*
 * Receives fused locations that fall inside a known venue, just before indoor updates are
 * requested.
 */
package app.location;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationUpdate(Location location);
}
