package api.jsonp;

import java.util.Locale;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;

/**
 * Asks the map layer API for the areas (indoor maps and the like) within a radius, in km, of a
 * point.
 */
public class AreaRequest {

    private final Coordinates coordinates;
    private final double radius;

    public AreaRequest(Coordinates coordinates, double radius) {
        this.coordinates = coordinates;
        this.radius = radius;
    }

    /**
     * The "r" parameter of the request: "latitude,longitude,radius".
     */
    public String toQueryString() {
        return String.format(Locale.US, "%.6f,%.6f,%s",
                coordinates.latitude, coordinates.longitude, radius);
    }
}
