package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.VoiceGuide;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_ADF_LINK;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_POINTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.paprobe.PAProbeConnection;
import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

/**
 * Singleton: the constructor is private and the one instance is kept in the static field below. It
 * receives callbacks from the guidance engine, map matching, route calculation, traffic and
 * progress sources.
 */
public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener, ProgressListener {
    private static int updateIntervalMs = 500;

    private static final NaviEvent UNKNOWN_EVENT = new NaviEvent(YNNaviWrapperEventType.Unknown);

    public interface InitCallback {
        void onReady();
    }

    private static YNNaviWrapper instance = null;

    private Context context = null;

    public static class ErrorInfo {
        public int code = -1;

        public String name = "";
    }

    /**
     * Any broadcast this receiver gets deletes the map cache; the intent's action and extras are
     * never read.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                deleteMapCacheAsync();
            } catch (Exception e) {
                // The failure is reported and then rethrown, so it still reaches whoever delivered
                // the broadcast.
                YNNaviWrapper.this.reportError(e);
                throw e;
            }
        }
    }

    private NaviListener callback = null;

    private PAMapMatching mapMatching = null;

    private PAGuidanceEngine guidanceEngine = null;

    private PARouteCalcConnection routeCalcConnection = null;

    private VoiceGuide soundEngine = null;

    private PAProbeConnection probeConnection = null;

    private PATrafficConnection trafficConnection = null;

    private InitCallback listener;

    private boolean initialized = false;

    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;

    private boolean naviStarted = false;

    private int attitude = 0;

    private int currentIndex = 0;

    private int pendingCount = 0;

    private int passCount = 0;

    private RoadPosition turnFilter = new RoadPosition(-1);

    /**
     * Final, so this object is never replaced; holders of the reference see later field updates.
     */
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();

    private final MATCHING_INFO lastMatch = new MATCHING_INFO();

    private final GuideRange currentLocation = new GuideRange();

    private GuideRange lastLocation = null;

    private double defaultSpeed = 50.0d;

    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;

    private boolean busy = false;

    private Timer recvFailedResetTimer = null;

    private boolean gpsLoggingActive = false;

    private boolean guidanceActive = false;

    private boolean offRouteFlag = false;

    private RouteRequest normalizeRoadType = null;

    private String conditionText = "";

    private boolean flagD = false;

    private YN_SOUND_ENGINE_TYPE soundEngineType = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;

    private boolean enableStopAlert = true;

    private boolean flagG = true;

    private boolean enableLaneAlert = true;

    private boolean enableZoneAlert = true;

    private boolean guidanceEnabled = true;

    private boolean enableSpeedAlert = true;

    private boolean isOnRoute = false;

    private boolean isRecording = false;

    private boolean isRegistered = false;

    private boolean gpsEnabled = false;

    private boolean flagP = false;

    private boolean flagQ = false;

    private PARouteInfo routeInfo = null;

    private PARouteInfo prevRouteInfo = null;

    private RouteSummary routeData = null;

    private PAGuidanceInfo guidanceInfo = null;

    private List<GuidanceRoadInfo> guidePoints = null;

    private GuidanceRoadInfo currentEvent = null;

    private GuidanceRoadInfo cachedCandidate = null;

    private boolean firstRun = true;

    private boolean aroundGoalNotified = false;

    private boolean aroundViaNotified = false;

    private boolean junctureNotified = false;

    private int lastPointIndex = -1;

    private int lastPhraseIndex = -1;

    private YNTYPE_PHRASE lastPhrase = null;

    private JamGuideInfo jamInfo = null;

    private GuideRegInfo firstTrigger = null;

    private GuideRegInfo lastRegulation = null;

    private List<JamGuideInfo> pendingAlerts = null;

    private List<GuideRegInfo> pendingSegments = null;

    private RoadLinkInfo guidePoints2 = null;

    private RoadLinkInfo prevSection = null;

    private boolean sectionChanged = false;

    private boolean sectionNotified = false;

    private RoadLinkInfo guidanceEventHandler = null;

    private int linkSpeedLimit = -1;

    private int linkKind = -1;

    private final int maxRetries = 3;

    private final int locationIntervalSec = 300;

    private PAPROBE_LOCATION_INFO probeLocation = null;

    private boolean hasGuidance = false;

    private String cachedLabel = null;

    private int gpsStatus = -1;

    private int alertDistance = 300;

    private final int routeTimeoutSec = 1800;

    private boolean isTrafficStarted = false;

    private boolean isTrfDownloadAllowed = false;

    private boolean highwayPreferred = false;

    private boolean hasNavigated = false;

    private int alertType = 0;

    private int deltaValue = 2000;

    private int rerouteTimeThreshold = 600;

    private boolean optimumRequested = false;

    private String originName = "";

    private String adfDataVersion = "";

    private YNZone30Status zone30Status = YNZone30Status.Zone30_NONE;

    private GuidancePoint phraseSet = new GuidancePoint();

    private RequestUrlPair positionFix = new RequestUrlPair();

    private int hwyFlag = 0;

    private int countValue = 0;

    private int guidanceDistance = 0;

    private int lastPhraseId = 0;

    private int alertCount = 0;

    private ArrayList<RoutePoint> routePoints = null;

    private ArrayList<RoutePoint> pendingRoutePoints = null;

    private RoutePoint currentTransitPoint = null;

    private boolean autoReroute = true;

    private int multiRoute = 1;

    private int lastCrossType = 1;

    private int carType = 8389631;

    private double bearing = 0.0d;

    private final String[] defaultConditions = new String[]{"", "", "", "", "", ""};

    private String conditionText2 = "";

    private boolean alertMuted = true;

    private boolean flagC1 = true;

    private boolean flagD1 = false;

    private int errorCount = 20000;

    private int countF1 = 2;

    private boolean debugMode = false;

    private RouteRequest cachedRouteRequest = null;

    private PAGID_RTECALC_REQUEST routeRequest = null;

    private int countJ1 = 0;

    private List<RouteSummary> laneGuides = new ArrayList<>();

    private EventReceiver activeReceiver = null;

    private IntentFilter intentFilter = null;

    private final HashMap<Long, NaviEvent> eventMap = new HashMap<>();

    private boolean buildRouteRequest = false;

    private PAMapMatching.MAP_MATCH_DEBUG_LOG debugLog = PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF;

    private File logFile = null;

    private File cacheFile = null;

    private boolean simulating = false;

    private int simulationMoveLength = 14;

    private ScheduledFuture<?> simulationTask = null;

    private ScheduledExecutorService scheduler = null;

    private ScheduledTask pollTask = null;

    private GuideRange bestRange = null;

    private int trafficRetryCount = 0;

    private GuideRange candidateRange = null;

    private long lastTimestamp = 0;

    private boolean mapMatched = false;

    private YNNaviWrapper() {
    }

    private enum YNZone30Status {
        Zone30_NONE,
        Zone30_IN,
        Zone30_OUT
    }

    /**
     * clone is a shallow field copy. The catch cannot be reached because the class implements
     * Cloneable.
     */
    public static class JamGuideInfo implements Cloneable {
        public int distance = 0;

        public int flags = 0;

        public double jamStartLatitude = 999999.0d;

        public double jamStartLongitude = 999999.0d;

        public double jamEndLatitude = 999999.0d;

        public double jamEndLongitude = 999999.0d;

        public int jamLevel = 3;

        public int jamSource = -1;

        public int nodeId = -1;

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public static class GuideRegInfo implements Cloneable {
        public int distance = 0;

        public int flags = 0;

        public double minLatitude = 999999.0d;

        public double minLatitude2 = 999999.0d;

        public double maxLatitude = 999999.0d;

        public double maxLatitude2 = 999999.0d;

        public int entryIndex = -1;

        public int exitIndex = -1;

        public int causeCode = -1;

        public int causeDetailCode = -1;

        public int order = -1;

        /**
         * clone shares startNode and endNode with the copy; changing a BitRange through one copy
         * changes it in both.
         */
        public BitRange startNode = null;

        public BitRange endNode = null;

        public int count = 0;

        public int rank = -1;

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public static class Coordinate {
        public double latitude = 999999.0d;

        public double latitude2 = 999999.0d;
    }

    public static class RequestUrlPair {
        public String url = "";

        public String param = "";
    }

    public static class RouteRequest implements Cloneable {
        public RoutePoint start = null;

        public RoutePoint destination = null;

        /**
         * clone shares this array and its RoutePoint objects between the original and the copy.
         */
        public RoutePoint[] passPoints = null;

        public boolean closed = false;

        public int jamType = 0;

        public int level = 0;

        public int limit = 0;

        public int mode = 1;

        public int carType = 8389631;

        public boolean avoidToll = true;

        public int calcType = 1;

        public String conditionText = "";

        public int count = 0;

        public long timestamp = 0;

        public int guidanceLevel = 2;

        public int areaCode = 0;

        public String code = "";

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public static class RoutePoint {
        public double latitude = 999999.0d;

        public double longitude = 999999.0d;

        public int attitude = 0;

        public int flags = 0;

        public double distance = 0.0d;
    }

    public static class RouteSummary {
        public int distance = 0;

        public int time = 0;

        public int endX = 0;

        public int endY = 0;

        public int startIndex = -1;

        public int endIndex = -1;

        public String name = "";

        public boolean hasToll = false;

        public String code = "";

        public List<RouteNode> matchStates = null;

        public List<GuidanceRoadInfo> links = null;

        public String code2 = "";

        public List<RouteSection> sections = null;

        public List<RoadLinkInfo> adfLinkList = null;
    }

    public enum YNMatchingStatus {
        OffRoad,
        OnRoad,
        OffRoute,
        OnRoute
    }

    /**
     * Simulation skips the coordinate, accuracy and heading checks below, so simulated positions
     * always count as reliable.
     */
    private boolean hasReliableLocation() {
        if (this.currentLocation == null) {
            return false;
        }
        if (isSimulating()) {
            return true;
        }
        if (this.currentLocation.latitude == 999999.0d || this.currentLocation.longitude == 999999.0d) {
            return false;
        }
        double d = this.matchingInfo.haccuracy;
        // Accuracy must be at most 100 and not -1. For example, 80 passes while 150 and -1 fail.
        // The negated form also rejects NaN.
        if (!(d <= 100.0d) || d == -1.0d) {
            return false;
        }
        // A fix fails here only when both course and speed are -1; either value alone is enough.
        if (this.currentLocation.course == -1.0d && this.matchingInfo.speed == -1.0d) {
            return false;
        }
        return true;
    }

    /**
     * The extended flag is cleared first, so a flagged code maps to the same phrase as the plain
     * code.
     */
    private YNTYPE_PHRASE phraseForTurnCode(int code, boolean preferHighway) {
        int cleanCode = clearExtendedFlag(code);
        YNTYPE_PHRASE phrase = null;
        switch (cleanCode) {
            case 8:
            case 9:
            case 26:
            case 101:
                // These codes produce no phrase at all, unlike unlisted codes, which fall through
                // to an intersection phrase.
                return null;
            case 10:
                phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY;
                break;
            case 11:
                phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY;
                break;
            case 23:
                phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN;
                break;
        }
        if (phrase == null) {
            // Every code not handled above becomes an intersection phrase. The highway variant is
            // chosen when shouldAnnounceType agrees.
            return shouldAnnounceType(cleanCode, preferHighway) ? YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY : YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION;
        }
        return phrase;
    }

    // Joins one field of the leading valid points: 0 latitude, 1 longitude, 2 attitude, 3 range.
    private static String joinPointField(ArrayList<PAGID_RTECALC_POINT> points, int field) {
        if (points == null) {
            // Returns a single space, not an empty string, for a null list or when no leading
            // point is usable.
            return " ";
        }
        int count = 0;
        // Counting stops at the first null point or the first point with zero latitude or
        // longitude. Later valid points are ignored: [valid, (0, 135.0), valid] yields one value.
        for (int i = 0; i < points.size() && points.get(i) != null && points.get(i).latitude != 0.0d && points.get(i).longitude != 0.0d; i++) {
            count++;
        }
        if (count == 0) {
            return " ";
        }
        String[] values = new String[count];
        for (int i2 = 0; i2 < count; i2++) {
            switch (field) {
                case 0:
                    values[i2] = String.valueOf(points.get(i2).latitude);
                    break;
                case 1:
                    values[i2] = String.valueOf(points.get(i2).longitude);
                    break;
                case 2:
                    values[i2] = String.valueOf(points.get(i2).attitude);
                    break;
                case 3:
                    values[i2] = String.valueOf(points.get(i2).range);
                    break;
                default:
                    break;
            }
        }
        return TextUtils.join(" ", values);
    }

    private boolean applyRouteRequestUrl(RequestUrlPair request) {
        // Returns false without touching the connection when the wrapper is not initialized, there
        // is no connection, or the URL is null or empty. The param is passed on as-is.
        if (request == null || !this.initialized || this.routeCalcConnection == null || request.url == null || request.url.equals("")) {
            return false;
        }
        return this.routeCalcConnection.setRouteRequestUrl(request.url, request.param);
    }

    /**
     * Counts the non-straight guides and keeps a clone of the last one. Every item must be
     * non-null.
     */
    private YNTYPE_PHRASE phraseForTunnelIntersection(List<RouteGuidance> guides, RouteGuidance output) {
        if (guides == null || guides.size() == 0) {
            return null;
        }
        int turnCount = 0;
        RouteGuidance lastGuide = null;
        int total = guides.size();
        for (int i = 0; i < total; i++) {
            RouteGuidance item = guides.get(i);
            if (item.direction != YNTYPE_DIRECTION.DIRECTION_STRAIGHT) {
                turnCount++;
                lastGuide = item.clone();
            }
        }
        if (turnCount == 0) {
            // With no turns, output is left untouched.
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT;
        }
        // Here turnCount is at least 1, so lastGuide is set. A single turning guide is copied
        // whole into output.
        if (total == 1) {
            lastGuide.copyTo(output);
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION;
        } else if (!mergeCommonNames(guides, output)) {
            return null;
        } else {
            // Several guides may turn different ways, so the direction is left unknown. The road
            // type comes from the last turning guide.
            output.direction = YNTYPE_DIRECTION.DIRECTION_UNKNOWN;
            output.roadType = lastGuide.roadType;
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION;
        }
    }

    private RouteGuidance toRouteGuidance(GuidanceRoadInfo info, boolean includeDestination) {
        if (info == null) {
            return null;
        }
        RouteGuidance guide = new RouteGuidance();
        guide.direction = directionFromIndex(info.directionCode);
        // Null names become "", so callers never see null in these four fields.
        if (info.name == null || info.name.equals("")) {
            guide.name = "";
        } else {
            guide.name = info.name;
        }
        if (info.nameKana == null || info.nameKana.equals("")) {
            guide.nameKana = "";
        } else {
            guide.nameKana = info.nameKana;
        }
        if (info.nextName == null || info.nextName.equals("")) {
            guide.nextName = "";
        } else {
            guide.nextName = info.nextName;
        }
        if (info.nextNameKana == null || info.nextNameKana.equals("")) {
            guide.nextNameKana = "";
        } else {
            guide.nextNameKana = info.nextNameKana;
        }
        if (includeDestination) {
            RouteGuidance dest = buildRoadNames(info.destinationNames, info.destinationNamesKana);
            // If buildRoadNames returns null, the destination fields keep RouteGuidance's
            // defaults.
            if (dest != null) {
                guide.destination = dest.destination;
                guide.destinationKana = dest.destinationKana;
            }
        }
        return guide;
    }

    private void fillRouteRequest(PAGID_RTECALC_REQUEST req) {
        if (req == null) {
            return;
        }
        if (req.startPoint == null) {
            req.startPoint = new PAGID_RTECALC_POINT();
        }
        req.startPoint.latitude = this.currentLocation.latitude;
        req.startPoint.longitude = this.currentLocation.longitude;
        req.startPoint.attitude = this.attitude;
        req.startPoint.range = this.bearing;
        // The current course is sent as the heading only when match_sts is 0. Otherwise -1 is sent
        // instead.
        if (this.matchingInfo.match_sts == 0) {
            req.direction = this.currentLocation.course;
        } else {
            req.direction = -1.0d;
        }
        // This call runs before the two assignments below, so jamEnable and regEnable end up 0
        // whatever it sets.
        fillRouteRequest2(req);
        req.jamEnable = 0;
        req.regEnable = 0;
        PAGID_RTECALC_REQUEST latest = new PAGID_RTECALC_REQUEST();
        // routeCalcConnection is dereferenced without a check, so this method requires it to be
        // non-null.
        this.routeCalcConnection.getRouteRequest(latest);
        // ext_reg is taken from the connection's current request only when that value is
        // non-empty; otherwise req keeps its own.
        if (!TextUtils.isEmpty(latest.ext_reg)) {
            req.ext_reg = latest.ext_reg;
        }
    }

    private void updateRailwayLink(RoadLinkInfo link) {
        if (link == null) {
            // Clearing the stored span makes the next non-null link count as new.
            this.guidanceEventHandler = null;
            return;
        } else if (link.endId == -1) {
            return;
        } else {
            boolean shouldProcess;
            if (this.guidanceEventHandler == null || !this.guidanceEventHandler.isSameSpan(link)) {
                shouldProcess = true;
            } else {
                shouldProcess = false;
            }
            // A span already stored is not processed again, so each span yields at most one
            // railway event.
            if (!shouldProcess) {
                return;
            }
            // The span is not stored on this path, so the same link is reconsidered on the next
            // call.
            if (this.attitude == 1) {
                return;
            }
            // Links with endId above 200 are never stored and are re-evaluated on every call.
            if (link.endId <= 200) {
                if (flagQ) {
                    // eventMap is keyed by phrase id, so this replaces any pending railway event.
                    this.eventMap.put(Long.valueOf(getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_RAILWAY)), new NaviEvent(YNNaviWrapperEventType.Railway));
                }
                this.guidanceEventHandler = (RoadLinkInfo) link.clone();
            }
        }
    }

    private GeoPoint buildZone30Info(PAGID_POINTINFO info) {
        if (info == null) {
            return null;
        }
        // Returns null if either coordinate equals 999999.0.
        if (info.latitude == 999999.0d || info.longitude == 999999.0d) {
            return null;
        }
        GeoPoint point = new GeoPoint();
        point.distance = info.distance;
        point.latitude = info.latitude;
        point.longitude = info.longitude;
        return point;
    }

    private TrafficEvent toTrafficEvent(PAGID_ADF_LINK link) {
        if (link == null) {
            return null;
        }
        TrafficEvent event = new TrafficEvent();
        event.meshCode = convertToHex(link.meshNo);
        event.startNode = link.startNode;
        event.endNode = link.endNode;
        event.length = link.length;
        return event;
    }

    private boolean fillStartRequest(RouteRequest req, PAGID_RTECALC_REQUEST out) {
        if (out == null || req == null) {
            return false;
        }
        if (out.startPoint == null) {
            out.startPoint = new PAGID_RTECALC_POINT();
        }
        // With no start point, the current location is used. It is refreshed from map matching
        // only while one of its coordinates is 999999.0, and that refresh also updates
        // this.currentLocation.
        if (req.start == null) {
            if (this.currentLocation.latitude == 999999.0d || this.currentLocation.longitude == 999999.0d) {
                if (this.mapMatching != null) {
                    MATCHING_INFO info = this.mapMatching.getMapMatchingInfo();
                    if (info != null) {
                        this.currentLocation.latitude = info.latitude;
                        this.currentLocation.longitude = info.longitude;
                        this.currentLocation.course = validateBearing(info.course);
                    }
                }
            }
            out.startPoint.latitude = this.currentLocation.latitude;
            out.startPoint.longitude = this.currentLocation.longitude;
            out.startPoint.attitude = this.attitude;
            out.startPoint.range = this.bearing;
            out.direction = -1.0d;
        } else if (req.start.latitude == 999999.0d || req.start.longitude == 999999.0d) {
            out.startPoint.latitude = this.currentLocation.latitude;
            out.startPoint.longitude = this.currentLocation.longitude;
            out.direction = this.currentLocation.course;
            out.startPoint.attitude = toAttitudeCode(req.start.attitude);
            out.startPoint.range = this.bearing;
        } else {
            out.startPoint.latitude = req.start.latitude;
            out.startPoint.longitude = req.start.longitude;
            out.startPoint.attitude = toAttitudeCode(req.start.attitude);
            out.startPoint.range = req.start.distance;
            out.direction = -1.0d;
        }
        fillPassPoints(req, out);
        // An empty code leaves out.ext_reg unchanged.
        if (!TextUtils.isEmpty(req.code)) {
            out.ext_reg = req.code;
        }
        // The result depends only on filling the goal; pass points are filled before it
        // regardless.
        return fillGoalRequest(req, out);
    }

    private boolean handleRegGuide(PAGID_GUIDEINFO_REGINFO info) {
        if (info == null) {
            return false;
        }
        // The distance test comes before the zone-alert switch. So below 100 m, or for an
        // unmatched source, the info is stored silently and true is returned, even with zone
        // alerts off.
        if (info.distance < 100 || !isPhraseMatched(info.regSource)) {
            setRegInfo(info);
            return true;
        } else if (info.distance > 5000 || !enableZoneAlert) {
            return false;
        } else {
            RouteGuidance traffic = toRoadTrafficInfo(info);
            // If no traffic info can be built, no announcement is queued, but the info is still
            // stored and true returned.
            if (traffic != null) {
                this.eventMap.put(Long.valueOf(getPhraseSoundIdWithInfo(YNTYPE_PHRASE.PHRASE_TRAFFICINFO_RESTRICTION, traffic)), new NaviEvent(YNNaviWrapperEventType.Restriction));
            }
            setRegInfo(info);
            return true;
        }
    }
}
