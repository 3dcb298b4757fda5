/*
 * Parses a yjmap taxi link that requires a coordinate pair.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class TaxiSchemeParameter extends SchemeParameter {

    /**
     * A primitive field, so it reads 0.0 when setParameters returned false.
     */
    private double lat;
    private double lon;

    public TaxiSchemeParameter(String path) {
        super("yjmap", "taxi", path);
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        // Returns true only when both coordinates parse, and the fields are written only in that
        // case.
        boolean result = false;
        double[] latLon = parseAsCoordinate(params, "lat", "lon", null);
        if (latLon != null) {
            lat = latLon[0];
            lon = latLon[1];
            result = true;
        }
        return result;
    }
}
