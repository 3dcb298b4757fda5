/*
 * Parses a yjmap search link into coordinates, zoom values, query terms and an angle, and exposes
 * them through the coordinate, zoom and angle interfaces. No single field is required on its own;
 * setParameters succeeds when either a query or an ac value is present.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import pushfilter.AngleSource;
import pushfilter.LatLngSource;
import pushfilter.ZoomSource;

/**
 * 検索スキーマ
 */
public class SearchSchemeParameter extends SchemeParameter implements LatLngSource, ZoomSource, AngleSource {

    /**
     * Null unless both lat and lon parse, and any Tokyo-datum pair has already been converted to
     * WGS.
     */
    private Double lat;
    private Double lon;
    private Double absoluteZoom;
    /**
     * Integer zoom from the zoom key; absoluteZoom comes from dz as a double, and the two are kept
     * separately.
     */
    private Integer zoom;
    private String query;
    private String ac;
    private String az;
    private String gid;
    private Angle angle;
    private String title;

    /**
     * コンストラクタ
     */
    public SearchSchemeParameter(String path) {
        super("yjmap", "search", path);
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
    public Double getAbsoluteZoom() {
        return absoluteZoom;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public double getDefaultZoomLevel() {
        // Fixed fallback level of 14.0, reported through ZoomSource.
        return 14.0;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        double[] latLon = parseAsCoordinate(params, "lat", "lon", null);
        if (latLon != null) {
            lat = latLon[0];
            lon = latLon[1];
        }
        zoom = parseAsInteger(params, "zoom", null);
        absoluteZoom = parseAsDouble(params, "dz", null);
        query = params.get("query");
        ac = params.get("ac");
        az = params.get("az");
        gid = params.get("gid");
        // Set from the angle key by Angle.convertToAngle and returned as-is by getAngle.
        angle = Angle.convertToAngle(params.get("angle"));
        title = params.get("title");
        // Either key suffices, so ac=x with no query returns true; gid, az, title or coordinates
        // alone do not.
        return !EmptyUtils.isEmptyString(query) || !EmptyUtils.isEmptyString(ac);
    }

    public String getQuery() {
        return query;
    }

    public String getAc() {
        return ac;
    }

    public String getAz() {
        return az;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public Angle getAngle() {
        return angle;
    }
}
