package app.location.compat;

import android.location.Location;

import com.mapbox.common.location.compat.LocationEngineResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The locations of one LocationEngine2 answer, oldest first.
 */
public final class LocationResult2 {
    private final List<Location> locations;

    public LocationResult2(LocationEngineResult result) {
        this(result.getLocations());
    }

    private LocationResult2(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static LocationResult2 create(Location location) {
        return new LocationResult2(Collections.singletonList(location));
    }

    public static LocationResult2 createFromList(List<Location> locations) {
        return new LocationResult2(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
