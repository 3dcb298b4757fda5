/*
 * Builds a parameter object from a geo URI of the form geo:lat,lon, optionally followed by ?query.
 * convertGeoSchemeParameter checks the scheme and parses the coordinate part with
 * addSpecificPartLatLng. It then splits the query into a decoded map with convertQueryToMap and
 * reads action, z, dz and q, passing q to addQParameter, which may override the coordinates. A bad
 * scheme, bad coordinates or a bad query map gives null, and the map-based setParameters always
 * returns false.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import org.apache.commons.lang.StringUtils;

import pushfilter.LatLngSource;
import pushfilter.ZoomSource;

public class GeoSchemeParameter extends SchemeParameter implements LatLngSource, ZoomSource {

    // 緯度
    private double lat;

    // 経度
    private double lon;

    private String query;

    // (Option)
    // ex)z=18
    private Integer z;

    private Double absoluteZoom;

    // (Option)
    private String action;

    /**
     * Private, so instances come only from convertGeoSchemeParameter, which sets every field
     * itself.
     */
    private GeoSchemeParameter() {
        super("geo", "", "");
    }

    /**
     * クエリを解析し、緯度・経度が含まれている場合は緯度・経度を抽出する
     *  例：q=緯度,経度(文字列)、q=文字列@緯度,経度、q=緯度,経度
     *  クエリに緯度・経度が含まれていることが不明な場合はqueryに代入する
     *  @param query_str ex)q=緯度,経度(query_value)、q=スポット@緯度,経度、q=スポット、q=緯度,経度
     *  */
    private boolean addQParameter(final String query_str) {
        try {
            if (query_str.contains("@")) {
                try {
                    String[] splitArray = query_str.split("@");
                    final String spot_name = splitArray[0];  //スポット名
                    splitArray = splitArray[1].split(",");
                    final double latitude = Double.valueOf(splitArray[0]);    //緯度
                    final double longitude = Double.valueOf(splitArray[1]);  //経度
                    query = spot_name;
                    lat = latitude;
                    lon = longitude;
                    return true;
                } catch(Exception e) {
                    AppLogger2.logThrowable(e);
                    query = query_str;
                    return true;
                }
            } else if (query_str.contains("(") && query_str.contains(")")) {
                try {
                    String[] splitArray1 = query_str.split("\\(");
                    String[] splitArray2 = splitArray1[0].split(",");
                    final double latitude = Double.valueOf(splitArray2[0]);    //緯度
                    final double longitude = Double.valueOf(splitArray2[1]);  //経度
                    splitArray1 = splitArray1[1].split("\\)");
                    final String spot_name = splitArray1[0];  //スポット名
                    lat = latitude;
                    lon = longitude;
                    query = spot_name;
                    return true;
                } catch (Exception e){
                    AppLogger2.logThrowable(e);
                    query = query_str;
                    return true;
                }
            } else if (query_str.contains(",")){
                try {
                    final String[] splitArray1 = query_str.split(",");
                    final double latitude = Double.valueOf(splitArray1[0]);    //緯度
                    final double longitude = Double.valueOf(splitArray1[1]);  //経度
                    lat = latitude;
                    lon = longitude;
                    return true;
                } catch (Exception e) {
                    AppLogger2.logThrowable(e);
                    query = query_str;
                    return true;
                }
            }
            // With no separator, the whole string is a place name, and the coordinates stay as
            // parsed from the URI.
            query = query_str;
            return true;
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
            return false;
        }
    }

    /**
     * Expects at least "lat,lon", and any further comma-separated parts are ignored. A single
     * value or a non-numeric one returns false and leaves lat and lon untouched.
     */
    private boolean addSpecificPartLatLng(final String geoName) {
        try {
            String[] splitArray = geoName.split(",");
            final double latitude = Double.valueOf(splitArray[0]);    //緯度
            final double longitude = Double.valueOf(splitArray[1]);  //経度
            lat = latitude;
            lon = longitude;
            return true;
        } catch(Exception e) {
            AppLogger2.logThrowable(e);
            return false;
        }
    }

    public static GeoSchemeParameter convertGeoSchemeParameter(final String uri) {
        // Splits on every colon but uses only split[1], so anything after a second colon is
        // dropped.
        String[] split = uri.split(":");
        if (split.length < 2 || !"geo".equals(split[0])) {
            return null;
        }
        String geoName = split[1];
        // 緯度経度は必須
        if (EmptyUtils.isEmptyString(geoName)) {
            return null;
        }
        final GeoSchemeParameter geoSchemeParameter = new GeoSchemeParameter();
        String queryString = null;
        // Only the first two "?" parts are used. For example, "35.6,139.7?z=18&q=Station" gives
        // geoName "35.6,139.7" and queryString "z=18&q=Station".
        if (geoName.contains("?")) {
            split = geoName.split("\\?");
            geoName = split[0];
            queryString = split[1];
        }

        if (!geoSchemeParameter.addSpecificPartLatLng(geoName)) {
            return null;
        }

        // queryStringは無くても良い
        if (queryString == null) {
            return geoSchemeParameter;
        }
        final Map<String, String> params = convertQueryToMap(queryString);
        // A malformed query rejects the whole URI instead of being ignored.
        if (params == null) {
            return null;
        }

        geoSchemeParameter.action = params.get("action");
        geoSchemeParameter.z = parseAsInteger(params, "z", null);
        geoSchemeParameter.absoluteZoom = parseAsDouble(params, "dz", null);
        final String query = params.get("q");
        // q is handled last, so coordinates inside it override the ones from the URI's coordinate
        // part.
        if (EmptyUtils.isNotEmptyString(query)) {
            geoSchemeParameter.addQParameter(query);
        }

        return geoSchemeParameter;
    }

    /**
     * Each pair must be exactly key=value, with both sides non-empty after decoding. One bad pair,
     * such as "z" or "z=1=2", makes the whole result null. Values are URL-decoded as UTF-8 but
     * keys are not, a bad percent escape also gives null, and a repeated key keeps its last value.
     */
    private static Map<String, String> convertQueryToMap(final String query) {
        final Map<String, String> params = new HashMap<String, String>();
        try {
            final List<String> queryParamList = Arrays.asList(query.split("&"));
            for (final String queryParam : queryParamList) {
                // keyとvalueで配列を取得
                final String[] splited = queryParam.split("=");
                if (splited.length != 2) {
                    return null;
                }
                final String key = splited[0];
                // Value部分をURLデコードする
                final String value = URLDecoder.decode(splited[1], "UTF-8");
                if (!EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyString(value)) {
                    params.put(key, value);
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            AppLogger2.logThrowable(e);
            return null;
        }
        return params;
    }

    @Override
    public Double getAbsoluteZoom() {
        return absoluteZoom;
    }

    public String getAction() {
        return action;
    }

    @Override
    public double getDefaultZoomLevel() {
        // A non-empty action gives the wider default view of 9; otherwise the default is 14.
        if (EmptyUtils.isNotEmptyString(action)) {
            return 9;
        } else {
            return 14;
        }
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getLon() {
        return lon;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public Integer getZoom() {
        return z;
    }

    @Override
    public boolean needChangeZoomLevel() {
        // Only the action "weather" turns zoom adjustment off. A null action or any other value
        // keeps it on.
        if (StringUtils.equals(action, "weather")) {
            return false;
        } else {
            //actionでズーム調整
            return true;
        }
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        // Map-based parsing is not supported here: values come only through
        // convertGeoSchemeParameter, and this method always returns false.
        return false;
    }
}
