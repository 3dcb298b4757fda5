package jp.co.garmeno.paprobe;

/*
 * Stand-in for PAProbeConnection of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;

public class PAProbeConnection {
    private final Context context;
    private final List<PAPROBE_LOCATION_INFO> pending = new ArrayList<>();
    private String url;
    private boolean running;
    private int intervalSec;
    private int maxCount;

    public PAProbeConnection(Context context) {
        this.context = context;
    }

    public void init() {
        pending.clear();
    }

    public boolean setAccessID(String appId, String userId, String key) {
        return true;
    }

    public boolean setProbeUrl(String host, String path) {
        url = host + path;
        return true;
    }

    public boolean start(int intervalSec, int maxCount) {
        this.intervalSec = intervalSec;
        this.maxCount = maxCount;
        running = true;
        return true;
    }

    public void stop() {
        running = false;
    }

    /** Keeps a copy of the position for the next upload. */
    public boolean setLocationInfo(PAPROBE_LOCATION_INFO info) {
        if (running && info != null) {
            pending.add(info);
            return true;
        }
        return false;
    }

    /** Nothing is sent anywhere: the kept positions are dropped. */
    public boolean forceUpload() {
        boolean had = !pending.isEmpty();
        pending.clear();
        return had;
    }

    public void destruct() {
        stop();
        pending.clear();
    }
}
