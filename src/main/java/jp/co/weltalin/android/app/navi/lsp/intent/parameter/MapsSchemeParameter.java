/*
 * Parses a maps request from a string map into position, zoom, absolute zoom, angle, map type,
 * overlay layer and a current-position flag. It serves these through the LatLngSource, ZoomSource,
 * ZoomAdjustable, AngleSource and CurrentLocationAware interfaces. setParameters accepts any
 * input. setCurrentLocation can replace the parsed coordinates with a device fix, and the default
 * zoom depends on whether a layer is set.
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

public class MapsSchemeParameter extends SchemeParameter implements LatLngSource, ZoomAdjustable, AngleSource, ZoomSource, CurrentLocationAware {

    // 緯度
    private Double lat;

    // 経度
    private Double lon;

    // (Option)
    // ex)z=18
    private Integer zoom;

    private Double absoluteZoom;

    // (Option) 角度
    private Angle angle;

    /**
     * Overlay layers keyed by their query value. convertToLayer matches exactly and returns null
     * for an unknown or absent value.
     */
    public static enum Layer {

        RAIN("rain"),
        SNOW("snow"),
        SNOW_DEPTH("snowdepth"),
        CROWD("crowd");


        private final String type;

        Layer(final String type) {
            this.type = type;
        }

        public static Layer convertToLayer(final String type) {
            for (final Layer layer : Layer.values()) {
                if (layer.getType().equals(type)) {
                    return layer;
                }
            }
            return null;
        }

        public String getType() {
            return type;
        }
    }

    // (Option)
    private Layer layer;

    // (Option) カレントフラグ
    private CurrentPosition current;

    // (Option) 地図種別
    private MapType mapType;

    public MapsSchemeParameter(final String uri) {
        super("yjmap", "maps", uri);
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
    public double getDefaultZoomLevel() {
        // A layer overlay gets the wider default of 9, and a plain map gets 14.
        if (layer != null) {
            return 9;
        } else {
            return 14;
        }
    }

    @Override
    public Double getLat() {
        return lat;
    }

    public Layer getLayer() {
        return layer;
    }

    @Override
    public Double getLon() {
        return lon;
    }

    @Override
    public MapType getMapType() {
        return mapType;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    @Override
    public boolean isCurrent() {
        // Only an explicit ON counts, so this is false when current is null or any other value.
        return CurrentPosition.ON == current;
    }

    @Override
    public void setCurrentLocation(final Location location) {
        // Overwrites whatever coordinates setParameters parsed. A null location throws here.
        lat = location.getLatitude();
        lon = location.getLongitude();
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        final double[] position = parseAsCoordinate(params, "lat", "lon", null);
        if (position != null) {
            lat = position[0];
            lon = position[1];
        }
        zoom = parseAsInteger(params, "zoom", null);
        absoluteZoom = parseAsDouble(params, "dz", null);
        angle = Angle.convertToAngle(params.get("angle"));
        mapType = MapType.convertToMapType(params.get("maptype"));
        layer = Layer.convertToLayer(params.get("layer"));
        current = CurrentPosition.convert(params.get("current"));

        // weather=1 の場合は雨雲レイヤーを表示する
        final Integer weather = parseAsInteger(params, "weather", null);
        // This runs after layer is parsed, so weather=1 overrides any layer value. For example,
        // layer=snow&weather=1 ends with RAIN.
        if (weather != null && weather.equals(1)) {
            layer = Layer.RAIN;
        }
        // Always succeeds because every parameter is optional, so an empty map yields an object
        // whose fields are all null.
        return true;
    }
}
