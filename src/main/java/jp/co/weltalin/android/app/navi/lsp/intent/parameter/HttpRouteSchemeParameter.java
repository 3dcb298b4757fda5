/*
 * Http-type route parameter, tagged "httproute", that holds a start and a goal, each as an
 * optional name plus a coordinate pair. setParameters succeeds only when both coordinate pairs are
 * present; the names are optional.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class HttpRouteSchemeParameter extends HttpSchemeParameter {

    private String start;
    private Double startLat;
    private Double startLon;
    private String goal;
    private Double goalLat;
    private Double goalLon;

    public HttpRouteSchemeParameter(final String scheme, final String authority, final String path) {
        super(scheme, authority, path, "httproute");
    }

    public String getGoal() {
        return goal;
    }

    public Double getGoalLat() {
        return goalLat;
    }

    public Double getGoalLon() {
        return goalLon;
    }

    public String getStart() {
        return start;
    }

    public Double getStartLat() {
        return startLat;
    }

    public Double getStartLon() {
        return startLon;
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        // The pairs come from the keys lat0/lon0 and lat1/lon1, while the names come from the
        // start and goal keys.
        final double[] start = parseAsCoordinate(params, "lat0", "lon0", null);
        if (start != null) {
            startLat = start[0];
            startLon = start[1];
        }
        final double[] goal = parseAsCoordinate(params, "lat1", "lon1", null);
        if (goal != null) {
            goalLat = goal[0];
            goalLon = goal[1];
        }
        this.start = params.get("start");
        this.goal = params.get("goal");

        // 値が "null" という文字列の場合は未指定として扱う
        if ("null".equals(this.start)) {
            this.start = null;
        }
        if ("null".equals(this.goal)) {
            this.goal = null;
        }

        // Names do not count here. Start and goal names without coordinates still fail, and
        // coordinates kept from an earlier call would pass.
        if (startLat == null || startLon == null ||
                goalLat == null || goalLon == null
         ) {
            return false;
        }
        return true;
    }
}
