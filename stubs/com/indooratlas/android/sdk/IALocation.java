// Stand-in for IndoorAtlas's IALocation (com.indooratlas.android.sdk), an indoor-positioning SDK that no
// registry here serves. Written from the project's callers.
package com.indooratlas.android.sdk;

import android.location.Location;

/** One position fix of the indoor positioning service. */
public class IALocation {

    private final Location location;
    private final IARegion region;
    private final int floorLevel;
    private final float floorCertainty;

    /** region is null for a fix outside any region. */
    public IALocation(Location location, IARegion region, int floorLevel, float floorCertainty) {
        this.location = new Location(location);
        this.region = region;
        this.floorLevel = floorLevel;
        this.floorCertainty = floorCertainty;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public IARegion getRegion() {
        return region;
    }

    public int getFloorLevel() {
        return floorLevel;
    }

    public float getFloorCertainty() {
        return floorCertainty;
    }

    /** A copy, so changes to it leave this fix as it was. */
    public Location toLocation() {
        return new Location(location);
    }

    @Override
    public String toString() {
        return "IALocation{" + getLatitude() + "," + getLongitude() + " ±" + getAccuracy()
                + " floor " + floorLevel + ", " + region + "}";
    }
}
