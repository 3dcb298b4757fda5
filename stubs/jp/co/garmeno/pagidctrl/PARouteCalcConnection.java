package jp.co.garmeno.pagidctrl;

/*
 * Stand-in for PARouteCalcConnection of the route-guidance engine library. The real engine runs over native
 * libraries that can't be had; this plain stand-in keeps what the navigation wrapper sets and
 * hands it back, and calculates, matches, downloads and guides nothing.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;

public class PARouteCalcConnection implements Closeable {
    /** Callbacks of the route connection: route data received, traffic downloaded or deleted. */
    public interface PARouteCalcConnectionListener {
        void didRecvRouteData(int status);

        void onFinishTrfDownload();

        void onDeleteTrfData();
    }

    /** Status handed to didRecvRouteData when no route could be had. */
    public static final int STATUS_OTHER_ERROR = 7;

    public PARouteCalcConnectionListener listener_;

    private final Context context;
    private final Map<String, String> urls = new HashMap<>();
    private PAGID_RTECALC_REQUEST request;
    private ArrayList<PAGID_RTECALC_POINT> passPoints;
    private String fuelConditions;
    private int trfStartPos;
    private final PARouteRecvInfo recvInfo = new PARouteRecvInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());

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

    /** Asks for a route. No route server stands behind the stand-in: the listener hears an error. */
    public boolean requestRouteCalc(boolean reroute) {
        recvInfo.rteCalcStatus = STATUS_OTHER_ERROR;
        handler.post(() -> {
            if (listener_ != null) {
                listener_.didRecvRouteData(STATUS_OTHER_ERROR);
            }
        });
        return true;
    }

    public PARouteRecvInfo getRouteRecvStatus() {
        return recvInfo;
    }

    public PARouteInfo getRouteInfo(int index) {
        return null;
    }

    public PARouteInfo getRouteInfoWithStr(String condition) {
        return null;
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
