/*
 * Builds one large area from a JSON object: its id, name, center and radius scaled by the
 * large-area ratio, plus the venues listed under it, each built with the small-area ratio.
 */
package app.location;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大エリア
 */
class AreaInfo extends LocationItem {
    private List<Venue> venues = new ArrayList<>();
    private int largeAreaId;

    public AreaInfo(JSONObject json, double largeRatio, double smallRatio) {
        try {
            largeAreaId = json.getInt("LargeAreaId");
            name = json.getString("LargeAreaName");
            String lat = json.getString("Lat");
            String lon = json.getString("Lon");
            // The radius is the JSON distance times the ratio, truncated; e.g. Distance 500 with
            // ratio 1.2 gives 600.
            radius = (int) (json.getInt("Distance") * largeRatio);
            latitude = Double.valueOf(lat);
            longitude = Double.valueOf(lon);

            JSONArray venueList = json.getJSONArray("VenueList");

            for (int i = 0; i < venueList.length(); ++i) {
                JSONObject item = venueList.getJSONObject(i);
                Venue venue = new Venue(item, smallRatio);

                venues.add(venue);
            }
        } catch (JSONException e) {
            AppLogger2.logThrowable(e);
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
        }
    }

    public List<Venue> getVenues() {
        return venues;
    }
}
