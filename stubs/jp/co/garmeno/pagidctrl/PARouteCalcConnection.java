package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PARouteCalcConnection of the route-guidance engine library, whose real engine asks a
 * route server over native libraries. This plain engine calculates the route itself from the request
 * the navigation wrapper sets: straight segments from the start through the pass points to the goal,
 * one route point at each of them, travelled at a steady speed (a bicycle's when the request's
 * conditions name "DIST4BIKE", else a car's), without tolls. The result comes back as
 * didRecvRouteData on the main looper; a route is given for each condition asked for. Traffic is
 * downloaded from nowhere.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;

public class PARouteCalcConnection implements Closeable {
    /** Callbacks of the route connection: route data received, traffic downloaded or deleted. */
    public interface PARouteCalcConnectionListener {
        void didRecvRouteData(int status);

        void onFinishTrfDownload();

        void onDeleteTrfData();
    }

    /** Status handed to didRecvRouteData for a calculated route. */
    static final int STATUS_OK = 0;
    /** Status handed to didRecvRouteData when the request has no usable start or goal. */
    static final int STATUS_PARAM_ERROR = 3;

    /** The steady speeds of the route's time, in metres a second (36 km/h by car, 15 km/h by bicycle). */
    static final double CAR_SPEED = 10.0;
    static final double BICYCLE_SPEED = 15.0 / 3.6;
    /** Cross type of a plain intersection, which each route point is. */
    static final int CROSS_TYPE_INTERSECTION = 26;

    public PARouteCalcConnectionListener listener_;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PAGID_RTECALC_REQUEST request;
    private ArrayList<PAGID_RTECALC_POINT> passPoints;
    private String fuelConditions;
    private int trfStartPos;
    private final PARouteRecvInfo recvInfo = new PARouteRecvInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The calculated route's points (latitude, longitude): start, pass points, goal; null without a route. */
    private List<double[]> routePoints;
    private double speed;
    private final Map<String, PARouteInfo> routes = new HashMap<>();

    public PARouteCalcConnection(Context context) {
        this.context = context;
    }

    public boolean setRouteRequestUrl(String host, String path) {
        urls.put("route", host + path);
        return host != null;
    }

    /** Index of the route point from which traffic along the route is asked for. */
    public void setRteTrfStartPos(int index) {
        trfStartPos = index;
    }

    /**
     * Start of the next route search: the car's position and heading, its road kind, the point
     * ahead of it and the road kind there. Kept in the request's start point.
     */
    public void setStartLocation(double longitude, double latitude, double direction, int roadKind,
                                 double frontLongitude, double frontLatitude, int frontRoadKind) {
        if (request == null) {
            request = new PAGID_RTECALC_REQUEST();
        }
        if (request.startPoint == null) {
            request.startPoint = new PAGID_RTECALC_POINT();
        }
        request.startPoint.longitude = longitude;
        request.startPoint.latitude = latitude;
        request.startPoint.attitude = roadKind;
        request.direction = direction;
    }

    public boolean setRteTrfUrl(String host, String path) {
        urls.put("traffic", host + path);
        return true;
    }

    public boolean setSecurityKey(byte[] key, byte[] iv) {
        return true;
    }

    public void setFuelConsumptionConditions(String conditions) {
        fuelConditions = conditions;
    }

    public void setRouteRequest(PAGID_RTECALC_REQUEST request) {
        this.request = request;
    }

    /** Copies the request last set into the given one. */
    public void getRouteRequest(PAGID_RTECALC_REQUEST out) {
        if (request == null || out == null) {
            return;
        }
        out.startPoint = request.startPoint;
        out.goalPoint = request.goalPoint;
        out.direction = request.direction;
        out.condition = request.condition;
        out.conditionStr = request.conditionStr;
        out.carType = request.carType;
        out.timeKind = request.timeKind;
        out.baseTime = request.baseTime;
        out.useMultipleRoute = request.useMultipleRoute;
        out.useSmartIC = request.useSmartIC;
        out.ADFEnable = request.ADFEnable;
        out.jamEnable = request.jamEnable;
        out.regEnable = request.regEnable;
        out.linkEnable = request.linkEnable;
        out.trfSource = request.trfSource;
        out.trfReg = request.trfReg;
        out.routeJamSource = request.routeJamSource;
        out.routeRegSource = request.routeRegSource;
        out.infoJam = request.infoJam;
        out.intervalSec = request.intervalSec;
        out.ext_reg = request.ext_reg;
    }

    public void setPassPoints(ArrayList<PAGID_RTECALC_POINT> points) {
        passPoints = points;
    }

    public ArrayList<PAGID_RTECALC_POINT> getPassPoints() {
        return passPoints;
    }

    public void deletePassPoints() {
        passPoints = null;
    }

    public boolean startWithRequest(PAGID_RTECALC_REQUEST request) {
        this.request = request;
        return requestRouteCalc(false);
    }

    /** Calculates the route of the request last set; the listener hears the status on the main looper. */
    public boolean requestRouteCalc(boolean reroute) {
        routes.clear();
        routePoints = null;
        int status = STATUS_PARAM_ERROR;
        if (request != null && isPlace(request.startPoint) && isPlace(request.goalPoint)) {
            List<double[]> points = new ArrayList<>();
            points.add(new double[]{request.startPoint.latitude, request.startPoint.longitude});
            if (passPoints != null) {
                for (PAGID_RTECALC_POINT p : passPoints) {
                    if (isPlace(p)) {
                        points.add(new double[]{p.latitude, p.longitude});
                    }
                }
            }
            points.add(new double[]{request.goalPoint.latitude, request.goalPoint.longitude});
            routePoints = points;
            boolean bicycle = request.conditionStr != null && Arrays.asList(request.conditionStr).contains("DIST4BIKE");
            speed = bicycle ? BICYCLE_SPEED : CAR_SPEED;
            status = STATUS_OK;
        }
        recvInfo.rteCalcStatus = status;
        final int result = status;
        handler.post(() -> {
            if (listener_ != null) {
                listener_.didRecvRouteData(result);
            }
        });
        return true;
    }

    /** A point with coordinates (999999 marks an unknown one). */
    private static boolean isPlace(PAGID_RTECALC_POINT p) {
        return p != null && p.latitude != 999999.0 && p.longitude != 999999.0 && Math.abs(p.latitude) <= 90.0
                && Math.abs(p.longitude) <= 180.0;
    }

    public PARouteRecvInfo getRouteRecvStatus() {
        return recvInfo;
    }

    /** The route for the request's condition at this index. */
    public PARouteInfo getRouteInfo(int index) {
        if (request == null || request.conditionStr == null || index < 0 || index >= request.conditionStr.length) {
            return null;
        }
        return getRouteInfoWithStr(request.conditionStr[index]);
    }

    /** The calculated route for this condition; null while no route has been calculated. */
    public PARouteInfo getRouteInfoWithStr(String condition) {
        if (routePoints == null) {
            return null;
        }
        return routes.computeIfAbsent(condition == null ? "" : condition, c -> buildRoute());
    }

    private PARouteInfo buildRoute() {
        PARouteInfo info = new PARouteInfo();
        double total = 0;
        for (int i = 0; i < routePoints.size(); i++) {
            double[] at = routePoints.get(i);
            double section = i == 0 ? 0 : distance(routePoints.get(i - 1), at);
            total += section;
            PARoutePoint point = new PARoutePoint();
            point.latitude = at[0];
            point.longitude = at[1];
            point.crossType = CROSS_TYPE_INTERSECTION;
            point.directionType = turn(i);
            point.crossName = "";
            point.crossKana = "";
            point.destinationName = "";
            point.destinationKana = "";
            point.routeName = "";
            point.routeKana = "";
            point.sectionDistance = (int) Math.round(section);
            point.sectionTime = (int) Math.round(section / speed);
            info.addPoint(point);
        }
        info.totalDistance = (int) Math.round(total);
        info.totalTime = (int) Math.round(total / speed);
        info.tollEtc = 0;
        info.tollFull = 0;
        info.tollEntryName = "";
        info.tollExitName = "";
        info.routeData = encodeShape(routePoints);
        return info;
    }

    /** The turn at a route point, from the bearing in to the bearing out, in steps of 45 degrees. */
    private PAGID_GUIDANCE_DIRECTION_TYPE turn(int i) {
        if (i == 0 || i == routePoints.size() - 1) {
            return PAGID_GUIDANCE_DIRECTION_TYPE.PAGID_GUIDANCE_DIR_STRAIGHT;
        }
        double change = bearing(routePoints.get(i), routePoints.get(i + 1)) - bearing(routePoints.get(i - 1), routePoints.get(i));
        int step = (int) Math.round(((change % 360) + 360) % 360 / 45.0) % 8;
        return PAGID_GUIDANCE_DIRECTION_TYPE.values()[step];
    }

    /**
     * The route's shape as the engine hands it over: a 28-byte header, the sign flags of longitude
     * and latitude, a 16-bit count, then per point the longitude and the latitude, each in four bytes
     * (hundredths of a second, seconds, minutes, degrees), little-endian.
     */
    private static byte[] encodeShape(List<double[]> points) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 8 * points.size()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(28);
        buffer.put((byte) (points.get(0)[1] < 0 ? 1 : 0));
        buffer.put((byte) (points.get(0)[0] < 0 ? 1 : 0));
        buffer.putShort((short) points.size());
        for (double[] p : points) {
            putDms(buffer, p[1]);
            putDms(buffer, p[0]);
        }
        return buffer.array();
    }

    private static void putDms(ByteBuffer buffer, double degrees) {
        long hundredths = Math.round(Math.abs(degrees) * 360000.0);
        buffer.put((byte) (hundredths % 100));
        buffer.put((byte) (hundredths / 100 % 60));
        buffer.put((byte) (hundredths / 6000 % 60));
        buffer.put((byte) (hundredths / 360000));
    }

    /** Great-circle distance in metres between two (latitude, longitude) points. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** Bearing in degrees clockwise from north, from a to b. */
    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public boolean startTrfDownload(PARteTrfConfig config) {
        return false;
    }

    public boolean requestTrfDownload() {
        return false;
    }

    public void stopTrfDownload() {
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void close() {
        stop();
    }
}
