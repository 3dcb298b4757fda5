package jp.co.garmeno.palocctrl;

/*
 * Stand-in for PALocLocation of the route-guidance engine library: the location adapter that feeds
 * positions to map matching. The real engine runs over native libraries that can't be had; this
 * plain stand-in keeps its state and hands the logging settings on to PAMapMatching, and reads no
 * location itself.
 */
public class PALocLocation {
    private PAMapMatching mapMatching;
    private boolean running;
    private boolean gpsLogging;
    private boolean runWithGpsLog;
    private boolean readPdrLog;
    private int gpsLogSpeed = 1;

    public PALocLocation(PAMapMatching mapMatching) {
        this.mapMatching = mapMatching;
    }

    /** Starts location updates; false once the adapter is deallocated. */
    public boolean start() {
        if (mapMatching == null) {
            return false;
        }
        mapMatching.enableLocationUpdates();
        running = true;
        return true;
    }

    public void stop() {
        running = false;
    }

    public void dealloc() {
        stop();
        mapMatching = null;
    }

    public void clearEstimationParam() {
        gpsLogSpeed = 1;
    }

    public void setDebugPathSaveDir(String dir) {
        if (mapMatching != null) {
            mapMatching.setSaveDirGpsLogging(dir);
        }
    }

    public void setDebugPathLoadFile(String file) {
        if (mapMatching != null) {
            mapMatching.setLoadFileGpsLogging(file);
        }
    }

    public void setDebugEnableGps(PAMapMatching.MAP_MATCH_DEBUG_LOG mode) {
        if (mapMatching != null) {
            mapMatching.setLocationDebugLogging(mode);
        }
    }

    public boolean setEnableGpsLoggingOn() {
        gpsLogging = true;
        return true;
    }

    public boolean setEnableGpsLoggingOff() {
        gpsLogging = false;
        return true;
    }

    public boolean setEnableRunWithUsingGpsLogOn(boolean readPdrLog) {
        runWithGpsLog = true;
        this.readPdrLog = readPdrLog;
        return true;
    }

    public boolean setEnableRunWithUsingGpsLogOff() {
        runWithGpsLog = false;
        return true;
    }

    /** Replay speed of a GPS log (times real time); at least 1. */
    public boolean setSpeedRunWithUsingGpsLog(int speed) {
        if (speed < 1) {
            return false;
        }
        gpsLogSpeed = speed;
        return true;
    }
}
