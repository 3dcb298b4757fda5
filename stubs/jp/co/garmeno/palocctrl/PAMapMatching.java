package jp.co.garmeno.palocctrl;

/*
 * Stand-in for PAMapMatching of the route-guidance engine library, whose real engine matches the
 * device's positions to a road map over native libraries. This plain one has no road map: while
 * started with location updates on, it takes each fix of the device's GPS (first the one the device
 * has when it starts listening, which is its position at once) and hands it to the listener on the
 * main looper, put on the nearest point of the route set with setRouteData when it
 * lies within 30 m of it (matched, the route's heading), else as it came (not matched). It downloads
 * no map data.
 */

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;

public class PAMapMatching {
    /** Callbacks of map matching: a new matched position, a new map version. */
    public interface PAMapMatchingListener {
        void updateMapMatchingInfo(MATCHING_INFO info);

        void didMapVersionUpdated();
    }

    /** Logging of the positions that map matching reads: off, saved to a folder, or replayed. */
    public enum MAP_MATCH_DEBUG_LOG {
        MAP_MATCH_DEBUG_OFF,
        MAP_MATCH_DEBUG_SAVE,
        MAP_MATCH_DEBUG_LOAD
    }

    /** Farthest a fix may lie from the route to be put on it, in metres. */
    static final double MATCH_RANGE = 30.0;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PAMapMatchingListener listener;
    private final MATCHING_INFO info = new MATCHING_INFO();
    private byte[] routeData;
    /** The route's points (latitude, longitude) read from routeData; null without a route. */
    private double[][] route;
    private boolean running;
    private boolean locationUpdates;
    private boolean bicycleMode;
    private boolean tollKind;
    private double vehicleSpeed;
    private MAP_MATCH_DEBUG_LOG debugLog = MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF;
    private String saveDir;
    private String loadFile;
    private final LocationListener gps = this::onFix;
    private boolean listening;

    public PAMapMatching(Context context) {
        this.context = context;
        info.latitude = 999999.0;
        info.longitude = 999999.0;
        info.speed = -1.0;
        info.course = -1.0;
        info.gps_speed = -1.0;
    }

    public boolean setAccessID(String appId, String userId, String key) {
        return appId != null;
    }

    public boolean setDataRequestUrl(String host, String path) {
        urls.put("data", host + path);
        return true;
    }

    public boolean setDataVersionRequestUrl(String host, String path) {
        urls.put("version", host + path);
        return true;
    }

    public boolean start(PAMapMatchingListener listener) {
        this.listener = listener;
        running = true;
        listen();
        return true;
    }

    public void stop() {
        running = false;
        if (listening) {
            context.getSystemService(LocationManager.class).removeUpdates(gps);
            listening = false;
        }
    }

    public void term() {
        stop();
        listener = null;
    }

    public void onResume() {
    }

    public void enableLocationUpdates() {
        locationUpdates = true;
        listen();
    }

    /** Fixes come from the device's GPS while started; without the location permission none come. */
    private void listen() {
        if (!running || listening || context == null) {
            return;
        }
        try {
            LocationManager manager = context.getSystemService(LocationManager.class);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gps, Looper.getMainLooper());
            listening = true;
            // the fix the device has now is the position at once, as a GPS receiver that has one gives it
            Location now = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (now != null) {
                MATCHING_INFO m = match(now);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listening && listener != null) {
                        listener.updateMapMatchingInfo(m);
                    }
                });
            }
        } catch (SecurityException e) {
            listening = false;
        }
    }

    private void onFix(Location fix) {
        MATCHING_INFO m = match(fix);
        if (listener != null) {
            listener.updateMapMatchingInfo(m);
        }
    }

    /** The fix matched: kept as the last matched position, and returned. */
    private MATCHING_INFO match(Location fix) {
        MATCHING_INFO m = new MATCHING_INFO();
        info.copy(m);
        m.gps_latitude = fix.getLatitude();
        m.gps_longitude = fix.getLongitude();
        m.gps_course = fix.hasBearing() ? fix.getBearing() : -1.0;
        m.gps_speed = fix.hasSpeed() ? fix.getSpeed() : -1.0;
        m.gps_enabled = 1;
        m.gps_sts = 1;
        m.haccuracy = fix.hasAccuracy() ? fix.getAccuracy() : -1.0;
        m.altitude = fix.getAltitude();
        m.speed = m.gps_speed;
        m.original_timestamp = fix.getTime() / 1000.0;
        double[] matched = route == null ? null : nearestOnRoute(fix.getLatitude(), fix.getLongitude());
        if (matched != null && matched[2] <= MATCH_RANGE) {
            m.latitude = matched[0];
            m.longitude = matched[1];
            m.course = matched[3];
            m.distance = matched[2];
            m.match_sts = 0;
        } else {
            m.latitude = fix.getLatitude();
            m.longitude = fix.getLongitude();
            m.course = m.gps_course;
            m.distance = matched == null ? 0 : matched[2];
            m.match_sts = route == null ? 0 : 1;
        }
        m.copy(info);
        return m;
    }

    /**
     * The point of the route nearest to the given one: its latitude, longitude, distance in metres
     * and the heading of its segment (degrees from north), measured on a plane around the point.
     */
    private double[] nearestOnRoute(double lat, double lon) {
        double mPerLat = 111320.0;
        double mPerLon = 111320.0 * Math.cos(Math.toRadians(lat));
        double[] best = null;
        for (int i = 0; i + 1 < route.length; i++) {
            double ax = (route[i][1] - lon) * mPerLon;
            double ay = (route[i][0] - lat) * mPerLat;
            double bx = (route[i + 1][1] - lon) * mPerLon;
            double by = (route[i + 1][0] - lat) * mPerLat;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double px = ax + t * dx;
            double py = ay + t * dy;
            double d = Math.hypot(px, py);
            if (best == null || d < best[2]) {
                double heading = len2 == 0 ? -1.0 : (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
                best = new double[]{lat + py / mPerLat, lon + px / mPerLon, d, heading};
            }
        }
        return best;
    }

    /** The route to match on, in the layout the engine gives it (PARouteCalcConnection); null for none. */
    public boolean setRouteData(byte[] data) {
        routeData = data;
        route = data == null ? null : readShape(data);
        return true;
    }

    private static double[][] readShape(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(28);
        int lonSign = buffer.get() != 0 ? -1 : 1;
        int latSign = buffer.get() != 0 ? -1 : 1;
        double[][] points = new double[buffer.getShort()][];
        for (int i = 0; i < points.length; i++) {
            double lon = lonSign * readDms(buffer);
            points[i] = new double[]{latSign * readDms(buffer), lon};
        }
        return points;
    }

    private static double readDms(ByteBuffer buffer) {
        int hundredths = buffer.get() & 0x7f;
        int seconds = buffer.get() & 0x3f;
        int minutes = buffer.get() & 0xff;
        int degrees = buffer.get() & 0xff;
        return degrees + minutes / 60.0 + seconds / 3600.0 + hundredths / 360000.0;
    }

    public void setBicycleMode(boolean bicycle) {
        bicycleMode = bicycle;
    }

    public void setTollKind(boolean toll) {
        tollKind = toll;
    }

    public void setVehicleSpeed(double speed) {
        vehicleSpeed = speed;
    }

    /** A position matched on the route, fed back as the car's position (longitude first). */
    public void setCarLocation(double longitude, double latitude, double direction) {
        info.longitude = longitude;
        info.latitude = latitude;
        info.course = direction;
    }

    public boolean setLocationDebugLogging(MAP_MATCH_DEBUG_LOG mode) {
        debugLog = mode;
        return true;
    }

    public void setSaveDirGpsLogging(String dir) {
        saveDir = dir;
    }

    public void setLoadFileGpsLogging(String file) {
        loadFile = file;
    }

    /** A copy of the last matched position. */
    public MATCHING_INFO getMapMatchingInfo() {
        MATCHING_INFO copy = new MATCHING_INFO();
        info.copy(copy);
        return copy;
    }

    public void requestMapVersionCheck() {
    }

    public void deleteMapData() {
    }
}
