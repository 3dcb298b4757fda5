package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PAGuidanceEngine of the route-guidance engine library, whose real engine guides over
 * native libraries with downloaded guidance data. This plain one guides along the route it was
 * started with (PARouteInfo's route points, joined by straight segments): after each location the
 * wrapper hands in, it tells on the main looper whether the location is on the route (state 0,
 * within 30 m of it) or off it (state 1); on the route it calls didGuidancePoint for each route
 * point passed (21, and 23 at the goal) and guidanceUpdate, with the next route point, its distance
 * and time, and the distance and time to each pass point and the goal at the route's steady speed.
 * Without a route (road guidance) it guides nothing. It downloads no guidance data, illustrations or
 * traffic and speaks nothing.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_SIM_LOCATION;

public class PAGuidanceEngine implements Closeable {
    /** Callbacks of the engine: state changes, guidance updates, guidance points and resources. */
    public interface PAGuidanceEngineListener {
        void guidanceChangeState(int event, PAGuidanceEngine engine);

        void guidanceUpdate(PAGuidanceEngine engine);

        void didGuidancePoint(int result, int eventType);

        void didReceiveResourceData(String key, int resourceType, int result);
    }

    /** States of guidanceChangeState: on the route, off it. */
    static final int STATE_ON_ROUTE = 0;
    static final int STATE_OFF_ROUTE = 1;
    /** didGuidancePoint results: a route point passed, the goal reached. */
    static final int POINT_PASSED = 21;
    static final int GOAL_REACHED = 23;
    /** Farthest a location may lie from the route to be on it, in metres. */
    static final double ROUTE_RANGE = 30.0;

    public PAGuidanceEngineListener listener_;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PARouteInfo routeInfo;
    private PAGID_LOCATION location;
    private PAGuidanceInfo guidanceInfo;
    private PAGuidanceInfo subGuidanceInfo;
    private boolean running;
    private boolean voiceGuidance = true;
    private int guideEventMode;
    private int hwInstitutionGuidance;
    private int simulationMoveLength;
    private String accessId;
    /** Index of the last route point passed (0, the start, when guidance begins). */
    private int passedIndex;

    public PAGuidanceEngine(Context context) {
        this.context = context;
    }

    public boolean setAccessID(String appId, String userId, String key) {
        accessId = appId;
        return appId != null;
    }

    public boolean setGuidanceDataRequestUrl(String host, String path) {
        urls.put("guidance", host + path);
        return true;
    }

    public boolean setIllustRequestUrl(String host, String path) {
        urls.put("illust", host + path);
        return true;
    }

    public boolean setADFLinkTableUrl(String host, String path) {
        urls.put("adf", host + path);
        return true;
    }

    public void setGuideEventMode(int mode) {
        guideEventMode = mode;
    }

    public void setHWInstitutionGuidanceEnable(int enable) {
        hwInstitutionGuidance = enable;
    }

    public void setSimulationMoveLength(int length) {
        simulationMoveLength = length;
    }

    public void disableVoiceGuidance() {
        voiceGuidance = false;
    }

    /** Starts guidance along the route; without one (null) it guides along the road. */
    public boolean startWithRouteInfo(PARouteInfo info) {
        running = true;
        updateRouteInfo(info);
        return true;
    }

    /** Guides along this route from its start on. */
    public void updateRouteInfo(PARouteInfo info) {
        routeInfo = info;
        passedIndex = 0;
        guidanceInfo = new PAGuidanceInfo();
        subGuidanceInfo = null;
    }

    public void updateLocation(PAGID_LOCATION location) {
        this.location = location;
        if (!running || routeInfo == null || routeInfo.getPointNum() < 2 || location == null) {
            return;
        }
        final PARouteInfo route = routeInfo;
        final double latitude = location.latitude;
        final double longitude = location.longitude;
        handler.post(() -> guide(route, latitude, longitude));
    }

    private void guide(PARouteInfo route, double latitude, double longitude) {
        if (!running || route != routeInfo || listener_ == null) {
            return;
        }
        int n = route.getPointNum();
        // The nearest point of the route: on the segment from point `segment` to the next one.
        double mPerLat = 111320.0;
        double mPerLon = 111320.0 * Math.cos(Math.toRadians(latitude));
        int segment = 0;
        double best = Double.MAX_VALUE;
        double[] on = null;
        for (int i = 0; i + 1 < n; i++) {
            PARoutePoint a = route.getPointAtIndex(i);
            PARoutePoint b = route.getPointAtIndex(i + 1);
            double ax = (a.longitude - longitude) * mPerLon;
            double ay = (a.latitude - latitude) * mPerLat;
            double dx = (b.longitude - longitude) * mPerLon - ax;
            double dy = (b.latitude - latitude) * mPerLat - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double d = Math.hypot(ax + t * dx, ay + t * dy);
            if (d < best) {
                best = d;
                segment = i;
                double heading = len2 == 0 ? -1.0 : (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
                on = new double[]{latitude + (ay + t * dy) / mPerLat, longitude + (ax + t * dx) / mPerLon, heading};
            }
        }
        if (best > ROUTE_RANGE) {
            listener_.guidanceChangeState(STATE_OFF_ROUTE, this);
            return;
        }
        PAGID_LOCATION matched = new PAGID_LOCATION();
        copyLocation(matched, on);
        this.location = matched;
        listener_.guidanceChangeState(STATE_ON_ROUTE, this);

        PARoutePoint goal = route.getPointAtIndex(n - 1);
        boolean atGoal = PARouteCalcConnection.distance(new double[]{on[0], on[1]}, new double[]{goal.latitude, goal.longitude}) <= ROUTE_RANGE;
        int passed = atGoal ? n - 1 : segment;
        while (passedIndex < passed) {
            passedIndex++;
            listener_.didGuidancePoint(passedIndex == n - 1 ? GOAL_REACHED : POINT_PASSED, passedIndex);
        }
        int next = Math.min(passedIndex + 1, n - 1);
        guidanceInfo = guidanceTo(route, next, next, on);
        subGuidanceInfo = guidanceTo(route, next, Math.min(next + 1, n - 1), on);
        listener_.guidanceUpdate(this);
    }

    private void copyLocation(PAGID_LOCATION out, double[] on) {
        PAGID_LOCATION in = location;
        out.latitude = on[0];
        out.longitude = on[1];
        out.direction = on[2];
        out.speed = in.speed;
        out.haccuracy = in.haccuracy;
        out.matchingSts = 0;
        out.gps_sts = in.gps_sts;
        out.mapver = in.mapver;
    }

    /**
     * Guidance toward the route point at this index from the point `on` of the route, before the
     * route point `ahead`: its distance and time, and the distance and time left to each pass point
     * still ahead and to the goal.
     */
    private static PAGuidanceInfo guidanceTo(PARouteInfo route, int ahead, int index, double[] on) {
        int n = route.getPointNum();
        double speed = route.totalTime > 0 ? (double) route.totalDistance / route.totalTime : PARouteCalcConnection.CAR_SPEED;
        PARoutePoint first = route.getPointAtIndex(ahead);
        double[] left = new double[n];
        left[ahead] = PARouteCalcConnection.distance(new double[]{on[0], on[1]}, new double[]{first.latitude, first.longitude});
        for (int i = ahead + 1; i < n; i++) {
            left[i] = left[i - 1] + route.getPointAtIndex(i).sectionDistance;
        }
        PARoutePoint point = route.getPointAtIndex(index);
        PAGuidanceInfo info = new PAGuidanceInfo();
        info.nextPointIndex = index;
        info.nextPointDistance = (int) Math.round(left[index]);
        info.nextPointTime = (int) Math.round(left[index] / speed);
        info.nextPointCrossType = point.crossType;
        info.nextPointDirectionType = point.directionType;
        info.nextPointLatitude = point.latitude;
        info.nextPointLongitude = point.longitude;
        info.nextPointCrossName = point.crossName;
        info.nextPointCrossKana = point.crossKana;
        info.nextPointDestinationName = point.destinationName;
        info.nextPointDestinationKana = point.destinationKana;
        info.nextPointRouteName = point.routeName;
        info.nextPointRouteKana = point.routeKana;
        info.lastGuidanceFlag = index == n - 1;
        int passNum = n - 1 - ahead;
        info.travelDistance = new PAGuidanceInfo.PAGID_TRAVEL_DISTANCE();
        info.travelTime = new PAGuidanceInfo.PAGID_TRAVEL_TIME();
        info.travelDistance.passNum = passNum;
        info.travelTime.passNum = passNum;
        info.travelDistance.passDistance = new int[passNum];
        info.travelTime.passTime = new int[passNum];
        for (int i = 0; i < passNum; i++) {
            info.travelDistance.passDistance[i] = (int) Math.round(left[ahead + i]);
            info.travelTime.passTime[i] = (int) Math.round(left[ahead + i] / speed);
        }
        info.travelDistance.destinationDistance = (int) Math.round(left[n - 1]);
        info.travelTime.destinationTime = (int) Math.round(left[n - 1] / speed);
        return info;
    }

    public PAGID_LOCATION getRouteMatchingLocation() {
        return location;
    }

    public PAGuidanceInfo getGuidanceInfo() {
        return guidanceInfo;
    }

    /** Guidance toward the route point after the next one. */
    public PAGuidanceInfo getSubGuidanceInfo() {
        return subGuidanceInfo;
    }

    /** Gives the next simulated position; the stand-in has none (non-zero result). */
    public int getSimulationNextLocation(PAGID_SIM_LOCATION location) {
        return -1;
    }

    public void resetSimulationLocation() {
    }

    public boolean setTrafficWithData(byte[] jam, String jamDetail, byte[] reg, String regDetail) {
        return running;
    }

    public boolean setTrafficWithData(byte[] jam, byte[] reg, byte[] probe, int source) {
        return running;
    }

    public void clearTrafficWithData() {
    }

    public boolean setTravelTimeWithData(byte[] data) {
        return running;
    }

    public byte[] getResourceData(String key, int resourceType) {
        return null;
    }

    public void deleteGuidanceCache() {
    }

    public void stop() {
        running = false;
        guidanceInfo = null;
        subGuidanceInfo = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void close() {
        stop();
    }
}
