/*
 * Holds the parsed parameters of a yjmap nearme link and exposes them through the coordinate, zoom
 * and current-location interfaces. setParameters fills every field from the parameter map and
 * decides whether the link is usable. setCurrentLocation can later replace the coordinates with a
 * device fix, so calling it after setParameters overrides any lat and lon given in the link.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import android.location.Location;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.CurrentPosition;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import pushfilter.CurrentLocationAware;
import pushfilter.LatLngSource;
import pushfilter.ZoomSource;

/**
 * 近くのカテゴリ検索スキーマ
 */
public class NearMeSchemeParameter extends SchemeParameter implements LatLngSource, ZoomSource, CurrentLocationAware {

    /*--------------------
    * static
    *--------------------*/
    public static final long CURRENT_PARAMETER_TIMEOUT_MILLISECONDS = 7000;
    /**
     * Stays null unless both lat and lon parse, and holds WGS degrees even when the link used the
     * Tokyo datum.
     */
    private Double lat;
    private Double lon;
    /**
     * Read from the dz key as a double, kept apart from the integer zoom key.
     */
    private Double absoluteZoom;
    private Integer zoom;
    /**
     * Set from the current key by CurrentPosition.convert and only compared against ON.
     */
    private CurrentPosition current;
    private String query;
    private String title;
    private String queryType;
    private String cid;

    public NearMeSchemeParameter(String path) {
        super("yjmap", "nearme", path);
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

    public String getCid() {
        return cid;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    @Override
    public double getDefaultZoomLevel() {
        return 14.0;
    }

    @Override
    public boolean isCurrent() {
        // An identity check against ON, so a null current yields false.
        return CurrentPosition.ON == current;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        query = params.get("query");
        title = params.get("title");
        queryType = params.get("querytype");
        cid = params.get("cid");
        double[] latLon = parseAsCoordinate(params, "lat", "lon", null);
        if (latLon != null) {
            lat = latLon[0];
            lon = latLon[1];
        }
        zoom = parseAsInteger(params, "zoom", null);
        absoluteZoom = parseAsDouble(params, "dz", null);
        current = CurrentPosition.convert(params.get("current"));
        // query is the only required key; an empty title falls back to it, so query=cafe without a
        // title gives the title "cafe".
        if (EmptyUtils.isEmptyString(query)) {
            return false;
        } else if (EmptyUtils.isEmptyString(title)) {
            title = query;
        }
        return true;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setCurrentLocation(Location location) {
        // Overwrites both coordinates unconditionally, so location must not be null.
        lat = location.getLatitude();
        lon = location.getLongitude();
    }
}
