/*
 * Parses a yjmap special link, whose id is required and whose coordinates and zoom values are
 * optional extras exposed through the coordinate and zoom interfaces.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import pushfilter.LatLngSource;
import pushfilter.ZoomSource;

public class SpecialSchemeParameter extends SchemeParameter implements LatLngSource, ZoomSource {

    private Double lat;
    private Double lon;
    private Double absoluteZoom;
    private Integer zoom;
    private String id;

    public SpecialSchemeParameter(String path) {
        super("yjmap", "special", path);
    }

    @Override
    public Double getAbsoluteZoom() {
        return absoluteZoom;
    }

    public String getId() {
        return id;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getLon() {
        return lon;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    @Override
    public double getDefaultZoomLevel() {
        // Fixed fallback zoom of 14.0, reported through ZoomSource.
        return 14.0;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        id = params.get("id");
        // The coordinates are left null when either value is missing, zero or unparsable.
        double[] latLon = parseAsCoordinate(params, "lat", "lon", null);
        if (latLon != null) {
            lat = latLon[0];
            lon = latLon[1];
        }
        zoom = parseAsInteger(params, "zoom", null);
        absoluteZoom = parseAsDouble(params, "dz", null);
        // Validity depends only on id. For example, lat and lon without an id still return false,
        // even though the fields have been filled.
        return !EmptyUtils.isEmptyString(id);
    }
}
