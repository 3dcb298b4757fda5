/*
 * Parses pin-display parameters from a string map: position, zoom and absolute zoom, uid, gid,
 * angle, ac, az and a detail flag. It also serves position, zoom and angle through the
 * LatLngSource, ZoomSource and AngleSource interfaces, with a default zoom level of 16. Until
 * setParameters runs, the getters return only null or false.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import pushfilter.AngleSource;
import pushfilter.LatLngSource;
import pushfilter.ZoomSource;

public abstract class BasePinSchemeParameter extends SchemeParameter implements LatLngSource, ZoomSource, AngleSource {
    private Double lat;
    private Double lon;
    private Integer zoom;
    private Double absoluteZoom;
    private String uid;
    private String gid;
    private Angle angle;
    private String ac;
    private String az;
    /**
     * Only setParameters sets this to true, and it never resets it, so a later call cannot clear
     * an earlier true.
     */
    private boolean isDetail = false;

    public BasePinSchemeParameter(final String authority, final String uri) {
        super("yjmap", authority, uri);
    }

    @Override
    public Double getAbsoluteZoom() {
        return absoluteZoom;
    }

    public String getAc() {
        return ac;
    }

    @Override
    public Angle getAngle() {
        return angle;
    }

    public String getAz() {
        return az;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getLon() {
        return lon;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public Integer getZoom() {
        return zoom;
    }

    public boolean isDetail() {
        return isDetail;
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
        uid = params.get("uid");
        gid = params.get("gid");
        angle = Angle.convertToAngle(params.get("angle"));
        ac = params.get("ac");
        az = params.get("az");
        final Integer detail = parseAsInteger(params, "detail", null);
        if (detail != null) {
            // The detail view needs detail=1 together with an id. For example, detail=1 with both
            // uid and gid empty leaves isDetail false.
            if (detail.equals(1) && (EmptyUtils.isNotEmptyString(uid) || EmptyUtils.isNotEmptyString(gid))){
                isDetail = true;
            }
        }
        // The request is valid with a full coordinate pair or a non-empty ac. A uid or gid on its
        // own returns false, even though both are stored.
        return ((lat != null && lon != null) || !EmptyUtils.isEmptyString(ac));
    }

    @Override
    public double getDefaultZoomLevel() {
        return 16;
    }
}
