package jp.co.garmeno.patrfsrvr;

/*
 * Stand-in for PATrafficConnection of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.garmeno.patrfsrvr.struct.PATRF_REQUEST;

public class PATrafficConnection {
    public PATrafficConnectionListener listener;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PATRF_REQUEST request;
    private double latitude;
    private double longitude;
    private boolean running;

    public PATrafficConnection(Context context) {
        this.context = context;
    }

    public boolean setAccessID(String appId, String userId, String key) {
        return true;
    }

    public boolean setTrafficRequestUrl(String host, String path) {
        urls.put("traffic", host + path);
        return true;
    }

    public boolean setVicsRequestUrl(String host, String path) {
        urls.put("vics", host + path);
        return true;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean start(PATRF_REQUEST request) {
        this.request = request;
        running = true;
        return true;
    }

    /** No traffic server stands behind the stand-in: nothing is downloaded. */
    public boolean download() {
        return false;
    }

    public byte[] getVicsJamData() {
        return null;
    }

    public byte[] getVicsRegData() {
        return null;
    }

    public byte[] getProbeData() {
        return null;
    }

    public void stop() {
        running = false;
    }

    public void destruct() {
        stop();
        listener = null;
    }
}
