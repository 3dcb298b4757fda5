/*
 * Parses navigation request parameters from a string map into destination fields: a coordinate
 * pair, uid, gid, a free-form params string and a transport mode. Subclasses pass only an
 * authority, and the scheme string is fixed here. setParameters fills every field and then reports
 * whether enough was given to identify a destination.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

public abstract class BaseNaviSchemeParameter extends SchemeParameter {

    protected String gid;
    protected Double lat;
    protected Double lon;
    protected String params;
    protected Trans trans;
    protected String uid;

    public enum Trans {
        WALK("walk"),
        TRAIN("train");
        private final String type;

        Trans(final String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Returns the constant whose type string equals the argument, so "train" gives TRAIN. An
     * unknown value gives null, and so does a null argument, because equals called on a constant
     * never matches null.
     */
    protected static Trans convertToTrans(final String type) {
        for (final Trans trans : Trans.values()) {
            if (trans.getType().equals(type)) {
                return trans;
            }
        }
        return null;
    }

    public BaseNaviSchemeParameter(final String authority, final String uri) {
        super("yjmap", authority, uri);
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

    public String getParams() {
        return params;
    }

    public Trans getTrans() {
        return trans;
    }

    public String getUid() {
        return uid;
    }

    /**
     * A full coordinate pair passes, and so does a non-empty gid or uid. For example, lat without
     * lon and with no ids fails.
     */
    protected boolean isSetRequiredParameter() {
        return (
                (lat != null && lon != null) ||
                (!EmptyUtils.isEmptyString(gid) ||
                 !EmptyUtils.isEmptyString(uid))
               );
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        final double[] position = parseAsCoordinate(params, "lat", "lon", null);
        // When no coordinate pair is parsed, lat and lon keep whatever they held before.
        if (position != null) {
            this.lat = position[0];
            this.lon = position[1];
        }
        this.uid = params.get("uid");
        this.gid = params.get("gid");
        this.params = params.get("params");
        this.trans = convertToTrans(params.get("trans"));
        return isSetRequiredParameter();
    }
}
