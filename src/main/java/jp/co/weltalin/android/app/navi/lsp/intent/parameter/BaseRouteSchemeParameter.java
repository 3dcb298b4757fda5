/*
 * Parses route request parameters from a string map: origin and destination, each as a name and a
 * coordinate pair, plus map angle and transport mode. setParameters fills the fields and then
 * takes its result from the subclass's isSetRequiredParameter, so each authority decides what is
 * mandatory.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums.Angle;

import pushfilter.AngleSource;

public abstract class BaseRouteSchemeParameter extends SchemeParameter implements AngleSource {

    protected String from;
    protected Double lat0;
    protected Double lon0;
    protected String to;
    protected Double lat1;
    protected Double lon1;
    protected Angle angle;
    protected Trans trans;

    /**
     * Route transport modes. Besides walk and train, this set adds car and bicycle.
     */
    public enum Trans {
        WALK("walk"),
        CAR("car"),
        BICYCLE("bicycle"),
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
     * The match on the type string is exact and case-sensitive, so "Walk" or null gives null.
     */
    protected static Trans convertToTrans(final String type) {
        for (final Trans trans : Trans.values()) {
            if (trans.getType().equals(type)) {
                return trans;
            }
        }
        return null;
    }

    public BaseRouteSchemeParameter(final String authority, final String uri) {
        super("yjmap", authority, uri);
    }

    @Override
    public Angle getAngle() {
        return angle;
    }

    public String getFrom() {
        return from;
    }

    public Double getLat0() {
        return lat0;
    }

    public Double getLat1() {
        return lat1;
    }

    public Double getLon0() {
        return lon0;
    }

    public Double getLon1() {
        return lon1;
    }

    public String getTo() {
        return to;
    }

    public Trans getTrans() {
        return trans;
    }

    /**
     * Called at the end of setParameters after every field is filled, so an implementation can
     * read all of them.
     */
    protected abstract boolean isSetRequiredParameter();

    @Override
    public boolean setParameters(final Map<String, String> params) {
        // Each endpoint is parsed separately, so a missing origin pair does not stop the
        // destination pair from being read.
        final double[] from = parseAsCoordinate(params, "lat0", "lon0", null);
        if (from != null) {
            lat0 = from[0];
            lon0 = from[1];
        }
        final double[] to = parseAsCoordinate(params, "lat1", "lon1", null);
        if (to != null) {
            lat1 = to[0];
            lon1 = to[1];
        }
        this.from = params.get("from");
        this.to = params.get("to");
        this.angle = Angle.convertToAngle(params.get("angle"));
        this.trans = convertToTrans(params.get("trans"));
        return isSetRequiredParameter();
    }
}
