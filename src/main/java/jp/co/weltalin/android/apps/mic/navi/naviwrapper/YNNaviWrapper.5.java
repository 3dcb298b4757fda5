package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.navi.guide.ProgressListener;
import logging.AppLog;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.PARteTrfConfig;
import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_ADF_LINK;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_NOWEXTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

/**
 * Receives callbacks from guidance, map matching, route calculation, traffic and progress sources.
 * Coordinates equal to 999999.0 are treated throughout as unset.
 */
public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener, ProgressListener {

    private static int updateIntervalMs = 500;
    private boolean isTrfDownloadAllowed;
    private NaviListener callback = null;
    private PAMapMatching mapMatching = null;
    private PAGuidanceEngine guidanceEngine = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private PAPROBE_LOCATION_INFO probeLocation;
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private int currentIndex = 0;
    private int attitude = 0;
    private int passCount = 0;
    private boolean hasGuidance;
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private final GuideRange currentLocation = new GuideRange();
    private GuideRange lastLocation = null;
    private boolean busy = false;
    private boolean highwayPreferred;
    private boolean hasNavigated;
    private String originName;
    private int guidanceDistance;
    private int lastPhraseId;
    private int alertCount;
    private ArrayList<RoutePoint> routePoints;
    private ArrayList<RoutePoint> pendingRoutePoints;
    private RoutePoint currentTransitPoint;
    private Timer recvFailedResetTimer = null;
    private boolean offRouteFlag = false;
    private boolean autoReroute;
    private RouteRequest normalizeRoadType = null;
    private int multiRoute;
    private double bearing;
    private final String[] defaultConditions;
    private String conditionText2;
    private boolean alertMuted;
    private int errorCount;
    private boolean skipMultiRouteCount = false;
    private boolean debugMode;
    private boolean enableStopAlert = true;
    private RouteRequest cachedRouteRequest;
    private PAGID_RTECALC_REQUEST routeRequest;
    private int multiRouteCount;
    private boolean buildRouteRequest;
    private boolean isRecording = false;
    private File logFile;
    private boolean simulating;
    private int simulationMoveLength;
    private ScheduledFuture<?> simulationTask;
    private ScheduledExecutorService scheduler;
    private DelayedRunner pollTask;
    private GuideRange pendingLocation;
    private int pendingEvents;
    private GuideRange lastPosition;
    private boolean gpsEnabled = false;
    private PARouteInfo routeInfo = null;
    private RouteSummary routeData = null;
    private PAGuidanceInfo guidanceInfo = null;
    private List<GuidanceRoadInfo> guidePoints = null;
    private GuidanceRoadInfo currentEvent = null;
    private GuidanceRoadInfo cachedCandidate = null;
    private boolean aroundGoalNotified = false;
    private boolean junctureNotified = false;
    private int lastPointIndex = -1;
    private int lastPhraseIndex = -1;
    private YNTYPE_PHRASE lastPhrase = null;
    private JamGuideInfo jamInfo = null;
    private GuideRegInfo firstTrigger = null;
    private GuideRegInfo lastRegulation = null;

    private ArrayList<PAGID_ADF_LINK> buildAdfLinks(PAGuidanceInfo guidance) {
        if (guidance == null) {
            return null;
        }
        int linkCount = guidance.getADFInfoNum();
        if (linkCount == 0) {
            return null;
        }
        ArrayList links = new ArrayList();
        for (int i = 0; i < linkCount; i++) {
            PAGID_ADF_LINK adfLink = guidance.getADFInfoAtIndex(i);
            // Scanning stops at the first null or invalid link, so valid links after it are never
            // included.
            if (adfLink == null || !isValidLink(adfLink)) {
                break;
            }
            links.add(adfLink);
        }
        return links.size() != 0 ? links : null;
    }

    private void initSimulation() {
        pollTask = new DelayedRunner();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    private void resetGuideFlags() {
        aroundGoalNotified = false;
        junctureNotified = false;
        lastPhraseIndex = -1;
        lastPhrase = null;
        attitude = 0;
        firstTrigger = null;
        jamInfo = null;
    }

    private boolean startSimulation(boolean keepState) {
        if (simulating || guidanceStatus != YNGuidanceStatus.RouteGuide) {
            return false;
        }
        try {
            // The 999999.0 sentinel means no pending location has been stored yet. In that case it
            // is seeded from the current location and index.
            if (pendingLocation.bestDistance == 999999.0d || pendingLocation.bestTime == 999999.0d) {
                pendingLocation.bestDistance = currentLocation.bestDistance;
                pendingLocation.bestTime = currentLocation.bestTime;
                pendingLocation.bestScore = currentLocation.bestScore;
                pendingEvents = currentIndex;
            }
            guidanceEngine.resetSimulationLocation();
            guidanceEngine.setSimulationMoveLength(simulationMoveLength);
            simulating = true;
            resetGuideFlags();
            clearGuideState();
            if (!keepState) {
                clearTransitState();
            }
            matchingInfo.match_sts = 0;
            // The executor and task are created lazily. The first simulation also takes this path
            // because simulationTask starts out null.
            if (simulationTask == null || scheduler == null || pollTask == null) {
                initSimulation();
            }
            long delayMs = 1000L;
            // The first poll runs after one second, then every updateIntervalMs (500 ms by
            // default).
            simulationTask = scheduler.scheduleAtFixedRate(pollTask, delayMs, updateIntervalMs, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            // Only the simulating flag is rolled back here. The guide flags and state already
            // cleared above stay cleared.
            simulating = false;
            return false;
        }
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
        public List<MatchState> matchStates = null;
        public List<GuidanceRoadInfo> links = null;
        public String code2 = "";
        public List<RouteJam> sections = null;
        public List<RoadLinkInfo> adfLinkList = null;
    }

    public static class GroupList {
        public int count = 0;
        public int count2 = 0;
        public GroupInfo[] entries = null;
    }

    public static class GroupInfo {
        public String name = "";
        public int count = 0;
        public ErrorInfo[] attributes = null;
    }

    public static class ErrorInfo {
        public int code = -1;
        public String name = "";
    }

    public static class TravelTimeInfo {
        public int destinationTime = 0;
        public int count = 0;
        public int[] passTimes = null;
    }

    public static class TravelDistanceInfo {
        public int destinationDistance = 0;
        public int count = 0;
        public int[] passDistances = null;
    }

    public static class MatchState {
        public Coordinate position = new Coordinate();
        public boolean hasStart = false;
        public boolean hasEnd = false;
        public boolean isNegativeLat = false;
        public boolean changed = false;
        public boolean isSouth = false;
    }

    public static class RouteJam {
        public List<Coordinate> points = null;
        public int level = 3;
        public int direction = 3;
        public int id = -1;
    }

    public static class RoutePoint {
        public double latitude = 999999.0d;
        public double longitude = 999999.0d;
        public int attitude = 0;
        public int flags = 0;
        public double distance = 0.0d;
    }

    public static class Coordinate {
        public double latitude = 999999.0d;
        public double latitude2 = 999999.0d;
    }

    public static class RouteRequest implements Cloneable {
        public RoutePoint start = null;
        public RoutePoint destination = null;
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

        /**
         * This is a shallow copy: start, destination and the passPoints array are shared with the
         * original.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    private boolean requestRoute(boolean keepState) {
        GuideRange guideRange;
        try {
            if (routeCalcConnection == null) {
                return false;
            }
            PAGID_RTECALC_REQUEST pagid_rtecalc_request = new PAGID_RTECALC_REQUEST();
            fillRouteRequest(pagid_rtecalc_request);
            // Asks for a single route; startRouteCalc is the only place that counts multi-route
            // requests.
            pagid_rtecalc_request.useMultipleRoute = 0;
            if (hasNavigated) {
                pagid_rtecalc_request.trfReg = 0;
                pagid_rtecalc_request.trfSource = 2;
            }
            multiRoute = 0;
            logRouteCalcRequest(pagid_rtecalc_request);
            routeCalcConnection.setRouteRequest(pagid_rtecalc_request);
            // If anything in this block throws, including lastLocation being null, the method
            // returns false. This happens before the start position, pass count or callbacks below
            // are touched.
            guideRange = lastLocation;
            guideRange.bestDistance = pagid_rtecalc_request.startPoint.latitude;
            guideRange.bestTime = pagid_rtecalc_request.startPoint.longitude;
            guideRange.bestScore = pagid_rtecalc_request.direction;
        } catch (Exception e) {
            return false;
        }
        setStartPosition(keepState);
        // When keepState is true, passed points are counted from zero; otherwise counting resumes
        // from currentIndex.
        if (keepState) {
            passCount = 0;
        } else {
            passCount = currentIndex;
        }
        if (callback != null) {
            callback.onGoal();
        }
        if (hasNavigated) {
            sendNaviEvent(createNaviEvent(8));
        } else if (highwayPreferred) {
            sendNaviEvent(createNaviEvent(1));
        }
        routeCalcConnection.requestRouteCalc(false);
        if (alertCount > 0) {
            sendNaviEvent(createNaviEvent(7));
        }
        // Clears busy only after the calculation has been requested.
        clearRouteFlag();
        return true;
    }

    private boolean startRoadGuide() {
        // Road guidance is refused while route guidance runs. A repeated start while already on
        // succeeds without restarting.
        if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
            return false;
        }
        if (guidanceStatus == YNGuidanceStatus.RoadGuide_ON) {
            return true;
        }
        if (mapMatching != null) {
            // Route data is cleared so map matching no longer works against the previous route.
            mapMatching.setRouteData(null);
        }
        boolean started = false;
        if (guidanceEngine != null) {
            started = guidanceEngine.startWithRouteInfo(null);
            if (started) {
                guidanceStatus = YNGuidanceStatus.RoadGuide_ON;
                guidanceEngine.setGuideEventMode(2);
            } else {
                guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
            }
        }
        // If guidanceEngine is null, the status is left unchanged and false is returned.
        return started;
    }

    // Reads a degrees/minutes/seconds value packed into four bytes; the top bits of the first two bytes are flags.
    private static void parseDmsValue(ByteBuffer buffer, byte negative, MatchState state) {
        byte first = buffer.get();
        state.hasStart = (first & 0x80) != 0;
        int hundredths = first & 0x7f;
        byte second = buffer.get();
        state.hasEnd = (second & 0x80) != 0;
        int minutes = buffer.get() & 0xff;
        // The fourth byte is whole degrees, the third minutes, the second byte's low 7 bits
        // seconds and the first byte's low 7 bits hundredths of a second. For bytes 0x32, 0x1E,
        // 0x2D, 0x8B: 139 + 45/60 + 30/3600 + 50/360000 ≈ 139.758472.
        double value = (buffer.get() & 0xff) + minutes / 60.0 + (second & 0x7f) / 3600.0 + hundredths / 360000.0;
        state.position.latitude2 = value * (negative != 0 ? -1 : 1);
    }

    // The data starts with a count followed by word offsets to each jam section.
    private List<RouteJam> parseRouteJam(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Every int in this data is little-endian; with the default big-endian order the count and
        // offsets would be read wrongly.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(0);
        int count = buffer.getInt();
        if (count == 0) {
            return null;
        }
        List<RouteJam> jams = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ((Buffer) buffer).position(i * 4 + 4);
            int offset = buffer.getInt();
            RouteJam jam = new RouteJam();
            ((Buffer) buffer).position(offset * 4);
            int header = buffer.getInt();
            // Bits 4-5 are the id, bits 2-3 the direction and bits 0-1 the level. Header 0x1B
            // gives id 1, direction 2, level 3.
            jam.id = (header & 0x30) >> 4;
            if (isValidJamType(jam.id)) {
                jam.level = header & 3;
                jam.direction = (header & 0xc) >> 2;
                int pointCount = buffer.getInt();
                if (pointCount != 0) {
                    jam.points = new ArrayList<>();
                    for (int j = 0; j < pointCount; j++) {
                        Coordinate point = new Coordinate();
                        // Each call advances the buffer, so the first value must go to latitude2
                        // and the second to latitude.
                        point.latitude2 = readCoordinate(buffer);
                        point.latitude = readCoordinate(buffer);
                        jam.points.add(point);
                    }
                    // Sections with an id that fails the check or with zero points are dropped, so
                    // the result can be shorter than count. It is null when nothing is kept.
                    jams.add(jam);
                }
            }
        }
        return jams.size() != 0 ? jams : null;
    }

    private void clearGuideState() {
        lastPointIndex = -1;
        if (guidePoints != null) {
            guidePoints.clear();
            guidePoints = null;
        }
        currentEvent = null;
        cachedCandidate = null;
        guidanceInfo = null;
    }

    private int sanitizeRouteOption(int option) {
        if (isKnownMask(option)) {
            return option;
        }
        // Unrecognised masks fall back to the same value RouteRequest uses as its default carType.
        return 8389631;
    }

    private YNTYPE_PHRASE toTurnPhrase(PAGID_GUIDANCE_DIRECTION_TYPE directionType) {
        switch (directionType) {
            case PAGID_GUIDANCE_DIR_LEFT:
            case PAGID_GUIDANCE_DIR_DIAG_LEFT:
            case PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD:
                return YNTYPE_PHRASE.PHRASE_NOTIFY_JUNCTION_MAIN_LEFT;
            case PAGID_GUIDANCE_DIR_RIGHT:
            case PAGID_GUIDANCE_DIR_DIAG_RIGHT:
            case PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD:
                return YNTYPE_PHRASE.PHRASE_NOTIFY_JUNCTION_MAIN_RIGHT;
            default:
                // Straight and all other directions have no turn phrase.
                return null;
        }
    }

    private PAGID_LOCATION createLocation(double longitude, double latitude, double direction, int toll) {
        // The 999999.0 sentinel means the position is unset, so no location is created.
        if (longitude == 999999.0d || latitude == 999999.0d) {
            return null;
        }
        // Both 0 and 360 are accepted. Any other out-of-range direction is sent as -1.
        if (direction < 0.0d || direction > 360.0d) {
            direction = -1.0d;
        }
        PAGID_LOCATION pagid_location = new PAGID_LOCATION();
        pagid_location.latitude = latitude;
        pagid_location.longitude = longitude;
        pagid_location.direction = direction;
        pagid_location.isToll = toStatusCode(toll);
        return pagid_location;
    }

    private GuidanceRoadInfo createCrossPoint(PARoutePoint point, int index) {
        if (point == null) {
            return null;
        }
        GuidanceRoadInfo guidanceRoadInfo = new GuidanceRoadInfo();
        guidanceRoadInfo.index = index;
        guidanceRoadInfo.crossType = clearExtendedFlag(point.crossType);
        guidanceRoadInfo.direction = toDirectionIndex(point.directionType);
        guidanceRoadInfo.latitude = point.latitude;
        guidanceRoadInfo.longitude = point.longitude;
        guidanceRoadInfo.crossName = point.crossName;
        guidanceRoadInfo.crossKana = point.crossKana;
        guidanceRoadInfo.routeName = point.routeName;
        guidanceRoadInfo.routeKana = point.routeKana;
        guidanceRoadInfo.destinationName = point.destinationName;
        guidanceRoadInfo.destinationKana = point.destinationKana;
        guidanceRoadInfo.sectionDistance = point.sectionDistance;
        guidanceRoadInfo.sectionTime = point.sectionTime;
        guidanceRoadInfo.sapaDetail = parseSapaDetail(point.sapaDetail);
        guidanceRoadInfo.illustrationName = point.illustrationName;
        guidanceRoadInfo.laneInfo = hasExtendedFlag(point.crossType);
        return guidanceRoadInfo;
    }

    private void clearTransitState() {
        hasNavigated = false;
        lastRegulation = null;
    }

    private void startRouteCalc(RouteRequest route, PAGID_RTECALC_REQUEST request) {
        setRouteCondition(route.conditionText, request);
        logRouteCalcRequest(request);
        sendNaviEvent(createNaviEvent(route.areaCode));
        boolean started = routeCalcConnection.startWithRequest(request);
        debugMode = true;
        cachedRouteRequest = route;
        routeRequest = request;
        // Each multi-route request is counted unless skipMultiRouteCount is set. A failed start
        // resets the counter and the related flags.
        if (!skipMultiRouteCount && request.useMultipleRoute == 1) {
            multiRouteCount++;
        }
        if (!started) {
            normalizeRoadType = null;
            offRouteFlag = false;
            skipMultiRouteCount = false;
            multiRouteCount = 0;
        }
    }

    /**
     * Returns an empty list, not null, when the route has no points. A null point ends the list
     * early, keeping the points before it.
     */
    private List<GuidanceRoadInfo> buildRoutePoints(PARouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        List<GuidanceRoadInfo> pointList = new ArrayList<>();
        PARoutePoint routePoint = new PARoutePoint();
        int pointCount = routeInfo.getPointNum();
        for (int i = 0; i < pointCount; i++) {
            GuidanceRoadInfo point = createCrossPoint(routeInfo.getPointAtIndex(i), i);
            if (point == null) {
                return pointList;
            }
            pointList.add(point);
        }
        return pointList;
    }

    private void clearRouteFlag() {
        busy = false;
    }

    private GroupList parseSapaDetail(String sapaDetail) {
        if (sapaDetail == null || sapaDetail.equals("")) {
            return null;
        }
        // Anything shorter than 8 characters is rejected before parsing.
        if (sapaDetail.length() < 8) {
            return null;
        }
        GroupList groupList;
        try {
            GroupList groupList2 = new GroupList();
            // The format is colon-separated: a hex count, a decimal entry count, then one part per
            // entry. "0000000A:2:a:b" gives count 10 and two entries.
            String[] parts = sapaDetail.split(":");
            groupList2.count = Integer.parseInt(parts[0], 16);
            if (parts.length == 1) {
                return groupList2;
            }
            groupList2.count2 = Integer.parseInt(parts[1]);
            if (groupList2.count2 == 0) {
                return groupList2;
            }
            groupList2.entries = new GroupInfo[groupList2.count2];
            // More parts than count2 overflow the array; the exception is caught below and null is
            // returned. Fewer parts leave the trailing entries null.
            for (int i = 2; i < parts.length; i++) {
                groupList2.entries[i - 2] = parseTrafficLink(parts[i]);
            }
            groupList = groupList2;
        } catch (Exception e) {
            AppLog.debug("SapaDetailInfo", "元情報取得失敗：" + e);
            groupList = null;
        }
        return groupList;
    }

    private void stopRouteTimer() {
        busy = false;
        if (recvFailedResetTimer != null) {
            recvFailedResetTimer.cancel();
            recvFailedResetTimer = null;
        }
    }

    private boolean updateTrafficDownload() {
        if (routeInfo == null) {
            return false;
        }
        // Any running download is stopped before a new one starts; the flag then holds whether the
        // new start succeeded.
        if (isTrfDownloadAllowed) {
            stopTrafficDownload();
        }
        isTrfDownloadAllowed = requestTrfDownload(buildTrafficConfig(routeInfo));
        return isTrfDownloadAllowed;
    }

    private void resetTransitPoints() {
        // routePoints must already be non-null here.
        routePoints.clear();
        currentTransitPoint = new RoutePoint();
    }

    private TravelDistanceInfo buildTravelDistance(PAGuidanceInfo.PAGID_TRAVEL_DISTANCE travelDistance) {
        if (travelDistance == null) {
            return null;
        }
        TravelDistanceInfo distanceInfo = new TravelDistanceInfo();
        distanceInfo.count = travelDistance.passNum;
        distanceInfo.destinationDistance = travelDistance.destinationDistance;
        // The array is assigned, not copied, so it is the same array held by the engine's
        // structure.
        distanceInfo.passDistances = travelDistance.passDistance;
        return distanceInfo;
    }

    private void startRouteTimer() {
        if (recvFailedResetTimer != null) {
            recvFailedResetTimer.cancel();
            recvFailedResetTimer = null;
        }
        try {
            // This is always true here, since any previous timer was just cancelled.
            if (recvFailedResetTimer == null) {
                TimerTask resetTask = new TimerTask() {
                    @Override
                    public void run() {
                        YNNaviWrapper.this.stopRouteTimer();
                    }
                };
                (recvFailedResetTimer = new Timer(true)).scheduleAtFixedRate(resetTask, 10000L, 10000L);
            }
        } catch (Exception e) {
            AppLog.debug("error", "リルートタイマ起動失敗。");
        }
    }

    private boolean requestTrfDownload(PARteTrfConfig config) {
        PARouteCalcConnection connection = this.routeCalcConnection;
        if (connection != null && config != null) {
            return connection.startTrfDownload(config);
        }
        return false;
    }

    private RouteSummary buildRouteSummary(PARouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        RouteSummary summary = new RouteSummary();
        summary.hasToll = hasSpecialPoint(routeInfo);
        // The summary fields do not follow their source names: distance holds tollEtc, time
        // tollFull, endY totalDistance and endX totalTime.
        summary.distance = routeInfo.tollEtc;
        summary.time = routeInfo.tollFull;
        summary.endY = routeInfo.totalDistance;
        summary.endX = routeInfo.totalTime;
        summary.startIndex = routeInfo.getCarbonDioxide();
        summary.endIndex = routeInfo.getFuelConsumption();
        summary.name = routeInfo.tollEntryName;
        summary.code = routeInfo.tollExitName;
        summary.matchStates = parseRouteSegments(routeInfo.routeData);
        summary.links = buildRoutePoints(routeInfo);
        summary.adfLinkList = buildTunnelInfoList(routeInfo);
        // Sections stay null when the route carries no jam data.
        if (routeInfo.routeJam != null) {
            summary.sections = parseRouteJam(routeInfo.routeJam);
        }
        return summary;
    }

    private TravelTimeInfo buildTravelTime(PAGuidanceInfo.PAGID_TRAVEL_TIME travelTime) {
        if (travelTime == null) {
            return null;
        }
        TravelTimeInfo timeInfo = new TravelTimeInfo();
        timeInfo.count = travelTime.passNum;
        timeInfo.destinationTime = travelTime.destinationTime;
        timeInfo.passTimes = travelTime.passTime;
        return timeInfo;
    }

    private void resetRouteRequest() {
        if (pendingRoutePoints != null) {
            // Pending points replace the current ones once and are then discarded. The clone is
            // shallow, so the RoutePoint objects are shared.
            routePoints = (ArrayList) pendingRoutePoints.clone();
            AppLog.debug("REROUTE_OPTIMUM", "resetTransitPoint" + routePoints);
            pendingRoutePoints = null;
        }
        PAGID_RTECALC_REQUEST routeRequest = new PAGID_RTECALC_REQUEST();
        fillRouteRequest(routeRequest);
        // The request is filled even when there is no connection to send it to.
        if (routeCalcConnection == null) {
            return;
        }
        routeCalcConnection.setRouteRequest(routeRequest);
    }

    private StateFlags buildNowPosInfo(PAGuidanceInfo guidanceInfo) {
        if (guidanceInfo == null || guidanceInfo.nowPosExtInfo == null) {
            return null;
        }
        StateFlags nowPosInfo = new StateFlags();
        PAGID_NOWEXTINFO nowPosExt = guidanceInfo.nowPosExtInfo;
        // Any nonzero zone status counts as active; index carries the speed limit.
        boolean active = nowPosExt.zone30Status != 0;
        nowPosInfo.active = active;
        nowPosInfo.index = nowPosExt.limitSpeed;
        return nowPosInfo;
    }

    private boolean updateProbeLocation(MATCHING_INFO matchingInfo, PAGuidanceInfo guidanceInfo) {
        if (matchingInfo == null || probeLocation == null) {
            return false;
        }
        // No update is made without a GPS status; false tells the caller the probe location was
        // not refreshed.
        if (matchingInfo.gps_sts == 0) {
            return false;
        }
        probeLocation.latitude = matchingInfo.latitude;
        probeLocation.longitude = matchingInfo.longitude;
        probeLocation.course = matchingInfo.course;
        probeLocation.timestamp = (long) matchingInfo.original_timestamp;
        // This converts m/s to km/h, truncating: 10 m/s gives 36.
        probeLocation.speed = (int) ((matchingInfo.speed * 3600.0d) / 1000.0d);
        probeLocation.accuracy = matchingInfo.haccuracy;
        probeLocation.mapmatch_status = toFlag(matchingInfo.match_sts);
        probeLocation.link_kind = normalizeIndex(matchingInfo.link_kind);
        probeLocation.road_kind = validateCode(matchingInfo.road_kind);
        probeLocation.gps_latitude = matchingInfo.gps_latitude;
        probeLocation.gps_longitude = matchingInfo.gps_longitude;
        probeLocation.gps_course = matchingInfo.gps_course;
        // A GPS speed of -1 marks it unknown and is reported as 255.
        if (matchingInfo.gps_speed == -1.0d) {
            probeLocation.gps_speed = 255;
        } else {
            probeLocation.gps_speed = (int) ((matchingInfo.gps_speed * 3600.0d) / 1000.0d);
        }
        if (guidanceInfo != null) {
            probeLocation.mesh_code = guidanceInfo.nowMeshCode;
            probeLocation.ADFStartNode = guidanceInfo.startNode;
            probeLocation.ADFEndNode = guidanceInfo.endNode;
            probeLocation.map_version = guidanceInfo.getADFDataVersion();
        } else {
            probeLocation.mesh_code = -1;
            probeLocation.ADFStartNode = -1;
            probeLocation.ADFEndNode = -1;
            probeLocation.map_version = null;
        }
        return true;
    }
}
