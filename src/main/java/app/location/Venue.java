/*
 * A venue, or small area, parsed from JSON: id, name, center and a radius scaled by the small-area
 * ratio.
 */
package app.location;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

/**
 * 小エリア（会場）
 */
class Venue extends LocationItem {
    private String venueId;

    public Venue(JSONObject json, double smallRatio) {
        try {
            venueId = json.getString("VenueId");
            name = json.getString("VenueName");
            String lat = json.getString("Lat");
            String lon = json.getString("Lon");
            // E.g. Distance 100 with ratio 0.5 gives a 50 m radius, truncated to whole meters.
            radius = (int) (json.getInt("Distance") * smallRatio);
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lon);
        } catch (JSONException e) {
            AppLogger2.logThrowable(e);
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
        }
    }

    public String getVenueId() {
        return venueId;
    }
}
