/*
 * Parses a mode request from a string map into a mode type, position, zoom, absolute zoom, angle,
 * map type and current-position flag. It exposes these through the same location, zoom, angle and
 * current-location interfaces as the maps request. setParameters requires a recognised modetype
 * but fills the other fields either way. The map type getter reports TRAFFIC as MAP, and the
 * default zoom is fixed at 9.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import android.location.Location;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.CurrentPosition;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.MapType;

import pushfilter.AngleSource;
import pushfilter.CurrentLocationAware;
import pushfilter.LatLngSource;
import pushfilter.ZoomAdjustable;
import pushfilter.ZoomSource;

public class ModeSchemeParameter extends SchemeParameter
        implements LatLngSource, ZoomSource, ZoomAdjustable, AngleSource, CurrentLocationAware {

    private ModeType modeType;
    private Double lat;
    private Double lon;
    private Integer zoom;
    private Double absoluteZoom;
    private CurrentPosition current;
    private MapType mapType;
    private Angle angle;


    /**
     * Mode kinds keyed by their query value. The modetype value must match one of them exactly.
     */
    public enum ModeType {
        RAIN("rain"),
        CROWD("crowd"),
        SNOW_DEPTH("snowdepth"),
        SNOW("snow"),
        POLLEN("pollen"),
        HEAT_STROKE("heatstroke"),
        TYPHOON("typhoon"),
        CRIME("crime");

        private final String type;

        ModeType(final String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Case-sensitive match, so "Rain" or null returns null, which makes setParameters fail.
     */
    private static ModeType convertToModeType(final String typeStr) {
        for (final ModeType modeType : ModeType.values()) {
            if(modeType.getType().equals(typeStr)) {
                return modeType;
            }
        }
        return null;
    }

    public ModeSchemeParameter(final String uri) {
        super("yjmap", "mode", uri);
    }

    @Override
    public Double getAbsoluteZoom() {
        return absoluteZoom;
    }

    @Override
    public Angle getAngle() {
        return angle;
    }

    @Override
    public Double getLat() {
        return this.lat;
    }

    @Override
    public Double getLon() {
        return this.lon;
    }

    @Override
    public MapType getMapType() {
        // TRAFFIC is never handed out: it is reported as MAP, while every other value, null
        // included, passes through unchanged.
        if(mapType == MapType.TRAFFIC) {
            return MapType.MAP;
        } else {
            return mapType;
        }
    }

    public ModeType getModeType() {
        return modeType;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    @Override
    public boolean isCurrent() {
        return CurrentPosition.ON == current;
    }

    @Override
    public void setCurrentLocation(final Location location) {
        // Overwrites lat and lon from a device fix, replacing whatever setParameters parsed.
        lat = location.getLatitude();
        lon = location.getLongitude();
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        // Parsed first, but checked only after every other field is filled, so a rejected request
        // still leaves those fields set.
        modeType = convertToModeType(params.get("modetype"));
        final double[] position = parseAsCoordinate(params, "lat", "lon", null);
        if (position != null) {
            lat = position[0];
            lon = position[1];
        }
        zoom = parseAsInteger(params, "zoom", null);
        absoluteZoom = parseAsDouble(params, "dz", null);
        current = CurrentPosition.convert(params.get("current"));
        mapType = MapType.convertToMapType(params.get("maptype"));
        angle = Angle.convertToAngle(params.get("angle"));

        if(modeType == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public double getDefaultZoomLevel() {
        return 9;
    }
}
