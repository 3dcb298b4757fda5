// Stand-in for IndoorAtlas's IALatLng (com.indooratlas.android.sdk.resources), an indoor-positioning
// SDK that no registry here serves. Written from the project's callers.
package com.indooratlas.android.sdk.resources;

/** A WGS84 coordinate. */
public class IALatLng {
    public final double latitude;
    public final double longitude;

    public IALatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
