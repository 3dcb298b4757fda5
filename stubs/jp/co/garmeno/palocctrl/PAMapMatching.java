package jp.co.garmeno.palocctrl;

/*
 * Stand-in for PAMapMatching of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

import android.content.Context;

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

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PAMapMatchingListener listener;
    private final MATCHING_INFO info = new MATCHING_INFO();
    private byte[] routeData;
    private boolean running;
    private boolean locationUpdates;
    private boolean bicycleMode;
    private boolean tollKind;
    private double vehicleSpeed;
    private MAP_MATCH_DEBUG_LOG debugLog = MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF;
    private String saveDir;
    private String loadFile;

    public PAMapMatching(Context context) {
        this.context = context;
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
        return true;
    }

    public void stop() {
        running = false;
    }

    public void term() {
        running = false;
        listener = null;
    }

    public void onResume() {
    }

    public void enableLocationUpdates() {
        locationUpdates = true;
    }

    public boolean setRouteData(byte[] data) {
        routeData = data;
        return true;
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
        copy.copy(info);
        return copy;
    }

    public void requestMapVersionCheck() {
    }

    public void deleteMapData() {
    }
}
