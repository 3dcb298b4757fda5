/*
 * Parses a yjmap poi link that identifies a place by coordinates, by gid or by uid.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

public class PoiSchemeParameter extends SchemeParameter {

    private Double lat;
    private Double lon;
    private String uid;
    private String gid;

    public PoiSchemeParameter(String path) {
        super("yjmap", "poi", path);
    }

    public String getGid() {
        return gid;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        // The coordinates stay null when either value is missing, zero or unparsable, and they are
        // set together, never one alone.
        double[] latLon = parseAsCoordinate(params, "lat", "lon", null);
        if (latLon != null) {
            lat = latLon[0];
            lon = latLon[1];
        }
        uid = params.get("uid");
        gid = params.get("gid");
        // Succeeds when any one of the three identifications is present: a coordinate pair, a gid
        // or a uid. For example, uid=x alone returns true, while lat without lon and nothing else
        // returns false.
        return !(lat == null || lon == null) || !EmptyUtils.isEmptyString(gid) || !EmptyUtils.isEmptyString(uid);
    }
}
