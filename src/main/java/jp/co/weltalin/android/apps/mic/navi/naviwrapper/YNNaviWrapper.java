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
import jp.co.garmeno.pagidctrl.struct.PAGID_NOWEXTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;
import android.graphics.Bitmap;
import java.nio.ByteBuffer;
import app.navi.guide.StringBundle;
import logging.AppLog;
import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import java.nio.Buffer;
import java.nio.ByteOrder;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import jp.co.garmeno.pagidctrl.PARteTrfConfig;
import android.content.SharedPreferences;
import android.util.Base64;
import java.util.UUID;
import jp.co.garmeno.patrfsrvr.struct.PATRF_REQUEST;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;
import java.util.concurrent.Future;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import jp.co.garmeno.pagidctrl.struct.PAGID_SPEEDINFO;
import sound.SoundEngineListener;
import android.os.Handler;
import android.os.Message;
import android.graphics.BitmapFactory;
import app.navi.guide.VoiceResourceInstaller;
import jp.co.garmeno.pagidctrl.PARouteRecvInfo;
import java.util.Date;
import jp.co.garmeno.pagidctrl.struct.PAGID_SIM_LOCATION;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener,
        PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener,
        ProgressListener,
        SoundEngineListener {
    /**
     * Period in milliseconds between simulation steps: startSimulation schedules the ScheduledTask
     * at this fixed rate after a one-second first delay, so at 500 the simulated car moves
     * simulationMoveLength twice a second.
     */
    private static int updateIntervalMs = 500;

    /**
     * Shared event given to the listener by onComplete and onProgress when an id has no entry in
     * eventMap; onProgress only flags events it found in the map, so this shared instance is not
     * marked notified there.
     */
    private static final NaviEvent UNKNOWN_EVENT = new NaviEvent(YNNaviWrapperEventType.Unknown);

    /**
     * Told when the wrapper is ready: initialize calls onReady when a callback was set beforehand,
     * and setInitCallback calls it at once when initialization has already finished.
     */
    public interface InitCallback {
        void onReady();
    }

    /**
     * Singleton set by getInstance only after initialize succeeds and cleared by destroy, so a
     * later getInstance builds and initializes a fresh wrapper.
     */
    private static YNNaviWrapper instance = null;

    private Context context = null;

    /**
     * One parsed attribute of a service-area entry: parseTrafficCode reads code from the first
     * three characters as hex and name from the rest; -1 and "" mean unset.
     */
    public static class ErrorInfo {
        public int code = -1;

        public String name = "";
        public int id;
        public String message;

        public ErrorInfo() {
            id = -1;
            message = "";
            code = -1;
            name = "";
        }
    }

    /**
     * Registered by registerEventReceiver for the "LocMapVerUpdate" action; each broadcast deletes
     * the map and guidance caches on a new thread, and an exception is passed to the listener's
     * onError before it is rethrown.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                deleteMapCacheAsync();
            } catch (Exception e) {
                YNNaviWrapper.this.reportError(e);
                throw e;
            }
        }
    }

    /**
     * Listener for every outward notification; initialize refuses a null listener, so after a
     * successful start most paths call it without a null check.
     */
    private NaviListener callback = null;

    private PAMapMatching mapMatching = null;

    private PAGuidanceEngine guidanceEngine = null;

    private PARouteCalcConnection routeCalcConnection = null;

    /**
     * Voice engine created by initVoiceEngine; it becomes null when its initialisation throws,
     * when onError reports a failed start, and in destroy, so phrase playback goes through
     * getSoundEngineType, which reports NONE until the engine is ready.
     */
    private VoiceGuide soundEngine = null;

    private PAProbeConnection probeConnection = null;

    private PATrafficConnection trafficConnection = null;

    private InitCallback listener;

    /**
     * Set at the end of initialize and cleared by destroy; the URL setters, initProbe and
     * initTraffic do nothing but return false before it is set.
     */
    private boolean initialized = false;

    /**
     * Which guidance runs: RouteGuide after startRouteGuidance succeeds, RoadGuide_ON after
     * startRoadGuide, RoadGuide_OFF when the engine is stopped. guidanceUpdate uses it to choose
     * between updateGuidance and guideInfoUpdated, and most route-only methods return early unless
     * it is RouteGuide.
     */
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;

    /**
     * Remembers that road guidance was running when route guidance was asked for, so the failure
     * paths of startRouteGuidance start road guidance again.
     */
    private boolean naviStarted = false;

    /**
     * Road side of the start point of the last search (checkRouteSide turns given values into 1 or
     * 2; resetGuideFlags sets 0). fillRouteRequest writes it into reroute requests, applyTollState
     * reads 1 as toll road and 2 as ordinary road, and a non-zero value lets a failed search on an
     * unmatched position be retried.
     */
    private int attitude = 0;

    /**
     * Road kind of the current position: 1 on a toll road and 2 otherwise, from toTurnDirection on
     * map-matching updates or from hwyFlag during route guidance. It goes out as the road kind of
     * the search start and as the toll value of simulated locations.
     */
    private int currentIndex = 0;

    /**
     * Road-side value saved before a retried search; when the retried route arrives it is applied
     * through applyTollStateInverted and reset to 0.
     */
    private int pendingCount = 0;

    /**
     * Pass points left at the previous route-guidance update; updateGuidance sees a passed via
     * point when the engine's passNum falls below this count.
     */
    private int passCount = 0;

    /**
     * Gate for direction callbacks: notifyGuidanceChanges calls setDistanceEvent and
     * notifyDirection only when it matches the next point's direction.
     */
    private DirectionFilter turnFilter = new DirectionFilter(-1);

    /**
     * Copy of the latest map-matching report, taken by info.copy; simulation overwrites match_sts
     * and speed, and updateTunnelState overwrites tunnel from the guidance engine's tunnel state.
     */
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();

    /**
     * matchingInfo as it stood at the previous tunnel check; checkTunnelExit compares the two
     * tunnel values and then copies the current report here.
     */
    private final MATCHING_INFO lastMatch = new MATCHING_INFO();

    /**
     * Position used for searches and announcements; 999999.0 in latitude or longitude means
     * unknown. Map matching writes it outside simulation, and during route guidance the
     * route-matched location from the guidance engine replaces it.
     */
    private final GuideRange currentLocation = new GuideRange();

    /**
     * Reference position for off-route checks: startRouteCalc and requestRoute store the search
     * start here, and updateGuidance stores each route-matched position outside simulation.
     * guidanceChangeState measures how far the car has drifted from it.
     */
    private GuideRange lastLocation = null;

    /**
     * Off-route distance in metres that triggers a reroute in guidanceChangeState: 50 when route
     * guidance starts or stops, 30 once the car has come back onto the route.
     */
    private double defaultSpeed = 50.0d;

    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;

    /**
     * True while the last search returned no usable route; the timer from startRouteTimer clears
     * it after ten seconds, and while it is set checkRegulations announces nothing.
     */
    private boolean busy = false;

    /**
     * Daemon timer that clears busy; its task calls stopRouteTimer, which cancels the timer, so
     * the ten-second period runs once.
     */
    private Timer recvFailedResetTimer = null;

    private boolean gpsLoggingActive = false;

    private boolean guidanceActive = false;

    /**
     * True while a search started through the public startRouteCalc is pending, as opposed to a
     * reroute; didRecvRouteData then reports Calc_New or Calc_Navi_New, and checkRegulations stays
     * silent. It is cleared when guidance starts or the search fails.
     */
    private boolean offRouteFlag = false;

    /**
     * Clone of the request of the pending search; startRouteGuidance needs it, applies its options
     * through applyRouteData and then clears it.
     */
    private RouteRequest normalizeRoadType = null;

    /**
     * Normalized condition name last written into conditionStr[0] by setRouteCondition;
     * didRecvRouteData fetches the route of a fresh search under this name.
     */
    private String conditionText = "";

    /**
     * Set by requestRoute(RouteRequest) so the result is reported as Calc_Navi_New rather than
     * Calc_New; cleared when the result is reported or the search fails.
     */
    private boolean flagD = false;

    /**
     * Engine kind chosen by setSoundEngineType; getSoundEngineType reports SYNTHESIS only while
     * this says so and the engine is ready.
     */
    private YN_SOUND_ENGINE_TYPE soundEngineType = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;

    /**
     * Gates the lane announcements queued by notifyLane.
     */
    private boolean enableStopAlert = true;

    private boolean flagG = true;

    private boolean enableLaneAlert = true;

    /**
     * Gates restriction announcements in handleRegGuide; when false a regulation between 100 m and
     * 5 km is neither announced nor recorded.
     */
    private boolean enableZoneAlert = true;

    /**
     * Gates jam announcements in notifyJam.
     */
    private boolean guidanceEnabled = true;

    /**
     * Set by setSpeedAlertEnabled; checkTunnelExit returns at once when it is false.
     */
    private boolean enableSpeedAlert = true;

    /**
     * Required for the zone-30 entry announcement in updateZone30Status.
     */
    private boolean isOnRoute = false;

    /**
     * Required for the zone-30 exit announcement in updateZone30Status.
     */
    private boolean isRecording = false;

    /**
     * Required for the stop-point phrase in updateStopPoint; the stop is still recorded without
     * it.
     */
    private boolean isRegistered = false;

    private boolean gpsEnabled = false;

    private boolean flagP = false;

    private boolean flagQ = false;

    /**
     * Route under guidance, replaced by startRouteGuidance and by each reroute result;
     * findNextPhrase and isRerouteSafe read its points, and stopRouteGuide clears it.
     */
    private PARouteInfo routeInfo = null;

    /**
     * Route fetched after a route traffic download (getRouteInfo(8)); collectRegInfos and
     * collectJamInfos read its regulation and jam tables for the entries after the next one.
     */
    private PARouteInfo prevRouteInfo = null;

    /**
     * Summary of routeInfo from buildRouteSummary; its links list drives buildHwyRoute,
     * findNextRouteCandidate and buildTunnelPhrases.
     */
    private RouteSummary routeData = null;

    /**
     * Main guidance info of the latest route-guidance update; reroute checks and
     * isRerouteCandidate compare against it.
     */
    private PAGuidanceInfo guidanceInfo = null;

    /**
     * Upcoming highway facilities and exits kept between updates by buildHwyRoute, in route order;
     * null means the list is rebuilt on the next update.
     */
    private List<GuidanceRoadInfo> guidePoints = null;

    /**
     * Last highway point already passed, with distance and time set to -1; kept beside
     * guidePoints.
     */
    private GuidanceRoadInfo currentEvent = null;

    /**
     * Result of findNextRouteCandidate, reused while the next guide point has not changed.
     */
    private GuidanceRoadInfo cachedCandidate = null;

    private boolean firstRun = true;

    /**
     * Keeps the near-goal phrase to one per route; resetGuideFlags clears it.
     */
    private boolean aroundGoalNotified = false;

    /**
     * True while the car is inside the near-via window; notifyAroundViaPoint clears it outside the
     * window so the next via point is announced too.
     */
    private boolean aroundViaNotified = false;

    /**
     * Index of the guide point whose update has finished; updateGuidance sets it last, and
     * playNextPhrase treats an equal index as already announced.
     */
    private int lastPointIndex = -1;

    /**
     * Guide point for which updatePhrase last chose a phrase; -1 forces a new choice.
     */
    private int lastPhraseIndex = -1;

    /**
     * Phrase chosen by updatePhrase for the next guide point; the lane and junction notify methods
     * play it.
     */
    private YNTYPE_PHRASE lastPhrase = null;

    /**
     * Last jam handled by notifyJam; isJamChanged compares its end points with the next jam.
     */
    private JamGuideInfo jamInfo = null;

    /**
     * Last regulation handled by handleRegGuide; isRegionChanged compares the next regulation with
     * it.
     */
    private GuideRegInfo firstTrigger = null;

    /**
     * Last regulation announced or passed over by checkRegulations; isRegionDifferent compares
     * each candidate with it.
     */
    private GuideRegInfo lastRegulation = null;

    private List<JamGuideInfo> pendingAlerts = null;

    private List<GuideRegInfo> pendingSegments = null;

    /**
     * Stop point last handled by updateStopPoint or isRerouteCandidate, so the same stop is not
     * announced twice.
     */
    private RoadLinkInfo guidePoints2 = null;

    /**
     * Stop section seen by notifyStop on the previous update.
     */
    private RoadLinkInfo prevSection = null;

    private boolean sectionChanged = false;

    private boolean sectionNotified = false;

    /**
     * Railway crossing last handled by updateRailwayLink, so the same crossing is not handled
     * twice.
     */
    private RoadLinkInfo guidanceEventHandler = null;

    /**
     * Speed limit of the current link; -1 means none yet. updateLinkSpeedLimit announces changes
     * of it.
     */
    private int linkSpeedLimit = -1;

    /**
     * Link kind stored with linkSpeedLimit; isOnHighway requires both it and the current link kind
     * to be 1 or 2.
     */
    private int linkKind = -1;

    private final int maxRetries = 3;

    private final int locationIntervalSec = 300;

    /**
     * Probe record reused by every sendProbeLocation; created by initProbe.
     */
    private PAPROBE_LOCATION_INFO probeLocation = null;

    /**
     * True while the probe connection has been started by startProbe; probe locations are sent
     * only then.
     */
    private boolean hasGuidance = false;

    /**
     * Probe user id from getProbeUserId, cached until the wrapper is found uninitialized.
     */
    private String cachedLabel = null;

    /**
     * gps_enabled value last reported through onPositionChanged; -1 before the first report.
     */
    private int gpsStatus = -1;

    /**
     * Traffic request interval: buildTrafficConfig and buildTrafficRequest send it as intervalSec,
     * and traffic stays off unless it is above 0. startRouteGuidance sets it from
     * RouteOptions.distanceMeters.
     */
    private int alertDistance = 300;

    private final int routeTimeoutSec = 1800;

    /**
     * True between a successful startTrafficEngine and stopTrafficEngine.
     */
    private boolean isTrafficStarted = false;

    /**
     * True while the route traffic download started by updateTrafficDownload runs.
     */
    private boolean isTrfDownloadAllowed = false;

    /**
     * Set when an off-route reroute is requested; the result is then reported as Calc_Reroute and
     * the flag is cleared.
     */
    private boolean highwayPreferred = false;

    /**
     * When set, reroute requests use trfReg 0, trfSource 2 and routing_type 8, and the result is
     * reported as Calc_Reroute_Reg; clearTransitState clears it.
     */
    private boolean hasNavigated = false;

    /**
     * Traffic mode of route guidance: 1 uses the traffic connection, 2 the route traffic download,
     * 0 neither.
     */
    private int alertType = 0;

    /**
     * Minimum distance to the next pass point or the destination before checkOptimumReroute
     * compares travel times; nearer than this the new route is refused.
     */
    private int deltaValue = 2000;

    /**
     * Travel time the new route must save before checkOptimumReroute goes on to the distance
     * comparison in isRerouteSafe.
     */
    private int rerouteTimeThreshold = 600;

    /**
     * When set, an accepted optimum reroute is announced with PHRASE_OPTIMUM_REROUTE.
     */
    private boolean optimumRequested = false;

    private String originName = "";

    private String adfDataVersion = "";

    /**
     * Zone-30 state; only OUT to IN and IN to OUT changes are announced, so leaving the starting
     * NONE state is silent.
     */
    private YNZone30Status zone30Status = YNZone30Status.Zone30_NONE;

    /**
     * Records which URL setters succeeded; areUrlsSet asks it whether all of them are set.
     */
    private GuidancePoint phraseSet = new GuidancePoint();

    /**
     * Route search URL and parameter stored by setRouteRequestUrl; buildRouteRequest appends a
     * routing_type to the parameter.
     */
    private RequestUrlPair positionFix = new RequestUrlPair();

    /**
     * useSmartIC of reroute requests, 1 when the stored request was marked closed.
     */
    private int hwyFlag = 0;

    /**
     * jamEnable of reroute requests, 0 or 3 after checkLaneKind.
     */
    private int countValue = 0;

    /**
     * regEnable of reroute requests, 0 or 3 after checkSignKind.
     */
    private int guidanceDistance = 0;

    /**
     * trfSource of reroute requests, 0, 2 or 3 after checkRoadClass.
     */
    private int lastPhraseId = 0;

    /**
     * Search option from requestRecalc or RouteOptions.priority; while above 0, search URLs get
     * routing_type=7 and reroute requests send it as intervalSec.
     */
    private int alertCount = 0;

    /**
     * Pass points still ahead, in route order; updateGuidance removes them from the front as they
     * are passed, and every reroute request sends what remains.
     */
    private ArrayList<RoutePoint> routePoints = null;

    /**
     * Copy of routePoints taken by copyRoutePoints when a simulation is set up; resetRouteRequest
     * restores it.
     */
    private ArrayList<RoutePoint> pendingRoutePoints = null;

    /**
     * Destination of the active route, used as the goal of every reroute request.
     */
    private RoutePoint currentTransitPoint = null;

    /**
     * Copied from the request's avoidToll when guidance starts; buildRouteData returns it.
     */
    private boolean autoReroute = true;

    /**
     * 1 asks for the six-condition multi-route search; didRecvRouteData reads it to choose how to
     * collect results, and guidance start and reroutes set it back to 0.
     */
    private int multiRoute = 1;

    /**
     * trfReg of reroute requests, 0 or 1 after checkOnOff.
     */
    private int lastCrossType = 1;

    /**
     * Vehicle type mask of reroute requests; sanitizeRouteOption replaces masks outside
     * isKnownMask with this default.
     */
    private int carType = 8389631;

    /**
     * Range of the start point in requests, taken from the start point's distance.
     */
    private double bearing = 0.0d;

    /**
     * Condition names of a multi-route search, filled by clearConditions; didRecvRouteData fetches
     * one route per name, in this order.
     */
    private final String[] defaultConditions = new String[]{"", "", "", "", "", ""};

    /**
     * Condition name of the route chosen for guidance; reroute requests and reroute results use
     * it.
     */
    private String conditionText2 = "";

    /**
     * From RouteOptions.isTunnel; when set, getRestControlInfo and getTrafficInfoForType drop the
     * special codes, and updateGuidance runs checkRegulations.
     */
    private boolean alertMuted = true;

    private boolean flagC1 = true;

    private boolean flagD1 = false;

    private int errorCount = 20000;

    /**
     * Guidance level of the last request, 0, 1 or 2; buildTrafficConfig asks for source 3 when it
     * is 1 and source 6 otherwise.
     */
    private int countF1 = 2;

    private RouteRequest cachedRouteRequest = null;

    private PAGID_RTECALC_REQUEST routeRequest = null;

    private int countJ1 = 0;

    /**
     * Route summaries of the last result; null when none could be built.
     */
    private List<RouteSummary> laneGuides = new ArrayList<>();

    private EventReceiver activeReceiver = null;

    private IntentFilter intentFilter = null;

    /**
     * Maps a phrase id returned by the voice engine to the event it announces; onComplete removes
     * the entry, and cleanupResources clears the whole map.
     */
    private final HashMap<Long, NaviEvent> eventMap = new HashMap<>();

    private boolean buildRouteRequest = false;

    private PAMapMatching.MAP_MATCH_DEBUG_LOG debugLog = PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF;

    /**
     * When set, map-matching reports and search requests are appended to this file as
     * comma-separated lines.
     */
    private File logFile = null;

    private File cacheFile = null;

    /**
     * True while simulated positions drive guidance; startSimulation sets it and cancelRouteCalc
     * clears it.
     */
    private boolean simulating = false;

    /**
     * Step length handed to the guidance engine's simulation.
     */
    private int simulationMoveLength = 14;

    /**
     * Handle of the running simulation; cancelRouteCalc cancels it.
     */
    private ScheduledFuture<?> simulationTask = null;

    private ScheduledExecutorService scheduler = null;

    private ScheduledTask pollTask = null;

    private GuideRange bestRange = null;

    private int trafficRetryCount = 0;

    private GuideRange candidateRange = null;

    /**
     * Time in milliseconds at which the car was first seen at least 5 m off the route; 0 while on
     * the route.
     */
    private long lastTimestamp = 0;

    private boolean mapMatched = false;

    /**
     * Private so that instances come only from getInstance.
     */
    private YNNaviWrapper() {
    }

    private enum YNZone30Status {
        Zone30_NONE,
        Zone30_IN,
        Zone30_OUT
    }

    /**
     * Jam ahead of the car as built by buildJamInfo: flags carries the jam length and nodeId the
     * road type; 999999.0 marks a missing coordinate. clone is a shallow field copy.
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

    /**
     * Regulation ahead as filled by copyRegInfo: flags is the regulated length, the min/max pairs
     * hold start and end latitude and longitude, entryIndex and exitIndex the regulation code and
     * detail, order the source, count the time kind and rank the road type.
     */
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
         * Start time of the regulation as month, day, hour and minute in low, day, hour and maskB;
         * clone shares these objects with the original.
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
        public int regType;
        public int length;
        public double minLongitude;
        public double maxLongitude;
        public int additionalCode;
        public int classCode;
        public BitRange startMesh;
        public BitRange endMesh;
        public int linkCount;
        public int id;

        public GuideRegInfo() {
            regType = 0;
            length = 0;
            minLatitude = 999999.0;
            minLongitude = 999999.0;
            maxLatitude = 999999.0;
            maxLongitude = 999999.0;
            entryIndex = -1;
            exitIndex = -1;
            causeCode = -1;
            additionalCode = -1;
            classCode = -1;
            startMesh = null;
            endMesh = null;
            linkCount = 0;
            id = -1;
            distance = 0;
            flags = 0;
            minLatitude2 = 999999.0;
            maxLatitude2 = 999999.0;
            causeDetailCode = -1;
            order = -1;
            startNode = null;
            endNode = null;
            count = 0;
            rank = -1;
        }
    }

    public static class Coordinate implements java.io.Serializable {
        public double latitude = 999999.0d;

        public double longitude = 999999.0d;
    }

    public static class RequestUrlPair {
        public String url = "";

        public String param = "";
    }

    /**
     * Search request as the caller fills it; fillGoalRequest turns its option fields into engine
     * values, e.g. closed into useSmartIC, mode into trfReg and calcType into useMultipleRoute,
     * replacing values out of range with defaults. code becomes ext_reg and areaCode the
     * routing_type of the search URL.
     */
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

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    /**
     * Point of a search: attitude is the road side (1 or 2 after checkRouteSide), flags the
     * direction mask (16 or 32 after checkDirectionMask) and distance the search range.
     */
    public static class RoutePoint {
        public double latitude = 999999.0d;

        public double longitude = 999999.0d;

        public int attitude = 0;

        public int flags = 0;

        public double distance = 0.0d;
		public int flagType = 0;
		public int pointIndex = 0;
    }

    /**
     * Route summary from buildRouteSummary: distance and time hold the ETC and full toll, endY and
     * endX the total distance and time, startIndex and endIndex the CO2 and fuel values, name and
     * code the toll entry and exit. links and roadPoints share one list of guide points, and code2
     * is the condition name.
     */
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
		public int totalDistance 					= 0;
		public int totalTime 						= 0;
		public int tollFee 							= 0;
		public int hwyDistance 						= 0;
		public int goalIndex 						= -1;
		public String routeId 						= "";
		public boolean isHwyRoute 					= false;
		public String summaryText 					= "";
		public List<GuidanceRoadInfo> roadPoints 	= null;
		public String conditionText 				= "";
		public List<RouteJam> routeJams 			= null;
        public List<TunnelSection> tunnelSections;

        public RouteSummary() {
            distance = 0;
            time = 0;
            startIndex = -1;
            endIndex = -1;
            name = "";
            hasToll = false;
            code = "";
            matchStates = null;

            links = null;
            code2 = "";
            sections = null;
            tunnelSections = null;
            endX = 0;
            endY = 0;
            adfLinkList = null;
            this.duration = 0;
            this.toll = 0;
            this.fuelCost = 0;
            this.routeName = "";
            this.summaryText = "";
        }
        public int duration;
        public int toll;
        public int fuelCost;
        public String routeName;
        public List<GuidanceRoadInfo> roadInfos;
        public List<RouteJam> jams;
    }

    /**
     * Map-matching state reported to the listener; OnRoute and OffRoute apply only during route
     * guidance.
     */
    public enum YNMatchingStatus {
        OffRoad,
        OnRoad,
        OffRoute,
        OnRoute
    }

    /**
     * Decides whether the current position is good enough to announce regulations: in simulation
     * always; otherwise it needs both coordinates, a horizontal accuracy of at most 100 (so 120 or
     * -1 fails) and a known direction or speed.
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
        double accuracy = this.matchingInfo.haccuracy;
        if (!(accuracy <= 100.0d) || accuracy == -1.0d) {
            return false;
        }
        if (this.currentLocation.direction == -1.0d && this.matchingInfo.speed == -1.0d) {
            return false;
        }
        return true;
    }

    /**
     * Phrase for the distance announcement of a guide point: codes 8, 9, 26 and 101 get none, 10,
     * 11 and 23 fixed phrases, and any other code the intersection phrase, the highway one when
     * isGuidePointType accepts it with preferHighway (so code 100 gets it only when preferHighway
     * is true).
     */
    private YNTYPE_PHRASE phraseForTurnCode(int code, boolean preferHighway) {
        int cleanCode = clearExtendedFlag(code);
        YNTYPE_PHRASE phrase = null;
        switch (cleanCode) {
            case 8:
            case 9:
            case 26:
            case 101:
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
            return isGuidePointType(cleanCode, preferHighway) ? YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY : YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION;
        }
        return phrase;
    }

    // Joins one field of the leading valid points: 0 latitude, 1 longitude, 2 attitude, 3 range.
    private static String joinPointField(ArrayList<PAGID_RTECALC_POINT> points, int field) {
        if (points == null) {
            return " ";
        }
        int count = 0;
        // Counts the leading points only: the first null point or zero coordinate ends the count,
        // so for (35.1, 139.2), (0, 0), (35.3, 139.4) only the first is joined.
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

    /**
     * Sends a search URL to the connection; buildRouteRequest returns null while no URL is stored,
     * which gives false here with nothing changed.
     */
    private boolean applyRouteRequestUrl(RequestUrlPair request) {
        if (request == null || !this.initialized || this.routeCalcConnection == null || request.url == null || request.url.equals("")) {
            return false;
        }
        return this.routeCalcConnection.setRouteRequestUrl(request.url, request.param);
    }

    /**
     * Builds the phrase for turns inside a tunnel: with no turning guide the straight phrase; with
     * a single guide that guide is copied into output; with several, their shared destination
     * words are merged, the direction becomes unknown and the road type comes from the last
     * turning guide.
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
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT;
        }
        if (total == 1) {
            lastGuide.copyTo(output);
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION;
        } else if (!mergeCommonNames(guides, output)) {
            return null;
        } else {
            output.direction = YNTYPE_DIRECTION.DIRECTION_UNKNOWN;
            output.roadType = lastGuide.roadType;
            return YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION;
        }
    }

    /**
     * Converts a route guide point into voice guidance data, turning null names into "" and, when
     * asked, adding destination names cleaned by buildRoadNames.
     */
    private RouteGuidance toRouteGuidance(GuidanceRoadInfo info, boolean includeDestination) {
        if (info == null) {
            return null;
        }
        RouteGuidance guide = new RouteGuidance();
        guide.direction = directionFromIndex(info.direction);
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
            RouteGuidance dest = buildRoadNames(info.destinationName, info.destinationKana);
            if (dest != null) {
                guide.destination = dest.destination;
                guide.destinationKana = dest.destinationKana;
            }
        }
        return guide;
    }

    /**
     * Builds a reroute request from the current state: the start is the current position with the
     * stored road side and range, and its direction is sent only while the position is matched
     * (match_sts 0), otherwise -1.
     */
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
        if (this.matchingInfo.match_sts == 0) {
            req.direction = this.currentLocation.direction;
        } else {
            req.direction = -1.0d;
        }
        // The two assignments below run before this call, which then sets jamEnable and
        // regEnable from the stored settings.
        req.jamEnable = 0;
        req.regEnable = 0;
        fillRouteRequest2(req);
        // ext_reg of the request already held by the connection is carried over, so a reroute
        // keeps the value of the original search.
        PAGID_RTECALC_REQUEST latest = new PAGID_RTECALC_REQUEST();
        this.routeCalcConnection.getRouteRequest(latest);
        if (!TextUtils.isEmpty(latest.ext_reg)) {
            req.ext_reg = latest.ext_reg;
        }
    }

    /**
     * Handles the next railway crossing: null forgets the last one, a crossing without a start
     * distance (-1) is ignored, and one already handled is skipped.
     */
    private void updateRailwayLink(RoadLinkInfo link) {
        if (link == null) {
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
            if (!shouldProcess) {
                return;
            }
            // On a start recorded with road side 1 the crossing is neither announced nor recorded.
            if (this.attitude == 1) {
                return;
            }
            // Within 200 m the crossing is recorded, and its phrase is queued only while flagQ is
            // set.
            if (link.endId <= 200) {
                if (flagQ) {
                    this.eventMap.put(Long.valueOf(getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_RAILWAY)), new NaviEvent(YNNaviWrapperEventType.Railway));
                }
                this.guidanceEventHandler = (RoadLinkInfo) link.clone();
            }
        }
    }

    /**
     * Zone-30 point ahead, or null when its coordinates are unset (999999.0).
     */
    private GeoPoint buildZone30Info(PAGID_POINTINFO info) {
        if (info == null) {
            return null;
        }
        if (info.latitude == 999999.0d || info.longitude == 999999.0d) {
            return null;
        }
        GeoPoint point = new GeoPoint();
        point.distance = info.distance;
        point.latitude = info.latitude;
        point.longitude = info.longitude;
        return point;
    }

    /**
     * Link identity for the listener; the mesh number goes through convertToHex.
     */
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

    /**
     * Fills start, pass points and goal of a new search; returns false when the request or its
     * destination is missing.
     */
    private boolean fillStartRequest(RouteRequest req, PAGID_RTECALC_REQUEST out) {
        if (out == null || req == null) {
            return false;
        }
        if (out.startPoint == null) {
            out.startPoint = new PAGID_RTECALC_POINT();
        }
        // Three start cases: no start point means the current position (refreshed from map
        // matching when unknown) with no direction; a start with unset coordinates means the
        // current position and its direction but the given road side; otherwise the given point as
        // it is.
        if (req.start == null) {
            if (this.currentLocation.latitude == 999999.0d || this.currentLocation.longitude == 999999.0d) {
                if (this.mapMatching != null) {
                    MATCHING_INFO info = this.mapMatching.getMapMatchingInfo();
                    if (info != null) {
                        this.currentLocation.latitude = info.latitude;
                        this.currentLocation.longitude = info.longitude;
                        this.currentLocation.direction = validateBearing(info.course);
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
            out.direction = this.currentLocation.direction;
            out.startPoint.attitude = checkRouteSide(req.start.attitude);
            out.startPoint.range = this.bearing;
        } else {
            out.startPoint.latitude = req.start.latitude;
            out.startPoint.longitude = req.start.longitude;
            out.startPoint.attitude = checkRouteSide(req.start.attitude);
            out.startPoint.range = req.start.distance;
            out.direction = -1.0d;
        }
        fillPassPoints(req, out);
        if (!TextUtils.isEmpty(req.code)) {
            out.ext_reg = req.code;
        }
        return fillGoalRequest(req, out);
    }

    /**
     * Records or announces the next regulation: nearer than 100 m or from a source the current
     * traffic mode does not announce, it is recorded silently; beyond 5 km, or with zone alerts
     * off, it is left unrecorded and so is seen as changed again; in between its restriction
     * phrase is queued.
     */
    private boolean handleRegGuide(PAGID_GUIDEINFO_REGINFO info) {
        if (info == null) {
            return false;
        }
        if (info.distance < 100 || !isPhraseMatched(info.regSource)) {
            setRegInfo(info);
            return true;
        } else if (info.distance > 5000 || !enableZoneAlert) {
            return false;
        } else {
            RouteGuidance traffic = toRoadTrafficInfo(info);
            if (traffic != null) {
                this.eventMap.put(Long.valueOf(getPhraseSoundIdWithInfo(YNTYPE_PHRASE.PHRASE_TRAFFICINFO_RESTRICTION, traffic)), new NaviEvent(YNNaviWrapperEventType.Restriction));
            }
            setRegInfo(info);
            return true;
        }
    }			
	/**
	 * Marks a tunnel; nothing shown here reads it.
	 */
	private boolean 								isInTunnel 				= false;					
    private boolean									isPending 				= false;							
    private boolean									isSuspended 			= false;		
    /**
     * While set, updateStopPoint announces stop points; notifyStop clears it when the stop section
     * changes or disappears.
     */
    private boolean 								bicycleMode 			= false;					
    /**
     * Keeps bicycleMode through one notifyStop call; each call resets it to false.
     */
    private boolean 								keepBicycleMode 		= false;
    private boolean isUpdating;
    private int routeSourceMode;

	/**
	 * Bundle handed to onGuideInfo. Route guidance fills currentGuidance, goal, exit, current,
	 * regions, jams, events, count, bitRange, entry, exitPoint, guide and extra; road guidance
	 * fills currentGuidance, events, nextPoi, next, entry, exitPoint, guide, extra and branches.
	 */
	public static class GuidanceData  {
		public GuidanceInfo currentGuidance							= null;
		public GuidanceInfo goal							= null;
		public GuidanceRoadInfo current								= null;	
		public HwyRoute exit										= null;
        public List<GuideRegInfo> regions							= null;		
		public List<JamGuideInfo> jams								= null;
		public int	count				= 0;
		public List<RoadLinkInfo> events							= null;	
		public GuideInfo next				= null;
        public ArrayList<TrafficEvent> branches						= null;
		public StateFlags bitRange						= null;	
		public RoadLinkInfo entry						= null;
		public RoadLinkInfo exitPoint								= null;
		public GeoPoint guide					= null;
		public SpeedChangeInfo extra								= null;
        public GuidanceRoadInfo highwayExit;
        public HwyRoute hwyRoute;

        public List<GuideRegInfo> regInfos;
        public List<JamGuideInfo> jamGuides;
        public List<TunnelSection> tunnels;

        public PoiInfo nextPoi;
        public ArrayList<TrafficEvent> links;
        public MatchState nodeInfo;
        public TunnelSection currentTunnel;
        public TunnelSection nextTunnel;
        public LaneInfo laneMask;
        public RoutePosition extraGuide;
	}

	/**
	 * Upcoming highway facilities and exits with distance and time to each, plus the last one
	 * passed in current (distance and time -1).
	 */
	public static class HwyRoute  {
		public List<GuidanceRoadInfo> points						= null;
		public GuidanceRoadInfo current								= null;
	}

	/**
	 * One lane: enabled when prLane is 1, with its direction code.
	 */
	public static class FlagInfo  {
		public boolean enabled								= false;
		public int goDirection				= 0;
	}

	
	/**
	 * Role of a route point on a highway, from getHwyRoutePointType; buildHwyRoute keeps Facility
	 * and Exit, steps over PassPoint and stops at anything else.
	 */
	private enum YNHwyRoutePointType  {
		HwyFacility,
		HwyPassPoint,
		HwyIn,
		HwyExit,
		HwyStart,
		HwyNone
	}
	
    
    /**
     * Converts a section (tunnel, railway or stop) into a RoadLinkInfo: startId is the section
     * index, endId its start distance, midId its end distance and kind their difference, e.g. 120
     * and 480 give 360, or -1 when either is -1.
     */
    private RoadLinkInfo buildStopInfo(PAGID_SECTIONINFO sectionInfo) {
        if (sectionInfo == null) {
            return null;
        }

        // A section needs at least one valid end point.
        if ((sectionInfo.startLatitude == 999999.0 || sectionInfo.startLongitude == 999999.0)
                && (sectionInfo.endLatitude == 999999.0 || sectionInfo.endLongitude == 999999.0)) {
            return null;
        }

        RoadLinkInfo stopInfo = new RoadLinkInfo();
        stopInfo.startId = sectionInfo.index;
        stopInfo.endId = sectionInfo.startDistance;
        stopInfo.startLat = sectionInfo.startLatitude;
        stopInfo.startLon = sectionInfo.startLongitude;
        stopInfo.midId = sectionInfo.endDistance;
        stopInfo.endLat = sectionInfo.endLatitude;
        stopInfo.endLon = sectionInfo.endLongitude;
        stopInfo.kind = this.calcDifference(stopInfo.endId, stopInfo.midId);

        return stopInfo;
    }

    /**
     * Converts the ADF links in order, stopping at the first null one; each event is stamped with
     * the current ADF data version, and an empty result becomes null.
     */
    private ArrayList<TrafficEvent> toLinkList(ArrayList<PAGID_ADF_LINK> links) {
        if (links == null) {
        	return null;
        }

        int count = links.size();
        if (count == 0) {
        	return null;
        }

        ArrayList<TrafficEvent> results = new ArrayList<TrafficEvent>();

        for (int i = 0; i < count; i++) {
            PAGID_ADF_LINK adfLink = links.get(i);
            if (adfLink == null) {
            	break;
            }

            TrafficEvent event = toTrafficEvent(adfLink);
            if (event == null) {
            	break;
            }
            
            event.dataVersion = this.adfDataVersion;

            results.add(event);
        }

        if (results.size() == 0) {
        	return null;
        }
        
        return results;
    }

    /**
     * Fills the goal and options of a reroute request from the fields applyRouteData stored, and
     * then pushes the remaining pass points to the connection.
     */
    private boolean fillRouteRequest2(PAGID_RTECALC_REQUEST req) {
        if (req == null) {
            return false;
        }

        if (req.goalPoint == null) {
            req.goalPoint = new PAGID_RTECALC_POINT();
        }

        req.goalPoint.latitude = this.currentTransitPoint.latitude;
        req.goalPoint.longitude = this.currentTransitPoint.longitude;
        req.goalPoint.attitude = this.currentTransitPoint.attitude;
        req.goalPoint.range = this.currentTransitPoint.distance;
        req.useSmartIC = this.hwyFlag;
        req.jamEnable = this.countValue;
        req.routeJamSource = this.mapRoadKind(this.routeSourceMode);
        req.regEnable = this.guidanceDistance;
        req.routeRegSource = this.mapLinkKind(this.routeSourceMode);
        req.linkEnable = this.combineStatus(this.guidanceDistance, this.countValue);
        req.infoJam = 12;
        req.trfSource = this.lastPhraseId;
        req.trfReg = this.lastCrossType;
        req.carType = this.carType;
        req.intervalSec = this.alertCount;
        req.ADFEnable = 0;
        req.timeKind = 0;
        req.baseTime = 0;
        req.useMultipleRoute = this.multiRoute;

        // Only the first condition slot carries the guidance route's condition name; the others
        // are emptied.
        for (int idx = 0; idx < req.conditionStr.length; idx++) {
            req.conditionStr[idx] = (idx == 0) ? this.conditionText2 : "";
        }

        this.updatePassPoints();
        return true;
    }

    /**
     * Road-guidance announcements: railway, stop point, zone-30 and speed limit. Nothing is done
     * without a ready synthesis engine or while the position is in a tunnel (tunnel 1).
     */
    private void updateNowPosInfo(PAGuidanceInfo guidanceInfo, GuidanceData guidanceData) {
        if (this.getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE ||
                guidanceInfo == null ||
                guidanceData == null ||
                this.matchingInfo.tunnel == 1) {
            return;
        }

        this.updateRailwayLink(guidanceData.entry);
        this.updateStopPoint(guidanceData.exitPoint);
        PAGID_NOWEXTINFO nowPosExInfo = guidanceInfo.nowPosExtInfo;
        if (nowPosExInfo != null) {
            this.updateZone30Status(guidanceInfo.nowPosExtInfo.zone30Status);
            this.updateLinkSpeedLimit(guidanceInfo.nowPosExtInfo.limitSpeed);
        }
    }

    /**
     * Announces a stop point for the bicycle navigation: null forgets the last one,
     * isRerouteCandidate filters repeats, fast travel and points at the guide point, and within 60
     * m the stop is recorded and, when isRegistered, announced.
     */
    private void updateStopPoint(RoadLinkInfo roadLinkInfo) {
        if (roadLinkInfo == null) {
            this.guidePoints2 = null;
            return;
        }

        if (!this.isRerouteCandidate(roadLinkInfo)) {
            return;
        }

        if (roadLinkInfo.midId <= 60 && this.bicycleMode) {
            if (this.isRegistered) {
                long id = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_STOP_POINT);
                this.eventMap.put(id, new NaviEvent(YNNaviWrapperEventType.StopPoint));
            }
            this.guidePoints2 = (RoadLinkInfo) roadLinkInfo.clone();
        }
    }

    /**
     * Tracks the stop section ahead to decide whether bicycleMode survives this update.
     */
    private void notifyStop(RoadLinkInfo roadLinkInfo) {
        // No section now and none before: bicycleMode ends unless keepBicycleMode held it for this
        // call.
        if (this.prevSection == null && roadLinkInfo == null) {
        	if (!this.keepBicycleMode) {
                this.bicycleMode = false;
            } 
            this.keepBicycleMode = false;
            return;
        }

        if (this.prevSection == null) {
            this.prevSection = (RoadLinkInfo)roadLinkInfo.clone();
            this.keepBicycleMode = false;
            return;
        }

        if (roadLinkInfo == null) {
            this.prevSection = null;
    		if (!this.keepBicycleMode) {
                this.bicycleMode = false;
            }
            this.keepBicycleMode = false;
            return;
        }

        // The same section as before keeps bicycleMode.
        if (this.prevSection.isSameEnd(roadLinkInfo)) {
            this.keepBicycleMode = false;
            return;
        }

        // A new section with a positive end distance replaces the old one and ends bicycleMode
        // unless held; a new section without one changes nothing but the hold.
        if (roadLinkInfo.midId > 0) {
            this.prevSection = (RoadLinkInfo)roadLinkInfo.clone();
    		if (!this.keepBicycleMode) {
                this.bicycleMode = false;
            }
            this.keepBicycleMode = false;
        }
    }

    /**
     * Converts one lane of the engine's lane detail.
     */
    private FlagInfo toLaneInfo(PAGuidanceInfo.PAGID_LANEINFO sectionInfo) {
        if (sectionInfo == null) {
            return null;
        }

        FlagInfo ret = new FlagInfo();
        ret.enabled = (sectionInfo.prLane == 1);
        ret.goDirection = sectionInfo.goDir;
        return ret;
    }

    /**
     * Fills the goal and option fields of a new search; unknown option values are replaced, e.g.
     * jamType 5 becomes 0, mode 7 becomes 1, calcType 2 becomes 1 and an unknown vehicle mask
     * becomes the default.
     */
    private boolean fillGoalRequest(RouteRequest req, PAGID_RTECALC_REQUEST goal) {
        if (goal == null || req == null) {
            return false;
        }

        if (req.destination == null) {
            return false;
        }

        if (goal.goalPoint == null) {
            goal.goalPoint = new PAGID_RTECALC_POINT();
        }

        goal.goalPoint.latitude = req.destination.latitude;
        goal.goalPoint.longitude = req.destination.longitude;
        goal.goalPoint.attitude = this.checkRouteSide(req.destination.attitude);
        goal.goalPoint.range = req.destination.distance;

        goal.useSmartIC = req.closed ? 1 : 0;
        goal.jamEnable = this.checkLaneKind(req.jamType);
        // guidanceLevel 1 selects jam source 3 and regulation source 1; any other level selects 6
        // and 4.
        goal.routeJamSource = this.mapRoadKind(req.guidanceLevel);
        goal.regEnable = this.checkSignKind(req.level);
        goal.routeRegSource = this.mapLinkKind(req.guidanceLevel);
        // linkEnable is 2 when either jamEnable or regEnable is 3, otherwise 0.
        goal.linkEnable = this.combineStatus(goal.regEnable, goal.jamEnable);
        goal.infoJam = 12;
        goal.trfSource = this.checkRoadClass(req.limit);
        goal.trfReg = this.checkOnOff(req.mode);
        goal.carType = this.sanitizeRouteOption(req.carType);
        goal.intervalSec = 0;
        goal.useMultipleRoute = this.normalizeBinary(req.calcType);
        goal.timeKind = req.count;
        goal.baseTime = req.timestamp;
        goal.ADFEnable = 0;

        return true;
    }

    /**
     * Route-guidance announcements, with the main guidance info first and the second one second,
     * in a fixed order: tunnel exit, phrase choice, next point, via point, goal, traffic, then the
     * position extras shared with road guidance.
     */
    private void notifyGuidanceChanges(PAGuidanceInfo prevInfo, PAGuidanceInfo currentInfo, GuidanceData guidanceData) {
        YN_SOUND_ENGINE_TYPE engineType = this.getSoundEngineType();
        if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE ||
                prevInfo == null ||
                currentInfo == null ||
                guidanceData == null) {
            return;
        }
        
        // Runs before the tunnel return below because it compares this update's tunnel value with
        // the previous one.
        this.checkTunnelExit(prevInfo, currentInfo, guidanceData);
        if (this.matchingInfo.tunnel == 1 || this.matchingInfo.gps_sts == 2) {
            return;
        }

        // The lane or junction phrase is chosen again when the two infos name different next
        // points and the second one has a next point.
        if (prevInfo.nextPointIndex != currentInfo.nextPointIndex && currentInfo.nextPointIndex != -1) {
            this.updatePhrase(currentInfo);
        }

        boolean announced = false;
        // playNextPhrase runs only before the final guide point; its result decides whether
        // pending speech is cleared or the distance event and direction callback follow.
        if (!prevInfo.lastGuidanceFlag) {
            announced = this.playNextPhrase(prevInfo);
        }

        if (!announced) {
            if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
                this.soundEngine.clearPending();
            } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                throw new NullPointerException();
            }
        } else {
            YNTYPE_DIRECTION direction = this.directionFromGuidance(prevInfo.nextPointDirectionType);
            if (this.turnFilter.matches(direction)) {
                this.setDistanceEvent(prevInfo);
                this.notifyDirection(prevInfo);
            }
        }

        // A via point as next point (cross type 8 once the flag bit is cleared) starts the
        // near-via check on the first pass distance.
        int crossType = this.clearExtendedFlag(prevInfo.nextPointCrossType);
        if (crossType == 8 && prevInfo.travelDistance != null && prevInfo.travelDistance.passDistance != null) {
            this.notifyAroundViaPoint(prevInfo.travelDistance.passDistance[0]);
        }

        // On the final stretch, when nothing was queued, the near-goal check runs on the
        // destination distance.
        if (prevInfo.lastGuidanceFlag && !announced) {
            this.notifyAroundGoal(prevInfo.travelDistance.destinationDistance);
        }

        // Jam and regulation announcements need traffic data, from the connection or the route
        // download.
        if (this.isRegGuideActive()) {
            this.handleNextInfo(prevInfo);
        }

        this.updateRailwayLink(guidanceData.entry);
        this.updateStopPoint(guidanceData.exitPoint);
        PAGID_NOWEXTINFO nowPosExInfo = prevInfo.nowPosExtInfo;
        if (nowPosExInfo != null) {
            this.updateZone30Status(prevInfo.nowPosExtInfo.zone30Status);
            this.updateLinkSpeedLimit(prevInfo.nowPosExtInfo.limitSpeed);
        }
    }

    /**
     * Speaks free text on the synthesis engine and returns what playSimpleText returns, which
     * startRouteGuidance keys its start event with; 0 for empty text or without synthesis.
     */
    private long getSpeechLength(String text) {
        long timeMs = 0L;

        if (text == null || text.equals("")) {
            return timeMs;
        }

        if (this.getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
            timeMs = this.soundEngine.playSimpleText(text);
        }

        return timeMs;
    }

    /**
     * A link is usable only when mesh, start node and end node all differ from 0xffffffff, which
     * as an int is -1.
     */
    private boolean isValidLink(PAGID_ADF_LINK link) {
        if (link == null) {
        	return false;
        }

        if (link.meshNo == 0xffffffff || link.startNode == 0xffffffff || link.endNode == 0xffffffff) {
            return false;
        }

        return true;
    }

    // Collects the upcoming highway facilities and exits with the distance and time to each,
    // plus the last highway point already passed.
    private HwyRoute buildHwyRoute(PAGuidanceInfo guidanceInfo, PAGuidanceInfo currentInfo) {
        if (this.routeData == null) {
            return null;
        }

        // Off the highway the kept list is dropped and no highway route is returned.
        if (!guidanceInfo.hwyFlag) {
            if (this.guidePoints != null) {
                this.guidePoints.clear();
                this.guidePoints = null;
                this.currentEvent = null;
            }
            return null;
        }

        if (currentInfo.nextPointIndex == -1) {
            if (this.guidePoints != null) {
                this.guidePoints.clear();
                this.guidePoints = null;
                this.currentEvent = null;
            }
            return null;
        }

        if (this.guidePoints != null) {
            int count = this.guidePoints.size();
            if (count > 0) {
                int lastIndex = this.guidePoints.get(this.guidePoints.size() - 1).index;
                // The car is past the last kept point, so the list is rebuilt below.
                if (currentInfo.nextPointIndex > lastIndex) {
                    this.guidePoints.clear();
                    this.guidePoints = null;
                    this.currentEvent = null;
                } else {
                    // Entries behind the next point are removed, the last of them becoming
                    // currentEvent; the first entry left gets its distance and time from the car.
                    while (this.guidePoints.size() > 0) {
                        if (this.guidePoints.get(0).index < currentInfo.nextPointIndex) {
                            this.currentEvent = (GuidanceRoadInfo)this.guidePoints.get(0).clone();
                            this.currentEvent.distance = -1;
                            this.currentEvent.time = -1;
                            this.guidePoints.remove(0);
                            continue;
                        }

                        if (this.guidePoints.get(0).index == currentInfo.nextPointIndex) {
                            this.guidePoints.get(0).distance = currentInfo.nextPointDistance;
                            this.guidePoints.get(0).time = currentInfo.nextPointTime;
                            break;
                        }

                        // The first entry lies beyond the next point, so the section values from
                        // the next point up to it are added. With the next point at index 5 and
                        // 300 m away, and sections of 400 m and 500 m at indexes 6 and 7, an entry
                        // at index 7 gets 1200 m.
                        int distance = currentInfo.nextPointDistance;
                        int time = currentInfo.nextPointTime;

                        for (int idx = currentInfo.nextPointIndex + 1; idx <= this.guidePoints.get(0).index; idx++) {
                            GuidanceRoadInfo route = this.routeData.roadPoints.get(idx);
                            distance += route.distance;
                            time += route.time;
                        }

                        this.guidePoints.get(0).distance = distance;
                        this.guidePoints.get(0).time = time;
                        break;
                    }
                }
            } else if (count == 0) {
                this.guidePoints.clear();
                this.guidePoints = null;
                this.currentEvent = null;
            }
        }

        if (this.guidePoints == null) {
            this.guidePoints = new ArrayList<GuidanceRoadInfo>();
            this.currentEvent = null;

            int distance = this.routeData.roadPoints.size();
            int accumulatedDistance = currentInfo.nextPointDistance;
            int accumulatedTime = currentInfo.nextPointTime;

            // Walks forward from the next point: facilities and exits are kept with the distance
            // and time since the previous kept point (the first with those from the car), pass
            // points are stepped over, and any other kind or the goal ends the list. A facility at
            // 400 m, a pass point with a 300 m section and another facility with a 700 m section
            // give 400 and 1000.
            for (int idx = currentInfo.nextPointIndex; idx < distance; idx++) {
                GuidanceRoadInfo route = (GuidanceRoadInfo)this.routeData.roadPoints.get(idx).clone();
                if (this.clearExtendedFlag(route.crossType) == 101) {
                    break;
                }

                if (idx > currentInfo.nextPointIndex) {
                    accumulatedDistance += route.distance;
                    accumulatedTime += route.time;
                }

                final YNHwyRoutePointType type = getHwyRoutePointType(route);
                if (type == YNHwyRoutePointType.HwyFacility || type == YNHwyRoutePointType.HwyExit) {
                    route.distance = accumulatedDistance;
                    route.time = accumulatedTime;
                    this.guidePoints.add(route);
                    accumulatedDistance = 0;
                    accumulatedTime = 0;
                    continue;
                }

                if (type == YNHwyRoutePointType.HwyPassPoint) {
                    continue;
                }

                break;
            }

            // A list holding only a via point is dropped.
            if (this.guidePoints.size() == 1 && this.clearExtendedFlag(this.guidePoints.get(0).crossType) == 8) {
                this.guidePoints.clear();
            }

            if (this.guidePoints.size() > 0) {
                int lastIndex = this.guidePoints.get(0).index;
                if (lastIndex > 0) {
                    // The last highway point passed is found by walking back from the first kept
                    // entry, skipping pass points and points of no highway role; if the first
                    // entry is point 0, point 0 itself is used.
                    for (int idx = lastIndex - 1; idx >= 0; idx--) {
                        this.currentEvent = (GuidanceRoadInfo)this.routeData.roadPoints.get(idx).clone();
                        final YNHwyRoutePointType type = getHwyRoutePointType(this.currentEvent);
                        if (type == YNHwyRoutePointType.HwyPassPoint || type == YNHwyRoutePointType.HwyNone) {
                            continue;
                        }

                        this.currentEvent.distance = -1;
                        this.currentEvent.time = -1;
                        break;
                    }
                }

                if (lastIndex == 0 || this.currentEvent == null) {
                    this.currentEvent = (GuidanceRoadInfo)this.routeData.roadPoints.get(0).clone();
                    this.currentEvent.distance = -1;
                    this.currentEvent.time = -1;
                }
            }
        }

        HwyRoute result = null;
        // The caller receives clones, so changes to the result do not touch the kept list.
        if (this.guidePoints.size() != 0) {
            result = new HwyRoute();
            result.points = new ArrayList<GuidanceRoadInfo>();

            for (int idx = 0; idx < this.guidePoints.size(); idx++) {
                result.points.add((GuidanceRoadInfo)this.guidePoints.get(idx).clone());
            }

            if (this.currentEvent != null) {
                result.current = (GuidanceRoadInfo)this.currentEvent.clone();
            }
        }

        return result;
    }

    /**
     * Converts the lane detail array; null or empty input gives null.
     */
    private FlagInfo[] toLaneInfos(PAGuidanceInfo.PAGID_LANEINFO[] sectionInfo) {
        if (sectionInfo == null) {
        	return null;
        }

        int count = sectionInfo.length;
        if (count == 0) {
        	return null;
        }

        FlagInfo[] ret = new FlagInfo[count];
        for (int idx = 0; idx < count; idx++) {
            ret[idx] = this.toLaneInfo(sectionInfo[idx]);
        }

        return ret;
    }

    /**
     * Sends the pass points of a request to the connection; without a request or destination any
     * points held there are deleted.
     */
    private boolean fillPassPoints(RouteRequest req, PAGID_RTECALC_REQUEST goal) {
        if (goal == null || req == null) {
            this.routeCalcConnection.deletePassPoints();
            return false;
        }

        if (req.destination == null) {
            this.routeCalcConnection.deletePassPoints();
            return false;
        }

        ArrayList<PAGID_RTECALC_POINT>	pointList = new ArrayList<PAGID_RTECALC_POINT>();

        if (req.passPoints != null) {
            for (int idx = 0; idx < req.passPoints.length; idx++) {
                if (req.passPoints[idx] == null) {
                    continue;
                }

                PAGID_RTECALC_POINT point = new PAGID_RTECALC_POINT();
                point.latitude = req.passPoints[idx].latitude;
                point.longitude = req.passPoints[idx].longitude;
                point.range = req.passPoints[idx].distance;
                // The engine takes road side and direction mask in one value: side 1 with mask 16
                // gives 17; other masks count as 0.
                point.attitude = this.checkRouteSide(req.passPoints[idx].attitude) | this.checkDirectionMask(req.passPoints[idx].flags);
                pointList.add(point);
            }
        }

        // No pass point left means deleting those held by the connection rather than sending an
        // empty list.
        if (pointList.size() == 0) {
            this.routeCalcConnection.deletePassPoints();
        } else {
            this.routeCalcConnection.setPassPoints(pointList);
        }

        return true;
    }
    /**
     * Month, day, hour and minute of a regulation's start or end, as filled by copyRegInfo.
     */
    public static class BitRange
    {
      public int low = 0;
      public int day = 0;
      public int hour = 31; // 0x1F
      public int maskB = 63; // 0x3F
    }

    /**
     * Next guide point as built by buildNextPoint; each trailing comment names the engine field a
     * member is taken from, e.g. cost holds the next point's latitude and latitude its longitude.
     */
    public static class GuidanceInfo
    {
      public int id = -1; // ysGuidance.nextPointIndex;
      public boolean isPassed = false; // ysGuidance.lastGuidanceFlag;
      public TravelTimeInfo facilityType = null; // ysGuidance.travelTime;
      public TravelDistanceInfo intArrayInfo = null; // ysGuidance.travelDistance;
      public int distance = 0; // ysGuidance.nextPointDistance;
      public int accumulatedLength = 0; // ysGuidance.nextPointTime;
      public int crossType = 9999; // clearExtendedFlag(ysGuidance.nextPointCrossType);
      public int category = -1; // toDirectionIndex(ysGuidance.nextPointDirectionType);
      public double cost = 999999d; // ysGuidance.nextPointLatitude;
      public double latitude = 999999d; // ysGuidance.nextPointLongitude;
      public String name = ""; // ysGuidance.nextPointCrossName;
      public String address = ""; // ysGuidance.nextPointCrossKana;
      public String description = ""; // ysGuidance.nextPointRouteName;
      public String address2 = ""; // ysGuidance.nextPointDestinationName;
      public Bitmap icon = null; // ysGuidance.nextPointDestinationSign;
      public LaneInfo laneInfo = null; // toLaneInfo(ysGuidance.nextPointLaneInfo);
      public Bitmap image = null; // ysGuidance.nextPointIllustrate;
      public boolean hwyFlag = false; // ysGuidance.hwyFlag;
      public int lanes = 0; // ysGuidance.tollEtc;
      public int distance2 = 0; // ysGuidance.tollFull;
      public String description2 = ""; // ysGuidance.tollEntryName;
      public String linkId = ""; // ysGuidance.tollExitName;
      public GroupList groupInfo = null; // ysGuidance.nextPointSapaDetail
      public boolean active = false; // hasExtendedFlag(ysGuidance.nextPointCrossType);
    
      public int pointIndex;
      public boolean passed;
      public TravelTimeInfo travelTime;
      public TravelDistanceInfo travelDistance;
      public int time;
      public int remaining;
      public int guideType;
      public double longitude;
      public String roadName;
      public String directionName;
      public String signName;
      public Bitmap laneImage;
      public boolean highway;
      public int roadNumber;
      public int exitNumber;
      public String icName;
      public String jctName;
      public GroupList groupList;
      public boolean enabled;

      public GuidanceInfo() {
          pointIndex = -1;
          remaining = 9999;
          guideType = -1;
          latitude = 999999.0;
          longitude = 999999.0;
          name = "";
          roadName = "";
          directionName = "";
          signName = "";
          icName = "";
          jctName = "";
      }
    }

    /**
     * Lane guidance of the next point: index is the lane count, count and rightIncreaseNum the
     * added lanes on the left and right, flags one entry per lane.
     */
    public static class LaneInfo
    {
      public int index = 0;
      public int count = 0;
      public int rightIncreaseNum = 0;
      public FlagInfo[] flags = null;
      public int limitedLaneInfo = 0;
    }
    private boolean regulationAnnounced;
    // initTts's callers pass no data: the voice is read from the files it installed.
    private boolean loadVoiceFromFile = true;

    /**
     * Fills voice data for the next guide point; roadNumber carries the distance, the destination
     * distance when there is no next point (index -1).
     */
    private void fillNextPoint(PAGuidanceInfo guidanceInfo, RouteGuidance routeGuidance)
    {
      boolean roadType = isGuidePointType(clearExtendedFlag(guidanceInfo.nextPointCrossType), guidanceInfo.hwyFlag);
      routeGuidance.roadType = (roadType ? (YNTYPE_ROAD.ROAD_HIGHWAY) : (YNTYPE_ROAD.ROAD_COMMON));
      if (guidanceInfo.nextPointIndex != -1)
        routeGuidance.roadNumber = guidanceInfo.nextPointDistance;
      else
        routeGuidance.roadNumber = guidanceInfo.travelDistance.destinationDistance;
      routeGuidance.direction = directionFromGuidance(guidanceInfo.nextPointDirectionType);
      routeGuidance.name = guidanceInfo.nextPointCrossName;
      routeGuidance.nameKana = guidanceInfo.nextPointCrossKana;
      routeGuidance.nextName = guidanceInfo.nextPointRouteName;
      routeGuidance.nextNameKana = guidanceInfo.nextPointRouteKana;
      routeGuidance.destination = guidanceInfo.nextPointDestinationName;
      routeGuidance.destinationKana = guidanceInfo.nextPointDestinationKana;
    }

    /**
     * Announces at most one of the next jam and the next regulation: the nearer one is tried first
     * and only when it changed since it was last handled; otherwise the farther one gets the
     * chance. With a regulation at 800 m and a jam at 1200 m the regulation comes first.
     */
    private void handleNextInfo(PAGuidanceInfo guidanceInfo)
    {
      if (getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE)
        return;
      if (guidanceInfo == null)
        return;
      PAGID_GUIDEINFO_JAMINFO jam = guidanceInfo.nextJamInfo;
      if ((jam == null) && (guidanceInfo.nextRegInfo == null))
        return;
      PAGID_GUIDEINFO_REGINFO reg = guidanceInfo.nextRegInfo;
      if (reg == null)
      {
        if (isJamChanged(jam))
          notifyJam(guidanceInfo.nextJamInfo);
        return;
      }
      if (jam == null)
      {
        if (isRegionChanged(firstTrigger, reg))
          handleRegGuide(guidanceInfo.nextRegInfo);
        return;
      }
      if (reg.distance <= jam.distance)
      {
        if (isRegionChanged(firstTrigger, reg))
        {
          handleRegGuide(guidanceInfo.nextRegInfo);
          return;
        }
        if (isJamChanged(guidanceInfo.nextJamInfo))
        {
          notifyJam(guidanceInfo.nextJamInfo);
          return;
        }
      }
      else
      {
        if (isJamChanged(jam))
        {
          notifyJam(guidanceInfo.nextJamInfo);
          return;
        }
        if (isRegionChanged(firstTrigger, guidanceInfo.nextRegInfo))
        {
          handleRegGuide(guidanceInfo.nextRegInfo);
          return;
        }
      }
    }

    /**
     * Returns the singleton, building it on first use; if initialize fails (null context or
     * listener) null is returned and the next call tries again. Once the singleton exists, later
     * context and listener arguments are ignored.
     */
    public static YNNaviWrapper getInstance(Context context, NaviListener listener)
    {
      if (instance == null)
      {
        YNNaviWrapper temp = new YNNaviWrapper();
        instance = null;
        boolean success = temp.initialize(context, listener);
        if (success)
        {
          instance = temp;
        }
      }
      return instance;
    }

    /**
     * Direction index used by GuidanceRoadInfo and GuidanceInfo: 0 back-left, 1 left, 2 diagonal
     * left, 3 straight, 4 diagonal right, 5 right, 6 back-right, 7 backward; null and any other
     * type give 3. directionFromIndex maps back.
     */
    private int toDirectionIndex(PAGID_GUIDANCE_DIRECTION_TYPE guidanceDirectionType)
    {
      final int direction;
      if (guidanceDirectionType == null)
      {
        direction = 3;
      }
      else
      {
        switch (guidanceDirectionType)
        {
          case PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD:
            direction = 0;
            break;

          case PAGID_GUIDANCE_DIR_LEFT:
            direction = 1;
            break;

          case PAGID_GUIDANCE_DIR_DIAG_LEFT:
            direction = 2;
            break;

          case PAGID_GUIDANCE_DIR_DIAG_RIGHT:
            direction = 4;
            break;

          case PAGID_GUIDANCE_DIR_RIGHT:
            direction = 5;
            break;

          case PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD:
            direction = 6;
            break;

          case PAGID_GUIDANCE_DIR_BACKWARD:
            direction = 7;
            break;

          default:
            direction = 3;
            break;
        }
      }
      return direction;
    }

    /**
     * Pushes routePoints to the connection, combining road side and direction mask in attitude;
     * with no points left any held points are deleted.
     */
    private void updatePassPoints()
    {
      ArrayList<PAGID_RTECALC_POINT> passPoints = new ArrayList<>();
      if (routePoints.size() > 0)
      {
        // A pass-info buffer is allocated when the route info has none.
        if (routeInfo.getPassPoints() == null)
        {
          ByteBuffer passInfoBuffer = ByteBuffer.allocate(3540);
          routeInfo.passInfo = passInfoBuffer.array();
        }
        for (int i = 0; i < routePoints.size(); ++i)
        {
          if (routePoints.get(i) == null)
            continue;
          PAGID_RTECALC_POINT point = new PAGID_RTECALC_POINT();
          point.latitude = routePoints.get(i).latitude;
          point.longitude = routePoints.get(i).longitude;
          point.range = routePoints.get(i).distance;
          point.attitude = routePoints.get(i).attitude | routePoints.get(i).flags;
          passPoints.add(point);
        }
      }
      if (passPoints.size() == 0)
        routeCalcConnection.deletePassPoints();
      else
        routeCalcConnection.setPassPoints(passPoints);
    }

    /**
     * Copies an engine regulation into a GuideRegInfo; the field mapping is listed at
     * GuideRegInfo. New BitRange objects are made each time, so an earlier copy keeps its own
     * times.
     */
    private void copyRegInfo(GuideRegInfo dst, PAGID_GUIDEINFO_REGINFO src)
    {
      if (dst == null || src == null)
      {
        return;
      }
    
      dst.distance = src.distance;
      dst.flags = src.regLength;
      dst.minLatitude = src.regStartLatitude;
      dst.minLatitude2 = src.regStartLongitude;
      dst.maxLatitude = src.regEndLatitude;
      dst.maxLatitude2 = src.regEndLongitude;
      dst.entryIndex = src.regCode;
      dst.exitIndex = src.regDetailCode;
      dst.causeCode = src.causeCode;
      dst.causeDetailCode = src.causeDetailCode;
      dst.order = src.regSource;
      BitRange range = new BitRange();
      dst.startNode = range;
      range.low = src.startMonth;
      range.day = src.startDay;
      range.hour = src.startHour;
      range.maskB = src.startMin;
      range = new BitRange();
      dst.endNode = range;
      range.low = src.endMonth;
      range.day = src.endDay;
      range.hour = src.endHour;
      range.maskB = src.endMin;
      dst.count = src.timeKind;
      dst.rank = src.roadType;
    }

    /**
     * Announces zone-30 changes: flag 0 means outside. Only IN to OUT (with isRecording) and OUT
     * to IN (with isOnRoute) are announced; if the entry phrase gets id 0 the state stays OUT, so
     * entry is tried again on the next update.
     */
    private void updateZone30Status(int zone30Flag)
    {
      if (zone30Flag == 0)
      {
        if ((zone30Status == YNZone30Status.Zone30_IN) && (isRecording))
        {
          long phraseId = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_ZONE30_OUT);
          eventMap.put(Long.valueOf(phraseId), new NaviEvent(YNNaviWrapperEventType.Zone30OUT));
        }
        zone30Status = YNZone30Status.Zone30_OUT;
      }
      else
      {
        if ((zone30Status == YNZone30Status.Zone30_OUT) && (isOnRoute))
        {
          long phraseId = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_ZONE30_IN);
          if (phraseId == 0)
          {
            return;
          }
          else
          {
            eventMap.put(Long.valueOf(phraseId), new NaviEvent(YNNaviWrapperEventType.Zone30IN));
          }
        }
        zone30Status = YNZone30Status.Zone30_IN;
      }
    }

    /**
     * Reads a four-byte coordinate, hundredths of seconds first and degrees last: bytes 50, 30,
     * 15, 35 give 35 + 15/60 + 30/3600 + 50/360000 = 35.2584722.
     */
    private static double readDmsCoordinate(ByteBuffer buffer)
    {
      int hundredths = 0xFF & buffer.get();
      int seconds = 0xFF & buffer.get();
      int minutes = 0xFF & buffer.get();
      int degrees = 0xFF & buffer.get();
      return degrees + minutes / 60.0D + seconds / 3600.0D + hundredths / 360000.0D;
    }

    /**
     * Converts the engine's next-point data for the listener; the cross type loses its 0x10000
     * flag, which becomes active, and lane info gets the limited-lane code.
     */
    private GuidanceInfo buildNextPoint(PAGuidanceInfo guidanceInfo)
    {
      if (guidanceInfo == null)
      {
        return null;
      }
      else
      {
        GuidanceInfo localYsusGuidance = new GuidanceInfo();
        localYsusGuidance.id = guidanceInfo.nextPointIndex;
        localYsusGuidance.isPassed = guidanceInfo.lastGuidanceFlag;
        localYsusGuidance.facilityType = buildTravelTime(guidanceInfo.travelTime);
        localYsusGuidance.intArrayInfo = buildTravelDistance(guidanceInfo.travelDistance);
        localYsusGuidance.distance = guidanceInfo.nextPointDistance;
        localYsusGuidance.accumulatedLength = guidanceInfo.nextPointTime;
        localYsusGuidance.crossType = clearExtendedFlag(guidanceInfo.nextPointCrossType);
        localYsusGuidance.category = toDirectionIndex(guidanceInfo.nextPointDirectionType);
        localYsusGuidance.cost = guidanceInfo.nextPointLatitude;
        localYsusGuidance.latitude = guidanceInfo.nextPointLongitude;
        localYsusGuidance.name = guidanceInfo.nextPointCrossName;
        localYsusGuidance.address = guidanceInfo.nextPointCrossKana;
        localYsusGuidance.description = guidanceInfo.nextPointRouteName;
        localYsusGuidance.address2 = guidanceInfo.nextPointDestinationName;
        localYsusGuidance.icon = guidanceInfo.nextPointDestinationSign;
        localYsusGuidance.laneInfo = toLaneInfo(guidanceInfo.nextPointLaneInfo);
        if (localYsusGuidance.laneInfo != null) {
            localYsusGuidance.laneInfo.limitedLaneInfo = guidanceInfo.nextPointLimitedLaneInfo;
        }
        localYsusGuidance.image = guidanceInfo.nextPointIllustrate;
        boolean bool = guidanceInfo.hwyFlag;
        localYsusGuidance.hwyFlag = bool;
        localYsusGuidance.lanes = guidanceInfo.tollEtc;
        localYsusGuidance.distance2 = guidanceInfo.tollFull;
        localYsusGuidance.description2 = guidanceInfo.tollEntryName;
        localYsusGuidance.linkId = guidanceInfo.tollExitName;
        localYsusGuidance.groupInfo = parseSapaDetail(guidanceInfo.nextPointSapaDetail);
        localYsusGuidance.active = hasExtendedFlag(guidanceInfo.nextPointCrossType);

        return localYsusGuidance;
      }
    }

    private void notifyDirection(PAGuidanceInfo guidanceInfo)
    {
      YNTYPE_DIRECTION direction = directionFromGuidance(guidanceInfo.nextPointDirectionType);
      callback.onDirectionVoice(direction);
    }

    /**
     * Hands the stored route back to map matching and the guidance engine, as after a simulation;
     * without a route only a log line is written.
     */
    private void refreshRouteData()
    {
      if (guidanceEngine == null)
      {
        return;
      }
      else if (routeInfo == null)
      {
        AppLog.log("simulation", "m_paRouteInfo = null");
      }
      else
      {
        mapMatching.setRouteData(routeInfo.routeData);
        guidanceEngine.updateRouteInfo(routeInfo);
      }
    }

    /**
     * Voice data for a jam: jams shorter than 100 m give null; roadNumber carries the distance and
     * lanes the jam length.
     */
    private RouteGuidance toJamEvent(PAGID_GUIDEINFO_JAMINFO jaminfo)
    {
      if (jaminfo == null)
        return null;
      if (jaminfo.jamLength < 100)
        return null;
      RouteGuidance localYsusRoute = new RouteGuidance();
      localYsusRoute.roadNumber = jaminfo.distance;
      localYsusRoute.lanes = jaminfo.jamLength;
      return localYsusRoute;
    }

    /**
     * Converts a jam for the listener; jamLength goes into flags and roadType into nodeId.
     */
    private JamGuideInfo buildJamInfo(PAGID_GUIDEINFO_JAMINFO jaminfo)
    {
      if (jaminfo == null)
      {
        return null;
      }
      else
      {
        JamGuideInfo localYsusJamInfo = new JamGuideInfo();
        localYsusJamInfo.distance = jaminfo.distance;
        localYsusJamInfo.flags = jaminfo.jamLength;
        localYsusJamInfo.jamStartLatitude = jaminfo.jamStartLatitude;
        localYsusJamInfo.jamStartLongitude = jaminfo.jamStartLongitude;
        localYsusJamInfo.jamEndLatitude = jaminfo.jamEndLatitude;
        localYsusJamInfo.jamEndLongitude = jaminfo.jamEndLongitude;
        localYsusJamInfo.jamLevel = jaminfo.jamLevel;
        localYsusJamInfo.jamSource = jaminfo.jamSource;
        localYsusJamInfo.nodeId = jaminfo.roadType;

        return localYsusJamInfo;
      }
    }

    /**
     * Starts the voice engine from installed files, without dictionary or voice data.
     */
    private boolean startVoiceEngine(String voicePath, String voiceEngine, boolean bicycleMode)
    {
      return initVoiceEngine(voicePath, voiceEngine, null, null, null, null, bicycleMode);
    }

    /**
     * The first parameter is the main guidance info and the second the other one; neither is read.
     * Runs only with a ready synthesis engine and enableSpeedAlert set.
     */
    private void checkTunnelExit(PAGuidanceInfo currentInfo, PAGuidanceInfo previousInfo, GuidanceData guidanceData)
    {
      if (getSoundEngineType() != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS)
        return;
      if (!enableSpeedAlert)
        return;
      // leaving a tunnel
      if (matchingInfo.tunnel == 1 && lastMatch.tunnel == 0)
        buildTunnelPhrases(guidanceData, routeData);
      matchingInfo.copy(lastMatch);
    }

    /**
     * Announces the first regulation worth a warning: the list is walked in order, a null entry or
     * one 30 km or more ahead ends the walk, and entries that checkEventTrigger rejects are
     * skipped.
     */
    private boolean checkRegulations(List<GuideRegInfo> regInfos)
    {
      boolean announced = false;
      if (regInfos == null)
      {
        lastRegulation = null;
        return false;
      }
      int size = regInfos.size();
      if (size == 0)
      {
        lastRegulation = null;
        return false;
      }
      int i = 0;
      while (i < size)
      {
        GuideRegInfo regInfo = regInfos.get(i);
        if (regInfo == null)
          return false;
        if (regInfo.distance >= 30000)
          return false;
        if (!checkEventTrigger(regInfo))
        {
          i++;
          continue;
        }
        // The first triggering entry decides: if it equals the last one handled nothing happens;
        // under 50 m it is recorded without a warning; otherwise a reliable position is needed,
        // and outside a pending search or a no-route state the warning is marked, sound is paused
        // and the entry recorded.
        if (isRegionDifferent(lastRegulation, regInfo))
        {
          if (regInfo.distance < 50)
          {
            lastRegulation = (GuideRegInfo) regInfo.clone();
            return false;
          }
          if (!hasReliableLocation() && !simulating)
            return false;
          if (!busy && !offRouteFlag)
          {
            regulationAnnounced = true;
            setSoundActive(false);
            lastRegulation = (GuideRegInfo) regInfo.clone();
            announced = true;
          }
        }
        break;
      }
      return announced;
    }

    /**
     * Junction phrase for the next point's direction; straight and backward give null.
     */
    private YNTYPE_PHRASE toJunctionPhrase(PAGID_GUIDANCE_DIRECTION_TYPE guidanceDirectionType)
    {
      YNTYPE_PHRASE phrase;
      switch (guidanceDirectionType)
      {
        case PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD:
        case PAGID_GUIDANCE_DIR_LEFT:
        case PAGID_GUIDANCE_DIR_DIAG_LEFT:
          phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_JUNCTION_LEFT;
          break;

        case PAGID_GUIDANCE_DIR_DIAG_RIGHT:
        case PAGID_GUIDANCE_DIR_RIGHT:
        case PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD:
          phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_JUNCTION_RIGHT;
          break;

        default:
          phrase = null;
          break;
      }
      return phrase;
    }

    private LaneInfo toLaneInfo(PAGuidanceInfo.PAGID_GUIDEINFO_LANEINFO laneinfo)
    {
      if (laneinfo == null)
      {
        return null;
      }
      LaneInfo laneInfo = new LaneInfo();
      laneInfo.index = laneinfo.laneNum;
      laneInfo.count = laneinfo.leftIncreaseNum;
      laneInfo.rightIncreaseNum = laneinfo.rightIncreaseNum;
      laneInfo.flags = toLaneInfos(laneinfo.laneDetail);
      return laneInfo;
    }

    /**
     * Prepares the voice engine: an engine already ready is released and replaced, the voice
     * defaults to "female", and the phrase file depends on bicycle mode.
     */
    private boolean initVoiceEngine(String voicePath, String voiceEngine, byte[] dictionaryData, byte[] voiceData,
                                    byte[] settingData, byte[][] waveTables, boolean bicycleMode)
    {
      if (soundEngine == null)
      {
        soundEngine = new VoiceGuide();
      }
      try
      {
        if (soundEngine.isSpeaking())
        {
          soundEngine.release();
          soundEngine = null;
          soundEngine = new VoiceGuide();
        }
        String voice = (voiceEngine == null || voiceEngine.equals("")) ? "female" : voiceEngine;
        StringBundle bundle = new StringBundle();
        String phraseFile = bicycleMode ? "/phrase_bicycle.xml" : "/phrase.xml";
        setBicycleMode(bicycleMode);
        bundle.primary = voicePath + phraseFile;
        bundle.secondary = voice;
        bundle.tertiary = voicePath;
        // loadVoiceFromFile chooses between installed files and the byte arrays passed in.
        if (loadVoiceFromFile)
        {
          soundEngine.initialize(bundle, context, this);
        }
        else
        {
          soundEngine.initializeFromBytes(bundle, context, this, dictionaryData, voiceData, settingData, waveTables);
        }
      }
      catch (Exception e)
      {
        soundEngine = null;
        AppLog.log("ERROR", "\u97f3\u58f0\u30a8\u30f3\u30b8\u30f3\u521d\u671f\u5316\u30a8\u30e9\u30fc");
        return false;
      }
      // After a start the guidance engine's own voice guidance is turned off and this engine
      // enabled; it starts paused when firstRun is false.
      guidanceEngine.disableVoiceGuidance();
      soundEngine.setEnabled(true);
      if (!firstRun)
      {
        soundEngine.setPaused(true);
      }
      return true;
    }
    private boolean guideEnabled = true;
    private boolean routeUpdated;
    private RouteRequest lastRouteRequest;

    /**
     * Position and matching state handed to onSpeechText, built by buildMatchingSnapshot; fields
     * it does not set keep these defaults, and updateTunnelState writes kind.
     */
    public static class MatchingSnapshot {
        public double latitude = 999999.0d;
        public double longitude = 999999.0;
        public double direction = -1.0;
        public double speed = -1.0;
        public double haccuracy;
        public int currentIndex;
        public int parallelStatus;
        public int gpsStatus = -1;
        public YNMatchingStatus status = YNMatchingStatus.OffRoad;
        public int tunnel;
        public double gpsSpeed;
        public double altitude = -1.0d;
        public int roadKind;

        public MatchingSnapshot() {
            latitude = 999999.0;
            longitude = 999999.0;
            direction = -1.0;
            speed = -1.0;
            haccuracy = -1.0;
            currentIndex = 0;
            parallelStatus = 0;
            gpsStatus = 0;
            status = YNMatchingStatus.OffRoad;
            tunnel = -1;
            gpsSpeed = -1.0;
            altitude = 999999.0;
            roadKind = -1;
            latitude2 = 999999.0;
            accuracy = -1;
            laneIndex = 0;
            linkIndex = 0;
            nodeIndex = 0;
            kind = -1;
            offset = -1;
            distance = 999999.0;
            count = -1;
        }
        public double latitude2 = 999999.0d;
        public double accuracy = -1.0;
        public int laneIndex = 0;
        public int linkIndex = 0;
        public int nodeIndex = 0;
        public int kind = -1;
        public double offset = -1.0;
        public double distance = 999999.0d;
        public int count = -1;
        public double rcs = -1.0d;
        public int frontLinkId = 0;
        public int matchedLinkId = 0;
        public YNMatchingStatus state = YNMatchingStatus.OffRoad;
        public double heading = 999999.0;
        public int flags = -1;
    }

    public static class RouteNode {
        public Coordinate coordinate;
        public boolean selected;
        public boolean visited;
        public boolean upperFlag;
        public boolean lowerFlag;
        public boolean extendedFlag;

        public RouteNode() {
            coordinate = new Coordinate();
            selected = false;
            visited = false;
            upperFlag = false;
            lowerFlag = false;
            extendedFlag = false;
        }
    }

    private static enum YNRoutePointRoadType {
        Highway,
        Normal,
        None,
    }

    /**
     * Announces what follows a tunnel when it is entered: turns inside the tunnel, a highway exit
     * inside it, and a guide point just after its end.
     */
    private void buildTunnelPhrases(GuidanceData ynGuide, RouteSummary routeSummary) {
        if (ynGuide == null || routeSummary == null || ynGuide.current == null || ynGuide.tunnels == null || ynGuide.tunnels.size() < 1) {
            return;
        }

        // The walk starts at the current point's index and distance; each later link adds its
        // section distance, so currLength is the distance to that link.
        int preLength = ynGuide.current.index;
        int currLength = ynGuide.current.distance;
        TunnelSection tunnelSection = ynGuide.tunnels.get(0);

        YNTYPE_PHRASE tunnelInPhrase = null;
        YNTYPE_PHRASE tunnelOutPhrase = null;
        RouteGuidance enterGuide = null;
        RouteGuidance exitGuide = null;
        RouteGuidance tunnelGuide = null;

        List<RouteGuidance> enterGuideList = new ArrayList<RouteGuidance>();
        GuidanceRoadInfo targetIndex;
        for (int i = preLength; i < routeSummary.links.size(); ++i) {
            targetIndex = (GuidanceRoadInfo) routeSummary.links.get(i).clone();

            if (null == targetIndex) {
                break;
            } else {
                if (i > preLength) {
                    currLength += targetIndex.distance;
                }
            }

            // 道路種別
            YNRoutePointRoadType currRoadType = getRoadType(targetIndex);

            // トンネル出口より先の地点
            if (currLength > tunnelSection.endDistance) {
                // Past the tunnel end, a point outside any tunnel and before the next tunnel's
                // start is announced when close: within 800 m on a highway (an exit gets its own
                // phrase) or 350 m on an ordinary road; points of no road type are skipped within
                // 800 m, and anything else ends the walk.
                if (!targetIndex.inTunnel && (1 >= ynGuide.tunnels.size() || currLength <= ynGuide.tunnels.get(1).startDistance)) {
                    int length = currLength - tunnelSection.endDistance;
                    // ハイウェイ
                    if (currRoadType == YNRoutePointRoadType.Highway) {
                        if (length <= 800) {
                            if (targetIndex.crossType == 11) {
                                tunnelOutPhrase = YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT;
                            } else {
                                tunnelOutPhrase = YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT;
                            }
                            exitGuide = toRouteGuidance(targetIndex, true);
                            exitGuide.roadType = YNTYPE_ROAD.ROAD_HIGHWAY;
                        }
                    }
                    // 一般道
                    else if (currRoadType == YNRoutePointRoadType.Normal) {
                        if (length <= 350) {
                            tunnelOutPhrase = YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_NEAR_TUNNELEXIT;
                            exitGuide = toRouteGuidance(targetIndex, false);
                            exitGuide.roadType = YNTYPE_ROAD.ROAD_COMMON;
                        }
                    }
                    // 引き続き道路種別の種類を確定
                    else {
                        if (length <= 800) {
                            continue;
                        }
                    }
                }
                break;
            }

            // トンネル出口までの地点
            if (!targetIndex.inTunnel || currRoadType == YNRoutePointRoadType.None) {
                continue;
            }
            if (targetIndex.crossType != 11) {
                tunnelGuide = toRouteGuidance(targetIndex, true);
                if (null != tunnelGuide) {
                    tunnelGuide.roadType = (currRoadType == YNRoutePointRoadType.Highway ? YNTYPE_ROAD.ROAD_HIGHWAY : YNTYPE_ROAD.ROAD_COMMON);
                    tunnelGuide.roadNumber = currLength;
                    enterGuideList.add(tunnelGuide);
                }
                continue;
            }
            enterGuide = toRouteGuidance(targetIndex, true);
            enterGuide.roadNumber = currLength;
            break;
        }

        int highwayMinDistance = 200;
        if (null != enterGuide) {
            int enterGuideDistance = enterGuide.roadNumber;
            if (tunnelSection.distanceToExit != -1) {
                // Distances are turned into distances from the car using the tunnel's distance to
                // exit: 900 m to the exit, the exit at 1500 and a point at 1000 give 900 - 500 =
                // 400 m; an exit within 200 m is not announced.
                enterGuideDistance = tunnelSection.distanceToExit - (tunnelSection.endDistance - enterGuideDistance);
            }
            if (enterGuideDistance <= 200) {
                enterGuide = null;
            }
        }

        if (null != tunnelGuide) {
            // Tunnel turns are announced only when the last one is more than 200 m away on a
            // highway or 100 m on an ordinary road; a straight-through phrase is dropped when an
            // exit is announced.
            int distance = tunnelGuide.roadType == YNTYPE_ROAD.ROAD_HIGHWAY ? highwayMinDistance : 100;
            int targetDistance = tunnelGuide.roadNumber;
            if (tunnelSection.distanceToExit != -1) {
                targetDistance = tunnelSection.distanceToExit - (tunnelSection.endDistance - targetDistance);
            }
            if (targetDistance > distance) {
                tunnelGuide = new RouteGuidance();
                tunnelInPhrase = phraseForTunnelIntersection(enterGuideList, tunnelGuide);
                if (null != enterGuide && tunnelInPhrase == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT) {
                    tunnelInPhrase = null;
                }
            }
        }

        // An intersection phrase after the tunnel is dropped when an exit inside is announced, or
        // when tunnel turns are announced on a different road type.
        if (null != tunnelOutPhrase) {
            if (tunnelOutPhrase != YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT_NEAR_TUNNELEXIT) {
                if (null != enterGuide
                        || (tunnelInPhrase == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION
                        && tunnelGuide.roadType != exitGuide.roadType)
                ) {
                    tunnelOutPhrase = null;
                }
            }
        }

        long eventId;
        // The phrases left are played in one call, chained when more than one remains, and the id
        // is recorded as TunnelIn; onSoundEnabled(false) tells the listener when there is nothing
        // to say.
        if (null == tunnelInPhrase) {
            // トンネル案内文言なし
            if (null == enterGuide) {
                if (null == tunnelOutPhrase) {
                    callback.onSoundEnabled(false);
                    return;
                }
                eventId = soundEngine.playPhraseWithContext(tunnelOutPhrase, exitGuide);
                eventMap.put(
                        eventId,
                        new NaviEvent(
                                YNNaviWrapperEventType.TunnelIn
                        )
                );
            } else {
                if (null == tunnelOutPhrase) {
                    eventId = soundEngine.playPhraseWithContext(YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT, enterGuide);
                    eventMap.put(
                            eventId,
                            new NaviEvent(
                                    YNNaviWrapperEventType.TunnelIn
                            )
                    );
                } else {
                    List<YNTYPE_PHRASE> typeList = new ArrayList<YNTYPE_PHRASE>();
                    List<RouteGuidance> guideList = new ArrayList<RouteGuidance>();
                    typeList.add(tunnelOutPhrase);
                    guideList.add(exitGuide);
                    eventId = soundEngine
                            .playContinuousPhrase(YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT, enterGuide, typeList, guideList);
                    eventMap.put(
                            eventId,
                            new NaviEvent(
                                    YNNaviWrapperEventType.TunnelIn
                            )
                    );
                }
            }
        } else {
            List<YNTYPE_PHRASE> typeList = new ArrayList<YNTYPE_PHRASE>();
            List<RouteGuidance> guideList = new ArrayList<RouteGuidance>();
            // トンネル案内がある場合
            if (null != enterGuide) {
                typeList.add(YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_EXIT);
                guideList.add(enterGuide);
            }
            if (null != tunnelOutPhrase) {
                typeList.add(tunnelOutPhrase);
                guideList.add(exitGuide);
            }
            if (typeList.size() == 0) {
                eventId = soundEngine.playPhraseWithContext(tunnelInPhrase, tunnelGuide);
            } else {
                eventId = soundEngine.playContinuousPhrase(tunnelInPhrase, tunnelGuide, typeList, guideList);
            }
            eventMap.put(
                    eventId,
                    new NaviEvent(
                            YNNaviWrapperEventType.TunnelIn
                    )
            );
        }

        callback.onSoundEnabled(true);
    }

    /**
     * Exclusive-lane phrase for the limited-lane code: 2 right, 3 left, 4 both, otherwise none.
     */
    private YNTYPE_PHRASE getExclusiveLanePhrase(int state) {
        switch (state) {
            case 2:
                return YNTYPE_PHRASE.PHRASE_NOTIFY_EXCLSV_LANE_RIGHT;
            case 3:
                return YNTYPE_PHRASE.PHRASE_NOTIFY_EXCLSV_LANE_LEFT;
            case 4:
                return YNTYPE_PHRASE.PHRASE_NOTIFY_EXCLSV_LANE_BOTH;
            default:
                return null;
        }
    }

    /**
     * Copies current position and matching state into a snapshot; parallel status is reduced to 0
     * or 1.
     */
    private MatchingSnapshot buildMatchingSnapshot() {
        if (currentLocation == null) {
            return null;
        }

        MatchingSnapshot info = new MatchingSnapshot();
        info.latitude = currentLocation.latitude;
        info.longitude = currentLocation.longitude;
        info.direction = currentLocation.direction;
        info.speed = matchingInfo.speed;
        info.haccuracy = matchingInfo.haccuracy;
        info.currentIndex = currentIndex;
        info.parallelStatus = checkBinaryFlag(matchingInfo.parallel_status);
        info.gpsStatus = matchingInfo.gps_sts;
        info.status = matchingStatus;
        info.tunnel = matchingInfo.tunnel;
        info.gpsSpeed = matchingInfo.gps_speed;
        info.altitude = matchingInfo.altitude;
        info.roadKind = matchingInfo.road_kind;

        return info;
    }

    /**
     * Appends one map-matching report as a line starting with "3" and the time in seconds with
     * three decimals; the file is opened and closed for each line, and a write error is only
     * logged.
     */
    private void logMapMatchingInfo(MATCHING_INFO info) {
        if (logFile == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("3");
        sb.append(",");
        sb.append(String.format("%.3f", System.currentTimeMillis() / 1000.0));
        sb.append(",");
        sb.append(info.latitude);
        sb.append(",");
        sb.append(info.longitude);
        sb.append(",");
        sb.append(info.course);
        sb.append(",");
        sb.append(info.altitude);
        sb.append(",");
        sb.append(String.format("%.3f", info.original_timestamp));
        sb.append(",");
        sb.append(info.speed);
        sb.append(",");
        sb.append(info.haccuracy);
        sb.append(",");
        sb.append(info.vaccuracy);
        sb.append(",");
        sb.append(info.match_sts);
        sb.append(",");
        sb.append(info.gps_sts);
        sb.append(",");
        sb.append(info.road_kind);
        sb.append(",");
        sb.append(info.link_kind);
        sb.append(",");
        sb.append(info.toll_way);
        sb.append(",");
        sb.append(info.distance);
        sb.append(",");
        sb.append(info.parallel_status);
        sb.append(",");
        sb.append(info.mapver);
        sb.append(",");
        sb.append(info.meshcode);
        sb.append(",");
        sb.append(info.linkStartOffset);
        sb.append(",");
        sb.append(info.linkEndOffset);
        sb.append(",");
        sb.append(info.gps_enabled);
        sb.append(",");
        sb.append(info.tunnel);
        sb.append(",");
        sb.append(info.frontLatitude);
        sb.append(",");
        sb.append(info.frontLongitude);

        try {
            PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
            pw.println(sb.toString());
            pw.close();
        } catch (IOException e) {
            AppLog.error("writeMapMatchingInfo:", e);
        }
    }

    /**
     * Accepts only the eight known condition names; null or anything else, e.g. "ECO", becomes
     * FREEROAD.
     */
    private String normalizeCondition(String condition) {
        if (condition == null) {
            return "FREEROAD";
        }

        if (condition.equals("FREEROAD")
                || condition.equals("TOLLROAD")
                || condition.equals("DISTANCE")
                || condition.equals("RECOMMEND")
                || condition.equals("HWYNOUSE")
                || condition.equals("CITYHWYNOUSE")
                || condition.equals("DIST4BIKE")
                || condition.equals("FLATROAD")) {
            return condition;
        }

        return "FREEROAD";
    }

    /**
     * Reads four bytes into the latitude: the first holds isSouth in its top bit and hundredths of
     * seconds below, the second isNegativeLat, changed and six bits of seconds, then minutes and
     * degrees; a non-zero b flips the sign.
     */
    private static void decodeCoordinate(ByteBuffer bb, byte b, MatchState node) {
        byte bearingCode = bb.get();
        node.isSouth = (bearingCode & 0x80) != 0;
        int bearingRest = bearingCode & 0x7F;
        byte dataAB = bb.get();
        // In the second byte, bit 7 is isNegativeLat, bit 6 is changed, and the low 6 bits are
        // seconds.
        node.isNegativeLat = (dataAB & 0x80) != 0;
        node.changed = (dataAB & 0x40) != 0;
        int minutes;
        minutes = bb.get() & 0xFF;
        int degrees;
        degrees = bb.get() & 0xFF;
        int seconds = dataAB & 0x3F;
        double degDbl = degrees + (minutes / 60.0d) + (seconds / 3600.0d) + (bearingRest / 360000.0d);
        degDbl *= (b == 0) ? 1 : -1;
        node.position.latitude = degDbl;
    }

    /**
     * Only matching status 0 counts as on the road.
     */
    private YNMatchingStatus toMatchingStatus(
            final int roadStatus
    ) {
        YNMatchingStatus status = YNMatchingStatus.OffRoad;
        switch (roadStatus) {
            case 0:
                return YNMatchingStatus.OnRoad;
            default:
                return YNMatchingStatus.OffRoad;
        }
    }

    /**
     * Appends a search request as a line starting with "4"; pass point fields are space-separated
     * lists from joinPointField and condition names come from joinNames.
     */
    private void logRouteCalcRequest(PAGID_RTECALC_REQUEST request) {
        if (logFile == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("4");
        sb.append(",");
        sb.append(String.format("%.3f", System.currentTimeMillis() / 1000.0));
        sb.append(",");
        sb.append(request.startPoint.latitude);
        sb.append(",");
        sb.append(request.startPoint.longitude);
        sb.append(",");
        sb.append(request.startPoint.attitude);
        sb.append(",");
        sb.append(request.goalPoint.latitude);
        sb.append(",");
        sb.append(request.goalPoint.longitude);
        sb.append(",");
        sb.append(request.goalPoint.attitude);
        sb.append(",");
        sb.append(joinPointField(routeCalcConnection.getPassPoints(), 0));
        sb.append(",");
        sb.append(joinPointField(routeCalcConnection.getPassPoints(), 1));
        sb.append(",");
        sb.append(joinPointField(routeCalcConnection.getPassPoints(), 2));
        sb.append(",");
        sb.append(joinPointField(routeCalcConnection.getPassPoints(), 3));
        sb.append(",");
        sb.append(request.useSmartIC);
        sb.append(",");
        sb.append(request.direction);
        sb.append(",");
        sb.append(request.jamEnable);
        sb.append(",");
        sb.append(request.trfSource);
        sb.append(",");
        sb.append(request.intervalSec);
        sb.append(",");
        sb.append(request.useMultipleRoute);
        sb.append(",");
        sb.append(joinNames(request.conditionStr));
        sb.append(",");
        sb.append(request.trfReg);
        sb.append(",");
        sb.append(request.carType);
        sb.append(",");
        sb.append(request.routeJamSource);
        sb.append(",");
        sb.append(request.regEnable);
        sb.append(",");
        sb.append(request.linkEnable);
        sb.append(",");
        sb.append(request.infoJam);
        sb.append(",");
        sb.append(request.timeKind);
        sb.append(",");
        sb.append(request.baseTime);
        sb.append(",");
        sb.append(request.ADFEnable);
        sb.append(",");
        sb.append(request.condition);
        sb.append(",");
        sb.append(request.routeRegSource);

        try {
            PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
            pw.println(sb.toString());
            pw.close();
        } catch (IOException e) {
            AppLog.error("writeRteCalcRequest", e);
        }
    }

    /**
     * True when any route point has a cross type that isSpecialCross accepts; buildRouteSummary
     * stores this as hasToll.
     */
    private boolean hasSpecialPoint(PARouteInfo routeInfo) {
        if (routeInfo == null) {
            return false;
        }

        for (int i = 0; i < routeInfo.getPointNum(); ++i) {
            final PARoutePoint point = routeInfo.getPointAtIndex(i);
            if (isSpecialCross(point)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Next POI ahead, or null when there is none or its distance is -1.
     */
    private PoiInfo buildPoiInfo(PAGuidanceInfo guideInfo) {
        if (guideInfo == null) {
            return null;
        }

        if (guideInfo.nextPOIInfo == null) {
            return null;
        }

        if (guideInfo.nextPOIDistance == -1) {
            return null;
        }

        PoiInfo poiInfo = new PoiInfo();
        poiInfo.poiId = guideInfo.nextPOIInfo.POI_ID;
        poiInfo.latitude = guideInfo.nextPOIInfo.latitude;
        poiInfo.longitude = guideInfo.nextPOIInfo.longitude;
        poiInfo.distance = guideInfo.nextPOIDistance;
        poiInfo.link = new TrafficEvent();
        poiInfo.link.meshCode = convertToHex(guideInfo.nextPOIInfo.meshCode);
        poiInfo.link.startNode = guideInfo.nextPOIInfo.startNode;
        poiInfo.link.endNode = guideInfo.nextPOIInfo.endNode;

        return poiInfo;
    }

    // 特殊交差点かチェック
    private boolean isSpecialCross(PARoutePoint point) {
        int crossType = clearExtendedFlag(point.crossType);
        if (crossType == 0
                || crossType == 1
                || crossType == 23
                || crossType == 26
                || crossType == 9
                || crossType == 10
                || crossType == 11
                || crossType == 17
                || crossType == 18
                || crossType == 19
                || crossType == 20
                || crossType == 21) {
            return true;
        }

        return false;
    }

    /**
     * Location for the guidance engine: coordinates and direction come from currentLocation,
     * already validated, and the matching details from info.
     */
    private PAGID_LOCATION toLocation(MATCHING_INFO info) {
        if (info == null) {
            return null;
        }

        PAGID_LOCATION location = new PAGID_LOCATION();
        location.latitude = currentLocation.latitude;
        location.longitude = currentLocation.longitude;
        location.direction = currentLocation.direction;
        location.haccuracy = info.haccuracy;
        location.meshcode = info.meshcode;
        location.linkStartOffset = info.linkStartOffset;
        location.linkEndOffset = info.linkEndOffset;
        location.linkKind = info.link_kind;
        location.isToll = info.toll_way;
        location.roadKind = info.road_kind;
        location.matchingSts = info.match_sts;
        location.gps_sts = info.gps_sts;
        location.speed = info.speed;
        location.mapver = info.mapver;

        return location;
    }

    private GuideRegInfo buildRegInfo(PAGID_GUIDEINFO_REGINFO regInfo) {
        if (regInfo == null) {
            return null;
        }

        GuideRegInfo r = new GuideRegInfo();
        copyRegInfo(r, regInfo);

        return r;
    }

    /**
     * Registers the map-version receiver once; later calls, or a missing context, do nothing.
     */
    private void registerEventReceiver() {
        if (activeReceiver != null) {
            return;
        }

        if (context == null) {
            return;
        }

        activeReceiver = new EventReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("LocMapVerUpdate");

        context.registerReceiver(activeReceiver, intentFilter);
    }
    private boolean skipMultiRouteCount = false;
    private int multiRouteCount;
    private GuideRange pendingLocation;
    private int pendingEvents;
    private GuideRange lastPosition;

    /**
     * Collects the ADF links of the guidance info up to the first missing or invalid one; null
     * when none.
     */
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
            if (adfLink == null || !isValidLink(adfLink)) {
                break;
            }
            links.add(adfLink);
        }
        return links.size() != 0 ? links : null;
    }

    private void initSimulation() {
        pollTask = new ScheduledTask();
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Resets the per-route announcement state: goal phrase, phrase choice, road side, last
     * regulation and last jam.
     */
    private void resetGuideFlags() {
        aroundGoalNotified = false;
        lastPhraseIndex = -1;
        lastPhrase = null;
        attitude = 0;
        firstTrigger = null;
        jamInfo = null;
    }

    /**
     * Starts simulated guidance along the current route; only in route guidance and when not
     * already simulating.
     */
    private boolean startSimulation(boolean keepState) {
        if (simulating || guidanceStatus != YNGuidanceStatus.RouteGuide) {
            return false;
        }
        try {
            // The real position is saved only when none is held yet, so cancelRouteCalc can put it
            // back after repeated starts.
            if (pendingLocation.latitude == 999999.0d || pendingLocation.longitude == 999999.0d) {
                pendingLocation.latitude = currentLocation.latitude;
                pendingLocation.longitude = currentLocation.longitude;
                pendingLocation.direction = currentLocation.direction;
                pendingEvents = currentIndex;
            }
            guidanceEngine.resetSimulationLocation();
            guidanceEngine.setSimulationMoveLength(simulationMoveLength);
            simulating = true;
            resetGuideFlags();
            clearGuideState();
            // keepState keeps the transit state, hasNavigated and lastRegulation, as a reroute
            // during a simulation needs.
            if (!keepState) {
                clearTransitState();
            }
            matchingInfo.match_sts = 0;
            if (simulationTask == null || scheduler == null || pollTask == null) {
                initSimulation();
            }
            long delayMs = 1000L;
            // The first step comes after one second, then one every updateIntervalMs.
            simulationTask = scheduler.scheduleAtFixedRate(pollTask, delayMs, updateIntervalMs, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            simulating = false;
            return false;
        }
    }

    /**
     * Service-area detail from parseSapaDetail: count is the first field read as hex, count2 the
     * number of entries.
     */
    public static class GroupList {
        public int count = 0;
        public int count2 = 0;
        public GroupInfo[] entries = null;
    }

    /**
     * One entry of a service-area detail: name, attribute count and attributes, from
     * parseTrafficLink.
     */
    public static class GroupInfo {
        public String name = "";
        public int count = 0;
        public ErrorInfo[] attributes = null;
		public GroupInfo(){
			name = "";
			count = 0;
			attributes = null;
		}
    }

    /**
     * Travel time to the destination and to each pass point.
     */
    public static class TravelTimeInfo {
        public int destinationTime = 0;
        public int count = 0;
        public int[] passTimes = null;
    }

    /**
     * Travel distance to the destination and to each pass point.
     */
    public static class TravelDistanceInfo {
        public int destinationDistance = 0;
        public int count = 0;
        public int[] passDistances = null;
    }

    /**
     * One shape point of a route with its flag bits, filled by parseDmsValue and decodeCoordinate.
     */
    public static class MatchState implements java.io.Serializable {
        public Coordinate position = new Coordinate();
        public boolean hasStart = false;
        public boolean hasEnd = false;
        public boolean isNegativeLat = false;
        public boolean changed = false;
        public boolean isSouth = false;
		public MatchState() {
			position = new Coordinate();
			hasStart = false;
			hasEnd = false;
			isNegativeLat = false;
			changed = false;
			isSouth = false;
		}
    }

    /**
     * Jam section from parseRouteJam: id holds bits 4–5 of the header, level bits 0–1 and
     * direction bits 2–3.
     */
    public static class RouteJam {
        public List<Coordinate> points = null;
        public int level = 3;
        public int direction = 3;
        public int id = -1;
    }

    /**
     * Requests a reroute from the current position as a single route; returns false without a
     * connection or when building the request throws.
     */
    private boolean requestRoute(boolean keepState) {
        GuideRange guideRange;
        try {
            if (routeCalcConnection == null) {
                return false;
            }
            PAGID_RTECALC_REQUEST pagid_rtecalc_request = new PAGID_RTECALC_REQUEST();
            fillRouteRequest(pagid_rtecalc_request);
            pagid_rtecalc_request.useMultipleRoute = 0;
            // A reroute of kind hasNavigated asks for trfReg 0 and trfSource 2.
            if (hasNavigated) {
                pagid_rtecalc_request.trfReg = 0;
                pagid_rtecalc_request.trfSource = 2;
            }
            multiRoute = 0;
            logRouteCalcRequest(pagid_rtecalc_request);
            routeCalcConnection.setRouteRequest(pagid_rtecalc_request);
            // The search start becomes the reference for later off-route checks.
            guideRange = lastLocation;
            guideRange.latitude = pagid_rtecalc_request.startPoint.latitude;
            guideRange.longitude = pagid_rtecalc_request.startPoint.longitude;
            guideRange.direction = pagid_rtecalc_request.direction;
        } catch (Exception e) {
            return false;
        }
        setStartPosition(keepState);
        // When keepState is true, passed points are counted from zero; otherwise counting goes on
        // from the pass points left (currentIndex is the road kind, 1 or 2: taken as the count, no
        // guidance followed a reroute on a route with fewer pass points).
        if (keepState) {
            passCount = 0;
        }
        if (callback != null) {
            callback.onGoal();
        }
        // The search URL is switched to routing_type 8 or 1 for this request, and back to
        // routing_type 7 after it when a search option is set.
        if (hasNavigated) {
            applyRouteRequestUrl(buildRouteRequest(8));
        } else if (highwayPreferred) {
            applyRouteRequestUrl(buildRouteRequest(1));
        }
        routeCalcConnection.requestRouteCalc(false);
        if (alertCount > 0) {
            applyRouteRequestUrl(buildRouteRequest(7));
        }
        clearRouteFlag();
        return true;
    }

    /**
     * Starts guidance without a route: refused during route guidance and a no-op when already on;
     * map matching loses its route and the engine runs in event mode 2.
     */
    private boolean startRoadGuide() {
        if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
            return false;
        }
        if (guidanceStatus == YNGuidanceStatus.RoadGuide_ON) {
            return true;
        }
        if (mapMatching != null) {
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
        return started;
    }

    // Reads a degrees/minutes/seconds value packed into four bytes; the top bits of the first two bytes are flags.
    private static void parseDmsValue(ByteBuffer buffer, byte negative, MatchState state) {
        // Reads four bytes into the longitude: top bits of the first two bytes are hasStart and
        // hasEnd, the rest hundredths and seconds, then minutes and degrees. Bytes 0x05, 0x1E, 15,
        // 139 give 139 + 0.25 + 30/3600 + 5/360000.
        byte first = buffer.get();
        state.hasStart = (first & 0x80) != 0;
        int hundredths = first & 0x7f;
        byte second = buffer.get();
        state.hasEnd = (second & 0x80) != 0;
        int minutes = buffer.get() & 0xff;
        double value = (buffer.get() & 0xff) + minutes / 60.0 + (second & 0x7f) / 3600.0 + hundredths / 360000.0;
        state.position.longitude = value * (negative != 0 ? -1 : 1);
    }

    // The data starts with a count followed by word offsets to each jam section.
    private List<RouteJam> parseRouteJam(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(0);
        // Offsets are counted in four-byte words, so an offset of 10 starts at byte 40.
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
            // Header 0x1B gives id 1, level 3 and direction 2; only ids accepted by isJamGuideType
            // with at least one point are kept.
            jam.id = (header & 0x30) >> 4;
            if (isJamGuideType(jam.id)) {
                jam.level = header & 3;
                jam.direction = (header & 0xc) >> 2;
                int pointCount = buffer.getInt();
                if (pointCount != 0) {
                    jam.points = new ArrayList<>();
                    for (int j = 0; j < pointCount; j++) {
                        Coordinate point = new Coordinate();
                        // Each call advances the buffer, so the first value must go to longitude
                        // and the second to latitude.
                        point.longitude = readDmsCoordinate(buffer);
                        point.latitude = readDmsCoordinate(buffer);
                        jam.points.add(point);
                    }
                    jams.add(jam);
                }
            }
        }
        return jams.size() != 0 ? jams : null;
    }

    /**
     * Forgets the guide-point state so the next update rebuilds it: finished index, highway list,
     * next candidate and guidance info.
     */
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

    /**
     * Keeps a vehicle mask accepted by isKnownMask and replaces any other with the default.
     */
    private int sanitizeRouteOption(int option) {
        if (isKnownMask(option)) {
            return option;
        }
        return 8389631;
    }

    /**
     * Main-line phrase for the next point's direction; straight and backward give null.
     */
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
                return null;
        }
    }

    /**
     * Location for the guidance engine; returns null when a coordinate is unset, sets a direction
     * outside 0–360 to -1, and turns road kind 1 into toll 1, 2 into 0 and others into -1.
     */
    private PAGID_LOCATION createLocation(double longitude, double latitude, double direction, int toll) {
        if (longitude == 999999.0d || latitude == 999999.0d) {
            return null;
        }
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

    /**
     * Copies a route point; the 0x10000 bit of the cross type becomes inTunnel and the stored
     * cross type lacks it.
     */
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
        guidanceRoadInfo.name = point.crossName;
        guidanceRoadInfo.nameKana = point.crossKana;
        guidanceRoadInfo.nextName = point.routeName;
        guidanceRoadInfo.nextNameKana = point.routeKana;
        guidanceRoadInfo.destinationName = point.destinationName;
        guidanceRoadInfo.destinationKana = point.destinationKana;
        guidanceRoadInfo.distance = point.sectionDistance;
        guidanceRoadInfo.time = point.sectionTime;
        guidanceRoadInfo.sapaDetail = parseSapaDetail(point.sapaDetail);
        guidanceRoadInfo.illustrationName = point.illustrationName;
        guidanceRoadInfo.inTunnel = hasExtendedFlag(point.crossType);
        return guidanceRoadInfo;
    }

    /**
     * Forgets the reroute kind and the last announced regulation.
     */
    private void clearTransitState() {
        hasNavigated = false;
        lastRegulation = null;
    }

    /**
     * Ends route guidance and goes back to road guidance: after the goal, or when the navi session
     * is stopped.
     */
    public void restart() {
        stopRouteGuide();
        startRoadGuide();
    }

    // The guidance engine has been stopped, so neither road nor route guidance runs any more.
    private void onGuidanceStopped() {
        guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
        matchingStatus = YNMatchingStatus.OnRoad;
    }

    // A search option (requestRecalc) is kept for reroutes: shown as priority and sent as the
    // request interval.
    private void applyMultiPass(int priority) {
        flagC1 = true;
        alertCount = priority;
    }

    private void clearMultiPass() {
        flagC1 = false;
        alertCount = 0;
    }

    // The recalculation asked for by requestRecalc has arrived; its search option holds from now on.
    private void applyAlertCount(int count) {
        alertCountPending = false;
        if (count > 0) {
            applyMultiPass(count);
        } else {
            clearMultiPass();
        }
    }

    // Off the route in route guidance a reroute is checked. (RouteRequest.avoidToll, which its callers set as a
    // toll choice, is no reroute switch: every route request sets it false.)
    private boolean isOffRouteCheckEnabled() {
        return true;
    }

    // Map matching delivers locations again (enabled), or the GPS log run stops delivering them.
    private void setLocationUpdatesEnabled(boolean enabled) {
        if (mapMatching == null) {
            return;
        }
        if (enabled) {
            mapMatching.enableLocationUpdates();
        } else {
            gpsLoggingActive = false;
        }
    }

    // Clears what an earlier GPS log run left: its flag and the guide state built from it.
    private void clearPendingState() {
        gpsLoggingActive = false;
        resetGuideFlags();
        clearGuideState();
    }

    // Drops the announcements still waiting for their speech to finish.
    private void cleanupResources() {
        eventMap.clear();
        lastRegulation = null;
    }

    /**
     * The next guide point of road guidance: its cross type, index, distance and the distance
     * left to the destination. Returns null when there is none (index -1).
     */
    private GuideInfo buildNextGuideInfo(PAGuidanceInfo info) {
        if (info == null || info.nextPointIndex == -1) {
            return null;
        }
        GuideInfo guide = new GuideInfo();
        guide.guideType = clearExtendedFlag(info.nextPointCrossType);
        guide.guideIndex = info.nextPointIndex;
        guide.distance = info.nextPointDistance;
        if (info.travelDistance != null) {
            guide.remaining = info.travelDistance.destinationDistance;
        }
        return guide;
    }

    /**
     * Starts a prepared search: sets its conditions, logs it, selects the search URL by area code
     * and starts the connection, remembering request and options.
     */
    private void startRouteCalc(RouteRequest route, PAGID_RTECALC_REQUEST request) {
        setRouteCondition(route.conditionText, request);
        logRouteCalcRequest(request);
        applyRouteRequestUrl(buildRouteRequest(route.areaCode));
        boolean started = routeCalcConnection.startWithRequest(request);
        routeCalcStarted = true;
        cachedRouteRequest = route;
        routeRequest = request;
        // Multi-route searches are counted unless skipMultiRouteCount is set; a failed start
        // clears the pending search state and the count.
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
     * Converts every route point in order; a null point ends the list early.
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
        // Lets regulation warnings through again.
        busy = false;
    }

    /**
     * Parses a "count:number:entry:entry…" detail; strings shorter than eight characters give
     * null, e.g. "0000000F:0" gives count 15 and no entries. Any parse error, including more
     * entries than the number given, gives null.
     */
    private GroupList parseSapaDetail(String sapaDetail) {
        if (sapaDetail == null || sapaDetail.equals("")) {
            return null;
        }
        if (sapaDetail.length() < 8) {
            return null;
        }
        GroupList groupList;
        try {
            GroupList groupList2 = new GroupList();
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

    /**
     * Clears busy and cancels the reset timer; the timer's own task calls this.
     */
    private void stopRouteTimer() {
        busy = false;
        if (recvFailedResetTimer != null) {
            recvFailedResetTimer.cancel();
            recvFailedResetTimer = null;
        }
    }

    /**
     * Restarts the route traffic download with a config built from the current route; the result
     * is kept in isTrfDownloadAllowed.
     */
    private boolean updateTrafficDownload() {
        if (routeInfo == null) {
            return false;
        }
        if (isTrfDownloadAllowed) {
            stopTrafficDownload();
        }
        isTrfDownloadAllowed = requestTrfDownload(buildTrafficConfig(routeInfo));
        return isTrfDownloadAllowed;
    }

    /**
     * Empties the pass points and the destination.
     */
    private void resetTransitPoints() {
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
        distanceInfo.passDistances = travelDistance.passDistance;
        return distanceInfo;
    }

    /**
     * Restarts the daemon timer that clears busy ten seconds later.
     */
    private void startRouteTimer() {
        if (recvFailedResetTimer != null) {
            recvFailedResetTimer.cancel();
            recvFailedResetTimer = null;
        }
        try {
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

    /**
     * Builds the summary of a route; see RouteSummary for the field mapping. Shape points, guide
     * points, tunnels and jams are decoded from the route's data.
     */
    private RouteSummary buildRouteSummary(PARouteInfo routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        RouteSummary summary = new RouteSummary();
        summary.hasToll = hasSpecialPoint(routeInfo);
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
        summary.roadPoints = summary.links;
        summary.adfLinkList = buildTunnelInfoList(routeInfo);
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

    /**
     * Puts back the pass points saved before a simulation, then sends a reroute request built from
     * the current state.
     */
    private void resetRouteRequest() {
        if (pendingRoutePoints != null) {
            routePoints = (ArrayList) pendingRoutePoints.clone();
            AppLog.debug("REROUTE_OPTIMUM", "resetTransitPoint" + routePoints);
            pendingRoutePoints = null;
        }
        PAGID_RTECALC_REQUEST routeRequest = new PAGID_RTECALC_REQUEST();
        fillRouteRequest(routeRequest);
        if (routeCalcConnection == null) {
            return;
        }
        routeCalcConnection.setRouteRequest(routeRequest);
    }

    /**
     * Current zone-30 state (active when non-zero) and speed limit (index), or null without the
     * data.
     */
    private StateFlags buildNowPosInfo(PAGuidanceInfo guidanceInfo) {
        if (guidanceInfo == null || guidanceInfo.nowPosExtInfo == null) {
            return null;
        }
        StateFlags nowPosInfo = new StateFlags();
        PAGID_NOWEXTINFO nowPosExt = guidanceInfo.nowPosExtInfo;
        boolean active = nowPosExt.zone30Status != 0;
        nowPosInfo.active = active;
        nowPosInfo.index = nowPosExt.limitSpeed;
        return nowPosInfo;
    }

    /**
     * Fills the probe record; returns false without a record or while gps_sts is 0.
     */
    private boolean updateProbeLocation(MATCHING_INFO matchingInfo, PAGuidanceInfo guidanceInfo) {
        if (matchingInfo == null || probeLocation == null) {
            return false;
        }
        if (matchingInfo.gps_sts == 0) {
            return false;
        }
        probeLocation.latitude = matchingInfo.latitude;
        probeLocation.longitude = matchingInfo.longitude;
        probeLocation.course = matchingInfo.course;
        probeLocation.timestamp = (long) matchingInfo.original_timestamp;
        // Speeds are multiplied by 3.6, so 12.5 gives 45; an unknown GPS speed (-1) is sent as
        // 255.
        probeLocation.speed = (int) ((matchingInfo.speed * 3600.0d) / 1000.0d);
        probeLocation.accuracy = matchingInfo.haccuracy;
        probeLocation.mapmatch_status = toFlag(matchingInfo.match_sts);
        probeLocation.link_kind = normalizeIndex(matchingInfo.link_kind);
        probeLocation.road_kind = validateCode(matchingInfo.road_kind);
        probeLocation.gps_latitude = matchingInfo.gps_latitude;
        probeLocation.gps_longitude = matchingInfo.gps_longitude;
        probeLocation.gps_course = matchingInfo.gps_course;
        if (matchingInfo.gps_speed == -1.0d) {
            probeLocation.gps_speed = 255;
        } else {
            probeLocation.gps_speed = (int) ((matchingInfo.gps_speed * 3600.0d) / 1000.0d);
        }
        // Without guidance info, mesh, nodes and map version are sent as unknown.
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
	private RouteRequest baseRouteRequest = null;
	private final int routeRevision = 0;
	
	// Fills the route condition names; a missing or wrongly sized array is replaced locally only.
	private void clearConditions(String[] cond) {
		if (cond == null || cond.length != 6) {
			cond = new String[6];
		}
		cond[0] = "RECOMMEND";
		cond[1] = "HWYNOUSE";
		cond[2] = "CITYHWYNOUSE";
		cond[3] = "FREEROAD";
		cond[4] = "TOLLROAD";
		cond[5] = "DISTANCE";
	}
		
	/**
	 * Phrase for a junction (9), a main-line point (26) or an exclusive lane, from the next
	 * point's cross type.
	 */
	private YNTYPE_PHRASE nextPointPhrase(PAGuidanceInfo ginf) {
		int ctype = clearExtendedFlag(ginf.nextPointCrossType);
		YNTYPE_PHRASE ret;
		if (ctype == 9) {
			ret = toJunctionPhrase(ginf.nextPointDirectionType);
		} else if (ctype == 26) {
			ret = toTurnPhrase(ginf.nextPointDirectionType);
		} else {
			ret = getExclusiveLanePhrase(ginf.nextPointLimitedLaneInfo);
		}
		return ret;
	}
	
	/**
	 * Loads the native libraries, creates the three core engines with this wrapper as their
	 * listener and sets up the route state; false when context or listener is null.
	 */
	private boolean initialize(Context ctx, NaviListener listener) {
		boolean ret = true;
		
		if (initialized) {
			return true;
		}
	
		System.loadLibrary("pamapsrvr");
		System.loadLibrary("pamapctrl");
		System.loadLibrary("palocctrl");
		System.loadLibrary("pagidctrl");
		System.loadLibrary("paprobe");
		System.loadLibrary("pasrhsrvr");
		System.loadLibrary("patrfsrvr");
		
		if(ctx == null){
			ret = false;
			return ret;
		}
		
		if (listener == null) {
			ret = false;
			return ret;
		}
		
		this.context = ctx;
		this.callback = listener;
		
		if (mapMatching == null){
			mapMatching = new PAMapMatching(this.context);
		}
		if (guidanceEngine == null){
			guidanceEngine = new PAGuidanceEngine(this.context);
		}
		guidanceEngine.listener_ = this;
		
		if (routeCalcConnection == null){
			routeCalcConnection = new PARouteCalcConnection(this.context);
		}
		routeCalcConnection.listener_ = this;

		if((mapMatching == null) || (guidanceEngine == null) || (routeCalcConnection == null)){
			ret = false;
			return ret;
		}
		
		this.routeInfo = new PARouteInfo();
		this.routeData = new RouteSummary();
		this.routePoints = new ArrayList<RoutePoint>();
		this.lastLocation = new GuideRange();
		this.pendingLocation = new GuideRange();
		this.currentTransitPoint = new RoutePoint();
	
		// Configures highway facility guidance with value 9 before any route exists.
		guidanceEngine.setHWInstitutionGuidanceEnable(9);
		
		registerEventReceiver();
		
		this.initialized = true;
		
		// Access ids and onReady follow setting initialized, since getLabel returns null before
		// it.
		setAccessIds();
		if (this.listener != null)
			this.listener.onReady();
		
		return initialized;
	}

	// Recalculates the base route from an unset start point.
	private boolean doRouteCalculation() {
		if(baseRouteRequest == null){
			return false;
		}
		// A clone of the base request, so the stored one keeps its start point.
		RouteRequest request = (RouteRequest)baseRouteRequest.clone();
		if (request == null) {
			return false;
		}
		request.mode = this.multiRoute;
		if (request.start == null) {
			request.start = new RoutePoint();
		}
		request.start.longitude = 999999.0;
		request.start.latitude = 999999.0;
		request.start.attitude = 0;

		return startRouteCalc(request);
	}
	
	/**
	 * Starts the traffic connection once, at the current position; an exception is logged and
	 * gives false.
	 */
	private boolean startTrafficEngine() {
		boolean ret = true;

		if (trafficConnection == null) {
			return false;
		}

		if (isTrafficStarted == true) {
			return true;
		}
		
		
		try {
			PATRF_REQUEST request = buildTrafficRequest();
			
			trafficConnection.setLocation(this.currentLocation.longitude, this.currentLocation.latitude);
		       
		    trafficConnection.start(request);
	        isTrafficStarted = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			AppLog.log("\u4ea4\u901a\u60c5\u5831", "\u4f8b\u5916\u767a\u751f\uff1astartTrafficEngine");
			ret = false;
		}
		
		return ret;
	}

	// Returns the stored probe user ID, creating and saving a random one on first use.
	private String getProbeUserId() {
		String id = null;
		Context ctx = this.context;
		if(ctx == null) return null;
		try{
	
			SharedPreferences setPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
			id = setPref.getString("ProbeUserID", null);
			// A new id is 8 bytes from the XOR of a random UUID's halves, encoded as URL-safe
			// Base64 without padding (11 characters), and committed to the app's preferences.
			if (id == null) {
				UUID uuid = UUID.randomUUID(); 
				long low = uuid.getLeastSignificantBits(); 
				long high = uuid.getMostSignificantBits(); 
				
				long l = low ^ high; 
				ByteBuffer bb = ByteBuffer.allocate(8).putLong(l); 
				byte[] b = bb.array(); 
				id = Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

				SharedPreferences.Editor edit = setPref.edit();
				edit.putString("ProbeUserID", id).commit();
			}
		} 
		catch(Exception ex){
			AppLog.log("\u30d7\u30ed\u30fc\u30d6", "\u30e6\u30fc\u30b6\u30fcID\u751f\u6210\u5931\u6557:" + ex.getMessage());
			id = null;
		}
		
		return id;
	}

	/**
	 * Distance already travelled: total route distance minus remaining distance, e.g. 12000 and
	 * 9500 give 2500; -1 when data is missing or the total is 0. Callers subtract it to turn
	 * route-wide distances into distances from the car.
	 */
	private int getOffsetDistance(PARouteInfo ri, PAGuidanceInfo gi) {
		int dist = -1;
		
		if((ri == null) || (gi == null) || (gi.travelDistance == null)){
			return dist;
		}
		if (ri.totalDistance == 0) {
			return -1;
		}
		dist = ri.totalDistance - gi.travelDistance.destinationDistance;
		
		return dist;
	}

	
	/**
	 * First five characters, or "" when shorter; guideInfoUpdated uses the length 5 to tell that a
	 * data version exists.
	 */
	private String getFiveCharPrefix(String str) {
		if(str == null || str.length() < 5 ){
			return "";
		}else{
			return str.substring(0, 5);
		}
	}

	/**
	 * Passes the probe user id and the maker id to map matching and the guidance engine; a failure
	 * is only logged.
	 */
	private void setAccessIds(){
		
		String userid = getLabel();
		if(userid == null){
			AppLog.log("setAccessID_common", "getUserID:\u30e6\u30fc\u30b6\u30fcID\u53d6\u5f97\u5931\u6557");
			return;
		}
		AppLog.log("sokou", "UserID:" + userid);

		String makerid = getProviderName();
		if(makerid == null){
			AppLog.log("setAccessID_common", "getMakerID\uff1a\u30e1\u30fc\u30ab\u30fcID\u53d6\u5f97\u5931\u6557");
			return;
		}
		
		if((mapMatching != null)){
			boolean ret = mapMatching.setAccessID(userid, makerid, "");
			if(!ret){
				AppLog.log("setAccessID_common", "setAccessID_common\uff1am_mapMatching.setAccessID\u5931\u6557");
			}
		}
		if((guidanceEngine != null)){
			boolean ret = guidanceEngine.setAccessID(userid, makerid, "");
			if(!ret){
				AppLog.log("setAccessID_common", "setAccessID_common\uff1am_guidanceEngine.setAccessID\u5931\u6557");
			}
		}
	}
	
	private void deleteMapCache(){
		if((mapMatching != null)){
			mapMatching.deleteMapData();
			
		}
		if((guidanceEngine != null)){
			guidanceEngine.deleteGuidanceCache();
		}
	}

	/**
	 * Stops guidance that runs without a route.
	 */
	private void stopRoadGuidance() {
		if (this.guidanceStatus != YNGuidanceStatus.RoadGuide_ON) {
			return;
		}
		if (guidanceEngine != null) {
			guidanceEngine.stop();
			guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
		}
	}
	
	private void deleteMapCacheAsync() {
		try{
			Thread th = new Thread(new Runnable(){
				@Override
				public void run() {
					deleteMapCache();
				}
			});
			th.start();
		}
		catch(Exception ex){
			ex.printStackTrace();
			AppLog.log("ERROR", "MapVerUpdate\uff1adeleteMapCacheDataStart");
		}
	}

	/**
	 * Voice data for a route point; roadNumber carries the distance to it.
	 */
	private void fillRoadGuideInfo(PARoutePoint point, int shape, boolean isHighway, RouteGuidance rgi) {
		
		if(point == null){
			return ;
		}
		
		rgi.roadType = isHighway?YNTYPE_ROAD.ROAD_HIGHWAY : YNTYPE_ROAD.ROAD_COMMON;

		rgi.roadNumber = shape;
		rgi.direction = directionFromGuidance(point.directionType);
		rgi.name = point.crossName;
		rgi.nameKana = point.crossKana;
		rgi.nextName = point.routeName;
		rgi.nextNameKana = point.routeKana;
		rgi.destination = point.destinationName;
		rgi.destinationKana = point.destinationKana;
	}

	/**
	 * Cause of a regulation from source 1: 0 takes the detail through toTrafficCause, 1 to 8 map
	 * to fixed causes, anything else is unknown.
	 */
	private YNTYPE_TRAFFICINFO getTrafficCauseDetail(int rinfo, int rno) {
		YNTYPE_TRAFFICINFO res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_ACCIDENT;
		switch (rinfo) {
		case 0:
			res = toTrafficCause(rno);
			return res;
		case 1:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_DISATERWARNING;
			return res;
		case 2:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_FIRE;
			return res;
		case 3:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_ACCIDENT;
			return res;
		case 4:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_TROUBLE_CAR;
			return res;
		case 5:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_TROUBLE_OBSTACLE;
			return res;
		case 6:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WORK;
			return res;
		case 7:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_CONSTRUCTION;
			return res;
		case 8:
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_JTIS_EVENT;
			return res;
		}

		res = YNTYPE_TRAFFICINFO.TRAFFICINFO_UNKNOWN;
		return res;
	}

	/**
	 * Leaves route guidance: a simulation ends with the real position restored, the search request
	 * is reset without pass-point changes, traffic stops and the route state is cleared.
	 */
	private void stopRouteGuide() {
		
		if (this.guidanceStatus != YNGuidanceStatus.RouteGuide) return;
		if ((routeCalcConnection == null) || (guidanceEngine == null)) return;
		if (this.simulating) this.cancelRouteCalc(false, true);
		requestRoute();
		stopTrafficEngine();
		stopTrafficDownload();
		
		guidanceEngine.stop();
		this.guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
		matchingStatus = YNMatchingStatus.OnRoad;
		defaultSpeed = 50.0D;
		routeInfo = null;
		prevRouteInfo = null;
		routeData = null;
		clearGuideState();
		
		resetTransitPoints();
	}

	/**
	 * Cause of a regulation from source 0; unlisted codes give unknown.
	 */
	private YNTYPE_TRAFFICINFO getTrafficCause(int rinfo) {

		YNTYPE_TRAFFICINFO res = YNTYPE_TRAFFICINFO.TRAFFICINFO_UNKNOWN;
		
		switch (rinfo) {
		case 1: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_ACCIDENT;
			break;
		case 2: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_FIRE;
			break;
		case 3: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_TROUBLE_CAR;
			break;
		case 4: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_TROUBLE_ROADOBSTACLE;
			break;
		case 5: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_CONSTRUCTION;
			break;
		case 6: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WORK;
			break;
		case 7: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_VICS_EVENT;
			break;
		case 8: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WEATHER;
			break;
		case 9: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_DISATER;
			break;
		case 10: 
			res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_EARTHQUAKE;
			break;
		}
		
		return res;
	}

	/**
	 * Whether a regulation deserves a warning: its source must suit the traffic mode, then
	 * regulationCheckMode 1 checks the road code and mode 2 the control codes; any other mode
	 * gives false.
	 */
	private boolean checkEventTrigger(GuideRegInfo rinfo) {
		boolean ret = false;
		
		if (rinfo == null) {
			return ret;
		}
		
		if(!isPhraseMatched(rinfo.order)){
			return ret;
		}

		if(this.regulationCheckMode == 1){
			ret = isSpecialRoadCode(rinfo.entryIndex);
		}else if(this.regulationCheckMode == 2){
			ret = isSpecialTraffic(rinfo.entryIndex, rinfo.exitIndex);
		}

		return ret;
	}
	
	// Queues the distance announcement and remembers which event its phrase belongs to.
	private void setDistanceEvent(PAGuidanceInfo ginfo) {
		YNTYPE_PHRASE ty;

		int ctype = clearExtendedFlag(ginfo.nextPointCrossType);
		int dist = ginfo.nextPointDistance;
		ty = phraseForTurnCode(ctype, ginfo.hwyFlag);
		YN_SOUND_ENGINE_TYPE seType = getSoundEngineType();

		if (seType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			return;
		}

		long hash = 0L;

		try {
			if (seType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
				hash = this.soundEngine.takeDuePhrase((int) dist);
			} else if (seType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
				throw null;
			}
			
			
			// Far announcements are marked apart: 3000 m and more for intersections, highway
			// entries and highway exits, 5000 m and more for highway intersections; 4000 m before
			// a highway intersection gives DistanceOther.
			switch (ty) {
			case PHRASE_NOTIFY_INTERSECTION:
				if (dist >= 3000) {
					eventMap.put(
							hash, 
							new NaviEvent(YNNaviWrapperEventType.DistanceFarGeneral));
				} else {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceOther));
				}
				break;
			case PHRASE_NOTIFY_ENTER_HIGHWAY:
				if (dist >= 3000) {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceFarGeneral));
				} else {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceOther));
				}
				break;
			case PHRASE_NOTIFY_INTERSECTION_HIGHWAY:
				if (dist >= 5000) {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceFarHighway));
				} else {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceOther));
				}
				break;
			case PHRASE_NOTIFY_EXIT_HIGHWAY:
				if (dist >= 3000) {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceFarHighway));
				} else {
					eventMap.put(
							hash,
							new NaviEvent(
									YNNaviWrapperEventType.DistanceOther));
				}
				break;
			default:
				eventMap
						.put(hash, new NaviEvent(
								YNNaviWrapperEventType.DistanceOther));
			}

		} catch (Exception ex) {
			AppLog.log("ERROR", "PhraseManager.setDistance:Exception");
		}

	}
	
	/**
	 * Stops the route traffic download if it runs.
	 */
	private void stopTrafficDownload() {
		if (!isTrfDownloadAllowed) {
			return;
		}
		if (this.routeCalcConnection == null) {
			return;
		}
			
		this.routeCalcConnection.stopTrfDownload();

		isTrfDownloadAllowed = false;
	}

	/**
	 * Whether a link after the next guide point is worth naming: ramps (0, 1), highway points (7,
	 * 8, 10, 11) and the goal (101) are; 9, 16 and 26 are not; any other is unless it goes
	 * straight (direction 3).
	 */
	private boolean shouldAnnounce(GuidanceRoadInfo ev) {
		if (ev == null) {
			return false;
		}
		
		int ctype = clearExtendedFlag(ev.crossType);
		if (ctype == 0 || ctype == 1) {
			return true;
		}
		if (ctype == 16 || ctype == 26) {
			return false;
		}
		if (ctype == 101) {
			return true;
		}
		switch (ctype) {
		case 7:
		case 8:
		case 10:
		case 11:
			return true;
		case 9:
			return false;
		default:
			if (ev.direction == 3) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Voice data for a regulation: the type comes from the source-1 or source-0 table and the
	 * cause from the matching cause table; roadNumber carries the distance. Null when the type is
	 * unknown or muted.
	 */
	private RouteGuidance toRoadTrafficInfo(PAGID_GUIDEINFO_REGINFO rinfo) {
		if (rinfo == null) {
			return null;
		}

		YNTYPE_TRAFFICINFO tinf = null;
		if (rinfo.regSource == 1) {
			tinf = getRestControlInfo(rinfo.regCode, rinfo.regDetailCode);
		} else if (rinfo.regSource == 0) {
			tinf = getTrafficInfoForType(rinfo.regCode);
		}
		if (tinf == null) {
			return null;
		}

		RouteGuidance rgi = new RouteGuidance();
		rgi.trafficSubType = tinf;
		rgi.trafficType = YNTYPE_TRAFFICINFO.TRAFFICINFO_UNKNOWN;

		if (rinfo.regSource == 1) {
			rgi.trafficType = getTrafficCauseDetail(rinfo.causeCode, rinfo.causeDetailCode);
		} else if (rinfo.regSource == 0) {
			rgi.trafficType = getTrafficCause(rinfo.causeCode);
		}

		rgi.roadNumber = rinfo.distance;

		return rgi;
	}
	
	/**
	 * Control codes that count as special: type 1; type 2 with detail 1, 2 or 11 for two vehicle
	 * masks; type 3 with detail 1 or 2.
	 */
	private boolean isSpecialTraffic(int type, int subType) {
		boolean ret = true;
		
		if (type == 1) {
			return ret;
		}
		if (type == 2) {
			if ((subType == 1 || subType == 2 || subType == 11)
					&& (this.carType == 536871935 || this.carType == 1073742847)) {
				return ret;
			}
		} else if (type == 3 && (subType == 1 || subType == 2)) {
			return ret;
		}
		ret = false;
		return ret;
	}
	private boolean routeFlag;
	private boolean guideFlag;
	private int regulationCheckMode;

    // 経路情報
    private RouteRequest routeSnapshot = null;
    private boolean flagO1;

    /**
     * Options for startRouteGuidance: destinationName picks the route by condition name, enabled
     * plays the start phrase (otherwise label is spoken), mode and distanceMeters set the traffic
     * mode and interval, isTunnel sets alertMuted, and avoidHighway with priority sets the search
     * option.
     */
    public static class RouteOptions {

      public String destinationName = "";
      public boolean enabled = true;
      public String label = "";
      public int mode = 0;
      public int distanceMeters = 300;
      public boolean isTunnel = false;
      public boolean avoidHighway = false;
      public int priority = 0;
    }

    /**
     * Queues the announcement of the next guide point, chained with a second point found by
     * findNextPhrase when one is close; true when the point is already done or something was
     * queued, false without a phrase.
     */
    private boolean playNextPhrase(PAGuidanceInfo info) {
      YN_SOUND_ENGINE_TYPE engineType = getSoundEngineType();
      if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
        return false;
      }
      if (info.nextPointIndex == lastPointIndex) {
        return true;
      }
      YNTYPE_PHRASE searchedId = phraseForTurnCode(clearExtendedFlag(info.nextPointCrossType), info.hwyFlag);
      if (searchedId == null) {
        return false;
      }
      RouteGuidance searchedGuide = new RouteGuidance();
      fillNextPoint(info, searchedGuide);
      RouteGuidance foundGuide = new RouteGuidance();
      YNTYPE_PHRASE findNextPhrase = findNextPhrase(info, foundGuide);
      if (findNextPhrase == null) {
        if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
          soundEngine.queuePhrase(searchedId, searchedGuide);
          return true;
        } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
          throw null;
        } else {
          return true;
        }
      } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
        soundEngine.queueContinuousPhrase(searchedId, searchedGuide, findNextPhrase, foundGuide);
        return true;
      } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
        throw null;
      } else {
        return true;
      }
    }

    // 規制情報取得
    private YNTYPE_TRAFFICINFO getRestControlInfo(int restCode, int restCodeDetail) {

      final YNTYPE_TRAFFICINFO ynTypeTrafficInfo;
      switch (restCode) {
        case 1:
          ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_STOP;
          break;
        case 2:
          switch (restCodeDetail) {
            case 1:
            case 2:
            case 11:
              ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_STOP_LARGE;
              break;
            default:
              ynTypeTrafficInfo = null;
              break;
          }
          break;
        case 3:
          if (restCodeDetail == 1) {
            ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LAMP_ON;
          } else if (restCodeDetail == 2) {
            ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LAMP_OFF;
          } else {
            ynTypeTrafficInfo = null;
          }
          break;
        case 4:
          ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LANE;
          break;
        case 5:
          ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_SPEED;
          break;
        case 6:
          ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_CHAIN;
          break;
        case 7:
          switch (restCodeDetail) {
            case 1:
            case 2:
            case 4:
            case 5:
              ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_ONESIDE;
              break;
            default:
              switch (restCodeDetail) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                  ynTypeTrafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_TURN;
                  break;
                default:
                  ynTypeTrafficInfo = null;
                  break;
              }
              break;
          }
          break;
        default:
          ynTypeTrafficInfo = null;
          break;
      }
      if (alertMuted && isSpecialTraffic(restCode, restCodeDetail)) {
        return null;
      }
      return ynTypeTrafficInfo;
    }

    /**
     * Road codes 1, 7 and 10, and 8 for two vehicle masks, count as special.
     */
    private boolean isSpecialRoadCode(int i) {
      if (i == 1 || i == 10 || i == 7) {
        return true;
      }
      if (i == 8
          && (carType == 536871935 || carType == 1073742847)) {
        return true;
      }
      return false;
    }

    /**
     * Ends a running simulation; restorePosition puts back the real position saved at its start,
     * and refreshRoute hands the stored route back to the engines.
     */
    private void cancelRouteCalc(boolean refreshRoute, boolean restorePosition) {
      if (!simulating) {
        return;
      }
      if (guidanceEngine == null) {
        return;
      }
      if (routeCalcConnection == null) {
        return;
      }
      Future<?> future = simulationTask;
      if (future == null) {
        return;
      }
      future.cancel(true);
      if (restorePosition) {
        currentLocation.latitude = pendingLocation.latitude;
        currentLocation.longitude = pendingLocation.longitude;
        currentLocation.direction = pendingLocation.direction;
        currentIndex = pendingEvents;
        clearTransitState();
      }
      simulating = false;
      resetGuideFlags();
      clearGuideState();
      if (refreshRoute) {
        refreshRouteData();
      }
      if (restorePosition) {
        MatchingSnapshot geometry = buildMatchingSnapshot();
        callback.onSpeechText(geometry);
      }
    }

    /**
     * Sends a reroute request without the search option interval.
     */
    private void sendRouteRequest() {
      if (routeCalcConnection == null) {
        return;
      }
      PAGID_RTECALC_REQUEST paRequest = new PAGID_RTECALC_REQUEST();
      fillRouteRequest(paRequest);
      paRequest.intervalSec = 0;
      routeCalcConnection.setRouteRequest(paRequest);
    }

    /**
     * Source-0 regulation type; unknown codes give null, and with alertMuted the special road
     * codes give null too.
     */
    private YNTYPE_TRAFFICINFO getTrafficInfoForType(int trafficType) {
      YNTYPE_TRAFFICINFO trafficInfo;
      switch (trafficType) {
        case 1:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_STOP;
          break;
        case 2:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_TURN;
          break;
        case 3:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_SPEED;
          break;
        case 4:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LANE;
          break;
        case 5:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_ONESIDE;
          break;
        case 6:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_CHAIN;
          break;
        case 7:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LAMP_ON;
          break;
        case 8:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_STOP_LARGE;
          break;
        case 9:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_PACECAR;
          break;
        case 10:
          trafficInfo = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CONTROL_LAMP_OFF;
          break;
        default:
          trafficInfo = null;
      }
      if (alertMuted && isSpecialRoadCode(trafficType)) {
        return null;
      }
      return trafficInfo;
    }

    /**
     * Highway role of a route point; named points of codes 0, 23 and 17–20 are facilities and
     * unnamed ones pass points.
     */
    private YNHwyRoutePointType getHwyRoutePointType(
        GuidanceRoadInfo roadInfo) {

      final YNHwyRoutePointType type;
      final int modeCode = clearExtendedFlag(roadInfo.crossType);
    
      switch (modeCode) {
          case 0:
          case 23:
              type = roadInfo.name != null && !roadInfo.name.equals("") ? YNHwyRoutePointType.HwyFacility : YNHwyRoutePointType.HwyPassPoint;
              break;
            
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 22:
          case 25:
          case 27:
          case 31:
          case 32:
          case 33:
          case 34:
          case 35:
          case 36:
          case 37:
          case 38:
          case 39:
          case 90:
          case 91:
          case 92:
          case 93:
          case 94:
          case 95:
              type = YNHwyRoutePointType.HwyNone;
              break;
            
          case 1:
          case 9:
          case 21:
          case 26:
              type = YNHwyRoutePointType.HwyPassPoint;
              break;
            
          case 8:
              type = YNHwyRoutePointType.HwyFacility;
              break;
            
          case 10:
              type = YNHwyRoutePointType.HwyIn;
              break;
            
          case 11:
              type = YNHwyRoutePointType.HwyExit;
              break;
            
          case 17:
          case 18:
          case 19:
          case 20:
              type = roadInfo.name != null && !roadInfo.name.equals("") ? YNHwyRoutePointType.HwyFacility : YNHwyRoutePointType.HwyPassPoint;
              break;
            
          case 100: // 出発
              type = YNHwyRoutePointType.HwyStart;
              break;
            
          default:
              type = YNHwyRoutePointType.HwyNone;
              break;
          }
      return type;
    }

    /**
     * Stops the traffic connection; the flag is cleared before stop, so a throwing stop still
     * leaves it off.
     */
    private boolean stopTrafficEngine() {
      PATrafficConnection connection = trafficConnection;
      if (connection == null) {
        return false;
      }
      if (!isTrafficStarted) {
        return true;
      }
      try {
        isTrafficStarted = false;
        connection.stop();
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        AppLog.error("\u4ea4\u901a\u60c5\u5831", "\u4f8b\u5916\u767a\u751f\uff1astopTrafficEngine");
        return false;
      }
    }

    /**
     * Asks for a route traffic download while one is allowed.
     */
    private boolean requestTrafficDownload() {
      if (!isTrfDownloadAllowed) {
        return false;
      }
      PARouteCalcConnection connection = routeCalcConnection;
      if (connection == null) {
        return false;
      }
      return connection.requestTrfDownload();
    }

    // 地点種別が案内対象か判定（一部の種別は defaultValue に従う）
    private boolean isGuidePointType(int pointType, boolean defaultValue) {
      // Codes 0, 1, 9, 11, 17–21 and 26 count as highway; 8, 10, 23, 100 and 101 follow
      // defaultValue; others do not.
      switch (clearExtendedFlag(pointType)) {
        case 0:
        case 1:
        case 9:
        case 11:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 26:
          return true;
        case 8:
        case 10:
        case 23:
        case 100:
        case 101:
          return defaultValue;
        default:
          return false;
      }
    }

    /**
     * Sends the current position to the probe service while the probe runs; false when nothing was
     * sent.
     */
    private boolean sendProbeLocation(MATCHING_INFO info, PAGuidanceInfo guidanceInfo) {
      if (probeConnection == null) {
        return false;
      }
      if (!hasGuidance) {
        return false;
      }
      if (!updateProbeLocation(info, guidanceInfo)) {
        return false;
      }
      return probeConnection.setLocationInfo(probeLocation);
    }

    /**
     * Passes an exception to the listener; an exception from the listener itself is ignored so the
     * caller can rethrow the first one.
     */
    private void reportError(Exception e) {
      try {
        callback.onError(e);
      } catch (Exception ignored) {
      }
    }

    private boolean downloadTrafficInfo(double latitude, double longitude) {
      if (!isTrafficStarted) {
        return false;
      }
      PATrafficConnection connection = trafficConnection;
      if (connection == null) {
        return false;
      }
      connection.setLocation(latitude, longitude);
      trafficConnection.download();
      return true;
    }

    /**
     * Snapshot of the active route as a request for getRouteState; pass points are included only
     * when there are 1 to 15 of them.
     */
    private RouteRequest buildRouteData() {

      if (currentTransitPoint == null || currentLocation == null) {
        return null;
      }

      final RouteRequest request = new RouteRequest();

      // request.start
      request.start = new RoutePoint();
      request.start.latitude = currentLocation.latitude;
      request.start.longitude = currentLocation.longitude;
      request.start.attitude = currentIndex;
      request.start.distance = bearing;

      // request.destination
      request.destination = new RoutePoint();
      request.destination.latitude = currentTransitPoint.latitude;
      request.destination.longitude = currentTransitPoint.longitude;
      request.destination.attitude = currentTransitPoint.attitude;
      request.destination.distance = currentTransitPoint.distance;

      // request.passPoints
      if (routePoints.size() <= 0 || routePoints.size() > 15) {
        request.passPoints = null;
      } else {
        request.passPoints = new RoutePoint[routePoints.size()];
        for (int i = 0; i < routePoints.size(); i++) {
          request.passPoints[i] = new RoutePoint();
          request.passPoints[i].latitude = routePoints.get(i).latitude;
          request.passPoints[i].longitude = routePoints.get(i).longitude;
          request.passPoints[i].attitude = routePoints.get(i).attitude;
          request.passPoints[i].flags = routePoints.get(i).flags;
          request.passPoints[i].distance = routePoints.get(i).distance;
        }
      }

      // request.closed
      request.closed = (hwyFlag == 1);

      // request.jamType
      request.jamType = countValue;

      // request.level
      request.level = guidanceDistance;

      // request.limit
      request.limit = lastPhraseId;

      // request.avoidToll
      request.avoidToll = autoReroute;

      // request.calcType
      request.calcType = 0;

      // request.conditionText
      request.conditionText = conditionText2;

      request.mode = lastCrossType;

      request.carType = carType;

      request.guidanceLevel = countF1;

      return request;
    }

    /**
     * Tunnel state: 1 inside a tunnel (no start distance, end distance known), 0 before one, -1
     * unknown; without tunnel data 0 in simulation, else -1.
     */
    private int getGuidanceFlag(PAGuidanceInfo info) {
      if (info == null) {
        return -1;
      }
      PAGID_SECTIONINFO tunnelInfo = info.nextTunnelInfo;
      if (tunnelInfo == null) {
        return simulating ? 0 : -1;
      }
      int startDistance = tunnelInfo.startDistance;
      if (startDistance == -1 && tunnelInfo.endDistance >= 0) {
        return 1;
      }
      if (startDistance >= 0) {
        return 0;
      }
      return -1;
    }

    /**
     * Stores the options of the request guidance starts with, normalized, for later reroutes; the
     * pass points are added as the request's own objects, with road side and mask normalized in
     * place.
     */
    private void applyRouteData(RouteRequest request) {

      if (request == null) {
        return;
      }

      // currentTransitPoint
      currentTransitPoint.latitude = request.destination.latitude;
      currentTransitPoint.longitude = request.destination.longitude;
      currentTransitPoint.attitude = checkRouteSide(request.destination.attitude);
      currentTransitPoint.distance = request.destination.distance;

      // hwyFlag
      hwyFlag = (request.closed ? 1 : 0);

      // countValue
      countValue = checkLaneKind(request.jamType);

      // guidanceDistance
      guidanceDistance =  checkSignKind(request.level);

      // lastPhraseId
      lastPhraseId =  checkRoadClass(request.limit);

      // lastCrossType
      lastCrossType =  checkOnOff(request.mode);

      // countF1
      countF1 = checkTripleState(request.guidanceLevel);

      // carType
      carType = sanitizeRouteOption(request.carType);

      // bearing
      if (request.start != null) {
        bearing = request.start.distance;
      }

      // routePoints
      if (routePoints == null) {
        this.routePoints = new ArrayList<RoutePoint>();
      } else if (routePoints.size() > 0) {
        this.routePoints.clear();
      }
      if (request.passPoints != null) {
        for (int i = 0; i < request.passPoints.length; i++) {
          if (request.passPoints[i] != null) {
            routePoints.add(request.passPoints[i]);
            routePoints.get(routePoints.size() - 1).attitude
                = checkRouteSide(request.passPoints[i].attitude);
            routePoints.get(routePoints.size() - 1).flags
                = checkDirectionMask(request.passPoints[i].flags);
          }
        }
      }
    }

    /**
     * Deletes the installed voice files after a failed engine start.
     */
    private void deleteTtsFiles() {
      File dir = context.getExternalFilesDir("TTS");
      String[] fileNames = new String[] {
          "phrase.xml", "phrase_bicycle.xml",
          "800Hz.wav", "jaJP_langDic.dicL",
          "jaJP_prosDic_fkn_hmm.dicL", "jaJP_voiceDic_fkn_hmm.dicL", "jaJP_uDic_yn_cross01.dicL"
      };
      for (int i = 0; i < fileNames.length; i++) {
        File file = new File(dir, fileNames[i]);
        if (file.exists()) {
          file.delete();
        }
      }
    }

    private RouteRequest getRouteDataForGuide() {

      if (guidanceStatus != YNGuidanceStatus.RouteGuide) {
        return null;
      }
      return buildRouteData();
    }

    private void resetSoundEngine(MATCHING_INFO info) {
      YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

    // 道路案内中の案内情報を更新して通知
    private void guideInfoUpdated(PAGuidanceEngine engine) {
      // Road-guidance update: builds the guide data, passes it to onGuideInfo (null when every
      // part is empty) and runs the road announcements and the probe.
      if (engine == null) {
        return;
      }
      if (guidanceStatus != YNGuidanceStatus.RoadGuide_ON) {
        return;
      }

      PAGuidanceInfo info = engine.getGuidanceInfo();
      GuidanceData guidanceData = null;
      if (info != null) {
        GuidanceData data = new GuidanceData();
        data.currentGuidance = buildNextPoint(info);
        data.events = buildTunnelList(null, info);
        data.nextPoi = buildPoiInfo(info);
        data.next = buildNextGuideInfo(info);
        data.entry = buildStopInfo(info.nextRailwayInfo);
        data.exitPoint = buildStopInfo(info.nextStopInfo);
        // notifyStop runs before the data goes out, so bicycleMode is up to date for the
        // announcements below.
        notifyStop(data.exitPoint);
        data.guide = buildZone30Info(info.nextZone30Info);
        data.extra = convertSpeedInfo(info.nextSpeedInfo);
        adfDataVersion = getFiveCharPrefix(info.getADFDataVersion());
        // ADF links are read only when a five-character data version is present.
        if (adfDataVersion.length() == 5) {
          data.branches = toLinkList(buildAdfLinks(info));
        }
        // 何も取得できなかった場合は通知しない
        boolean isEmpty = data.currentGuidance == null && data.nextPoi == null && data.events == null
            && (data.branches == null || data.branches.size() == 0)
            && data.next == null && data.entry == null && data.exitPoint == null
            && data.guide == null && data.extra == null;
        if (!isEmpty) {
          GuidanceInfo current = data.currentGuidance;
          if (current != null) {
            // The next-point direction is hidden in road guidance.
            current.category = -1;
          }
          guidanceData = data;
        }
      }
      callback.onGuideInfo(guidanceData);
      if (guidanceData != null) {
        boolean receiving = flagO1;
      }
      updateNowPosInfo(info, guidanceData);
      notifySoundEngine(buildMatchingSnapshot(), guidanceData, guidanceStatus, gpsStatus);
      if (!simulating) {
        sendProbeLocation(matchingInfo, info);
      }
    }

    /**
     * Options of the active guidance for getRouteState.
     */
    private RouteOptions getGuideDisplayData() {

      if (guidanceStatus != YNGuidanceStatus.RouteGuide) {
        return null;
      }
      RouteOptions data = new RouteOptions();
      data.avoidHighway = flagC1;
      data.priority = alertCount;
      data.isTunnel = alertMuted;
      data.mode = alertType;
      data.distanceMeters = alertDistance;
      data.destinationName = conditionText2;
      return data;
    }
    private boolean extraFlag = false;
    private boolean optionFlag;
    private boolean settingFlag;

    private void notifySoundEngine(MatchingSnapshot snapshot, GuidanceData guidanceData, YNGuidanceStatus status, int gpsStatus) {
        YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

    /**
     * Decides whether a new route found during guidance replaces the current one, telling the
     * listener why when it does not.
     */
    private boolean checkOptimumReroute(PAGuidanceInfo paGuidanceInfo, PARouteInfo pARouteInfo) {
        boolean evaluateRerouteSafety;
        if (this.guidanceStatus != YNGuidanceStatus.RouteGuide || paGuidanceInfo == null || pARouteInfo == null) {
            return false;
        }
        OptimumRerouteInfo optimumRerouteInfo = new OptimumRerouteInfo();
        int passNum = paGuidanceInfo.travelDistance.passNum;
        int gateValue = paGuidanceInfo.travelDistance.destinationDistance;
        // The gate is the distance to the first pass point, or to the destination when none is
        // left; nearer than deltaValue the new route is refused.
        if (passNum != 0) {
            int passDistance = paGuidanceInfo.travelDistance.passDistance[0];
            AppLog.debug("REROUTE_OPTIMUM", "passDistance:" + passDistance);
            optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.Distance_UnderThreshold_PassPoint;
            gateValue = passDistance;
        } else {
            AppLog.debug("REROUTE_OPTIMUM", "destinationDistance:" + gateValue);
            optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.Distance_UnderThreshold_Destination;
        }
        if (gateValue < this.deltaValue) {
            optimumRerouteInfo.enabled = false;
            optimumRerouteInfo.distance = gateValue;
            this.callback.onRerouteInfo(optimumRerouteInfo);
            return false;
        }
        TravelDistanceInfo ynTravelDistanceInfo = new TravelDistanceInfo();
        TravelTimeInfo ynTravelTimeInfo = new TravelTimeInfo();
        // The new route is split at its via points; the time it saves to the first pass point or
        // the destination must reach rerouteTimeThreshold, e.g. 3600 s against 2900 s saves 700 s
        // and passes 600.
        if (fillRouteSections(pARouteInfo, ynTravelDistanceInfo, ynTravelTimeInfo) && ynTravelTimeInfo.count == paGuidanceInfo.travelTime.passNum) {
            if (paGuidanceInfo.travelTime.passNum == 0) {
                int destinationTimeSaved = paGuidanceInfo.travelTime.destinationTime - ynTravelTimeInfo.destinationTime;
                AppLog.debug("REROUTE_OPTIMUM", "目的地時間差:" + destinationTimeSaved);
                AppLog.debug("REROUTE_OPTIMUM", "paGuidanceInfo.travelTime.destinationTime:" + paGuidanceInfo.travelTime.destinationTime);
                AppLog.debug("REROUTE_OPTIMUM", "ynTravelTime.iDestinationTime:" + ynTravelTimeInfo.destinationTime);
                optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.Time_UnderThreshold_Destination;
                gateValue = destinationTimeSaved;
            } else {
                int passTimeSaved = paGuidanceInfo.travelTime.passTime[0] - ynTravelTimeInfo.passTimes[0];
                AppLog.debug("REROUTE_OPTIMUM", "経由地時間差:" + passTimeSaved);
                optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.Time_UnderThreshold_PassPoint;
                gateValue = passTimeSaved;
            }
            if (gateValue >= this.rerouteTimeThreshold) {
                optimumRerouteInfo.distance = 0;
                optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.NONE;
                evaluateRerouteSafety = isRerouteSafe(paGuidanceInfo, pARouteInfo, optimumRerouteInfo);
                AppLog.debug("REROUTE_OPTIMUM", "安全判定:" + evaluateRerouteSafety);
                optimumRerouteInfo.enabled = evaluateRerouteSafety;
                if (evaluateRerouteSafety) {
                    optimumRerouteInfo.couse = YNOptimumRerouteNG_Couse.NONE;
                    optimumRerouteInfo.distance = gateValue;
                } else if (optimumRerouteInfo.couse == YNOptimumRerouteNG_Couse.NONE) {
                    optimumRerouteInfo = null;
                }
            } else {
                optimumRerouteInfo.enabled = false;
                optimumRerouteInfo.distance = gateValue;
                evaluateRerouteSafety = false;
            }
            if (optimumRerouteInfo != null) {
                this.callback.onRerouteInfo(optimumRerouteInfo);
            }
            return evaluateRerouteSafety;
        }
        return false;
    }

    /**
     * Sets the condition names of a request: single routes get one normalized name in slot 0;
     * multi-route requests get the six standard names, which also fill defaultConditions.
     */
    private boolean setRouteCondition(String string, PAGID_RTECALC_REQUEST pAGID_RTECALC_REQUEST) {
        if (pAGID_RTECALC_REQUEST == null || pAGID_RTECALC_REQUEST.startPoint == null || pAGID_RTECALC_REQUEST.goalPoint == null) {
            return false;
        }
        // For vehicle mask 66559 the given name is not used: single routes keep slot 0, defaulting
        // to DIST4BIKE when empty, and multi-route requests are left as they are.
        if (pAGID_RTECALC_REQUEST.carType != 66559) {
            if (pAGID_RTECALC_REQUEST.useMultipleRoute != 1) {
                if (pAGID_RTECALC_REQUEST.conditionStr == null) {
                    pAGID_RTECALC_REQUEST.conditionStr = new String[6];
                }
                for (int i = 1; i < pAGID_RTECALC_REQUEST.conditionStr.length; i++) {
                    pAGID_RTECALC_REQUEST.conditionStr[i] = "";
                }
                if (string != null) {
                    pAGID_RTECALC_REQUEST.conditionStr[0] = this.normalizeCondition(string);
                } else {
                    pAGID_RTECALC_REQUEST.conditionStr[0] = this.normalizeCondition("");
                }
                this.conditionText = pAGID_RTECALC_REQUEST.conditionStr[0];
                return true;
            }
            this.clearConditions(pAGID_RTECALC_REQUEST.conditionStr);
            this.clearConditions(this.defaultConditions);
            return true;
        }
        if (pAGID_RTECALC_REQUEST.useMultipleRoute != 1) {
            for (int i = 1; i < pAGID_RTECALC_REQUEST.conditionStr.length; i++) {
                pAGID_RTECALC_REQUEST.conditionStr[i] = "";
            }
            if (pAGID_RTECALC_REQUEST.conditionStr[0] == null) {
                pAGID_RTECALC_REQUEST.conditionStr[0] = "DIST4BIKE";
            }
            this.conditionText = pAGID_RTECALC_REQUEST.conditionStr[0];
            return true;
        }
        return true;
    }

    /**
     * Route-guidance update: takes the route-matched position, handles passed via points, builds
     * the guide data and runs the announcements and probe.
     */
    private void updateGuidance(PAGuidanceEngine pAGuidanceEngine) {
        if (pAGuidanceEngine == null || this.guidanceStatus != YNGuidanceStatus.RouteGuide) {
            return;
        }
        this.guidanceInfo = pAGuidanceEngine.getGuidanceInfo();
        PAGuidanceInfo paGuidanceInfo = pAGuidanceEngine.getSubGuidanceInfo();
        PAGID_LOCATION pAGIDLocation = pAGuidanceEngine.getRouteMatchingLocation();
        if (pAGIDLocation != null && this.guidanceInfo != null && paGuidanceInfo != null) {
            this.currentLocation.longitude = pAGIDLocation.longitude;
            this.currentLocation.latitude = pAGIDLocation.latitude;
            this.currentLocation.direction = pAGIDLocation.direction;
            if (!this.simulating) {
                this.lastLocation.longitude = this.currentLocation.longitude;
                this.lastLocation.latitude = this.currentLocation.latitude;
                this.lastLocation.direction = this.currentLocation.direction;
            }
            // On a highway currentIndex becomes 1, otherwise 2; map matching is told the toll kind
            // only when it changes outside simulation.
            if (true == this.guidanceInfo.hwyFlag) {
                if (!this.isSimulating() && !this.simulating && this.currentIndex != 1) {
                    this.mapMatching.setTollKind(this.guidanceInfo.hwyFlag);
                }
                this.currentIndex = 1;
            } else {
                if (!this.isSimulating() && !this.simulating && this.currentIndex != 2) {
                    this.mapMatching.setTollKind(this.guidanceInfo.hwyFlag);
                }
                this.currentIndex = 2;
            }
            // With gps_sts 2, map matching is given the route-matched position as the car
            // location.
            if (!this.isSimulating() && !this.simulating && this.matchingInfo.gps_sts == 2) {
                this.mapMatching.setCarLocation(this.currentLocation.longitude, this.currentLocation.latitude, this.currentLocation.direction);
            }
            // passNum below passCount means a via point was passed: points are removed from the
            // front until as many remain as the engine counts, e.g. three left and passNum 2
            // removes one, with one onArrival per point.
            if (this.passCount > this.guidanceInfo.travelDistance.passNum) {
                // With no pass points held the update ends here, before the guide data is sent.
                if (this.routePoints == null || this.routePoints.size() <= 0) {
                    return;
                }
                if (this.guidanceInfo.travelTime != null) {
                    while (this.guidanceInfo.travelTime.passNum < this.routePoints.size()) {
                        if (this.routePoints.size() <= 0) break;
                        this.routePoints.remove(0);
                        if (this.callback != null) {
                            this.callback.onArrival();
                        }
                    }
                }
                this.passCount = this.guidanceInfo.travelDistance.passNum;
                // The via-point phrase is skipped inside a tunnel or with gps_sts 2; the request
                // is then sent again with the remaining points.
                if (this.getGuidanceFlag(this.guidanceInfo) != 1 && this.matchingInfo.gps_sts != 2) {
                    long phraseId = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_TRANSITPOINT);
                    this.eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.TransitPointPass));
                }
                PAGID_RTECALC_REQUEST pAGIDRtecalcRequest = new PAGID_RTECALC_REQUEST();
                this.fillRouteRequest(pAGIDRtecalcRequest);
                if (this.routeCalcConnection == null) {
                    return;
                }
                this.routeCalcConnection.setRouteRequest(pAGIDRtecalcRequest);
            } else {
                this.passCount = this.guidanceInfo.travelDistance.passNum;
                // A crossing type of 8, once clearExtendedFlag has been applied, cuts off pending
                // speech while the engine is ready (isSpeaking).
                if (8 == this.clearExtendedFlag(this.guidanceInfo.nextPointCrossType) && this.soundEngine != null && this.soundEngine.isSpeaking()) {
                    this.soundEngine.clearPending();
                }
            }
            // The search start and the traffic start distance follow the car on every update, so
            // reroutes start from here.
            this.setStartPosition(false);
            this.routeCalcConnection.setRteTrfStartPos(this.guidanceInfo.travelDistance.destinationDistance);
            this.matchingStatus = YNMatchingStatus.OnRoute;
            MatchingSnapshot snapshot = this.buildMatchingSnapshot();
            this.updateTunnelState(this.guidanceInfo, snapshot);
            this.callback.onSpeechText(snapshot);
            GuidanceData guidanceData = new GuidanceData();
            // The second guidance info is sent as goal only when it names another next point.
            if (this.guidanceInfo.nextPointIndex != paGuidanceInfo.nextPointIndex) {
                guidanceData.goal = this.buildNextPoint(paGuidanceInfo);
            }
            guidanceData.currentGuidance = this.buildNextPoint(this.guidanceInfo);
            guidanceData.exit = this.buildHwyRoute(this.guidanceInfo, paGuidanceInfo);
            guidanceData.current = this.findNextRouteCandidate(this.guidanceInfo);
            guidanceData.regions = this.collectRegInfos(this.prevRouteInfo, this.guidanceInfo);
            guidanceData.jams = this.collectJamInfos(this.prevRouteInfo, this.guidanceInfo);
            guidanceData.events = this.buildTunnelList(this.routeInfo, this.guidanceInfo);
            guidanceData.count = this.getOffsetDistance(this.routeInfo, this.guidanceInfo);
            guidanceData.bitRange = this.buildNowPosInfo(this.guidanceInfo);
            guidanceData.entry = this.buildStopInfo(this.guidanceInfo.nextRailwayInfo);
            guidanceData.exitPoint = this.buildStopInfo(this.guidanceInfo.nextStopInfo);
            this.notifyStop(guidanceData.exitPoint);
            guidanceData.guide = this.buildZone30Info(this.guidanceInfo.nextZone30Info);
            guidanceData.extra = this.convertSpeedInfo(this.guidanceInfo.nextSpeedInfo);
            this.callback.onGuideInfo(guidanceData);
            boolean buildRequest = this.buildRouteRequest;
            // Announcements run after onGuideInfo and before lastPointIndex moves, since
            // playNextPhrase compares with it.
            this.notifyGuidanceChanges(this.guidanceInfo, paGuidanceInfo, guidanceData);
            this.notifySoundEngine(snapshot, guidanceData, this.guidanceStatus, this.gpsStatus);
            if (this.isRegGuideActive() && this.alertMuted) {
                this.checkRegulations(guidanceData.regions);
            }
            // Inside a tunnel or with gps_sts 2 the point is not marked done, so it is handled
            // again on a later update.
            if (this.lastPointIndex != this.guidanceInfo.nextPointIndex && this.matchingInfo.tunnel != 1 && this.matchingInfo.gps_sts != 2) {
                this.lastPointIndex = this.guidanceInfo.nextPointIndex;
            }
        }
        if (!this.simulating) {
            this.sendProbeLocation(this.matchingInfo, this.guidanceInfo);
        }
    }

    /**
     * Regulations ahead for the listener: the next one when its source suits the traffic mode,
     * then later route regulations rebased to the car, e.g. one 8000 m along the route with 2500 m
     * travelled gives 5500. The route's list is read only with a travelled distance.
     */
    private List<GuideRegInfo> collectRegInfos(PARouteInfo pARouteInfo, PAGuidanceInfo paGuidanceInfo) {
        int offsetDistance;
        if (paGuidanceInfo == null) {
            return null;
        }
        PAGID_GUIDEINFO_REGINFO pAGIDGuideinfoReginfo = paGuidanceInfo.nextRegInfo;
        if (pAGIDGuideinfoReginfo == null) {
            return null;
        }
        GuideRegInfo guideRegInfo = this.buildRegInfo(pAGIDGuideinfoReginfo);
        if (guideRegInfo == null) {
            return null;
        }
        ArrayList<GuideRegInfo> regInfoList = null;
        if (this.isPhraseMatched(guideRegInfo.order)) {
            regInfoList = new ArrayList<GuideRegInfo>();
            regInfoList.add(guideRegInfo);
        }
        if (pARouteInfo == null || pARouteInfo.getRegInfoNum() == 0) {
            return regInfoList;
        }
        if ((offsetDistance = this.getOffsetDistance(pARouteInfo, paGuidanceInfo)) == -1) {
            return regInfoList;
        }
        for (int j = paGuidanceInfo.nextRegInfo.index + 1; j < pARouteInfo.getRegInfoNum(); ++j) {
            guideRegInfo = this.buildRegInfo(pARouteInfo.getRegInfoAtIndex(j));
            if (guideRegInfo == null) {
                return regInfoList;
            }
            if (!this.isPhraseMatched(guideRegInfo.order)) continue;
            if (regInfoList == null) {
                regInfoList = new ArrayList<GuideRegInfo>();
            }
            guideRegInfo.distance -= offsetDistance;
            regInfoList.add(guideRegInfo);
        }
        return regInfoList;
    }

    /**
     * Filters stop points: false for none, no end distance, the one just handled, a highway,
     * unknown speed or more than 40 km/h; during route guidance a stop at the next guide point, or
     * within 5 m of its distance, is recorded and rejected.
     */
    private boolean isRerouteCandidate(RoadLinkInfo roadLinkInfo) {
        if (roadLinkInfo == null) {
            return false;
        }
        if (roadLinkInfo.midId == -1) {
            return false;
        }
        if (this.guidePoints2 != null && this.guidePoints2.isSameEnd(roadLinkInfo)) {
            return false;
        }
        if (this.currentIndex == 1) {
            return false;
        }
        if (this.matchingInfo != null && this.matchingInfo.speed == -1.0d) {
            return false;
        }
        if (this.matchingInfo != null && this.matchingInfo.speed * 3600.0d / 1000.0d > 40.0d) {
            return false;
        }
        if (this.guidanceStatus == YNGuidanceStatus.RouteGuide && this.guidanceInfo != null) {
            int n = Math.abs(this.guidanceInfo.nextPointDistance - roadLinkInfo.midId);
            if (this.guidanceInfo.nextPointLatitude == roadLinkInfo.endLat && this.guidanceInfo.nextPointLongitude == roadLinkInfo.endLon || n <= 5) {
                this.guidePoints2 = (RoadLinkInfo)roadLinkInfo.clone();
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the connection where a reroute would start: current position, direction unless
     * unmatched (match_sts 2), road kind (0 when asked to reset) and, outside simulation, the
     * matched point ahead.
     */
    private void setStartPosition(boolean resetRoadKind) {
        if (this.routeCalcConnection == null) {
            return;
        }
        double heading = this.currentLocation.direction;
        if (this.matchingInfo.match_sts == 2) {
            heading = -1.0;
        }
        int roadKind = resetRoadKind ? 0 : this.currentIndex;
        Coordinate coordinate = new Coordinate();
        if (this.simulating || this.isSimulating() || this.matchingInfo == null) {
            coordinate.latitude = 999999.0;
            coordinate.longitude = 999999.0;
        } else {
            coordinate.latitude = this.matchingInfo.frontLatitude;
            coordinate.longitude = this.matchingInfo.frontLongitude;
        }
        this.routeCalcConnection.setStartLocation(this.currentLocation.longitude, this.currentLocation.latitude, heading, roadKind, coordinate.longitude, coordinate.latitude, roadKind);
    }

    /**
     * SYNTHESIS only when that type is chosen and the engine exists and is ready; otherwise NONE,
     * so callers skip playback.
     */
    private YN_SOUND_ENGINE_TYPE getSoundEngineType() {
        if (this.soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
            if (this.soundEngine != null && this.soundEngine.isSpeaking()) {
                return this.soundEngineType;
            }
        } else {
            YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING;
        }
        return YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

    /**
     * Sends a reroute request built from the current state.
     */
    private void requestRoute2() {
        if (this.routeCalcConnection == null) {
            return;
        }
        PAGID_RTECALC_REQUEST pAGIDRtecalcRequest = new PAGID_RTECALC_REQUEST();
        this.fillRouteRequest(pAGIDRtecalcRequest);
        this.routeCalcConnection.setRouteRequest(pAGIDRtecalcRequest);
    }

    /**
     * Stores the jam last handled, or forgets it on null.
     */
    private void setJamInfo(PAGID_GUIDEINFO_JAMINFO pAGIDGuideinfoJaminfo) {
        if (pAGIDGuideinfoJaminfo == null) {
            this.jamInfo = null;
        } else {
            if (this.jamInfo == null) {
                this.jamInfo = new JamGuideInfo();
            }
            this.jamInfo.distance = pAGIDGuideinfoJaminfo.distance;
            this.jamInfo.flags = pAGIDGuideinfoJaminfo.jamLength;
            this.jamInfo.jamStartLatitude = pAGIDGuideinfoJaminfo.jamStartLatitude;
            this.jamInfo.jamStartLongitude = pAGIDGuideinfoJaminfo.jamStartLongitude;
            this.jamInfo.jamEndLatitude = pAGIDGuideinfoJaminfo.jamEndLatitude;
            this.jamInfo.jamEndLongitude = pAGIDGuideinfoJaminfo.jamEndLongitude;
            this.jamInfo.jamLevel = pAGIDGuideinfoJaminfo.jamLevel;
            this.jamInfo.jamSource = pAGIDGuideinfoJaminfo.jamSource;
            this.jamInfo.nodeId = pAGIDGuideinfoJaminfo.roadType;
        }
    }

    /**
     * Jams ahead for the listener, built like collectRegInfos: the next jam when isJamGuideType
     * accepts its source, then later route jams rebased to the car.
     */
    private List<JamGuideInfo> collectJamInfos(PARouteInfo pARouteInfo, PAGuidanceInfo paGuidanceInfo) {
        int offsetDistance;
        if (paGuidanceInfo == null) {
            return null;
        }
        PAGID_GUIDEINFO_JAMINFO pAGIDGuideinfoJaminfo = paGuidanceInfo.nextJamInfo;
        if (pAGIDGuideinfoJaminfo == null) {
            return null;
        }
        JamGuideInfo jamGuideInfo = this.buildJamInfo(pAGIDGuideinfoJaminfo);
        if (jamGuideInfo == null) {
            return null;
        }
        ArrayList<JamGuideInfo> jamList = null;
        if (this.isJamGuideType(jamGuideInfo.jamSource)) {
            jamList = new ArrayList<JamGuideInfo>();
            jamList.add(jamGuideInfo);
        }
        if (pARouteInfo == null || pARouteInfo.getJamInfoNum() == 0) {
            return jamList;
        }
        if ((offsetDistance = this.getOffsetDistance(pARouteInfo, paGuidanceInfo)) == -1) {
            return jamList;
        }
        for (int j = paGuidanceInfo.nextJamInfo.index + 1; j < pARouteInfo.getJamInfoNum(); ++j) {
            jamGuideInfo = this.buildJamInfo(pARouteInfo.getJamInfoAtIndex(j));
            if (jamGuideInfo == null) {
                return jamList;
            }
            if (!this.isJamGuideType(jamGuideInfo.jamSource)) continue;
            if (jamList == null) {
                jamList = new ArrayList<JamGuideInfo>();
            }
            jamGuideInfo.distance -= offsetDistance;
            jamList.add(jamGuideInfo);
        }
        return jamList;
    }

    /**
     * True only when both the current link and the link stored with the speed limit are of kind 1
     * or 2.
     */
    private boolean isOnHighway() {
        if (this.matchingInfo == null) {
            return false;
        }
        if ((this.matchingInfo.link_kind == 1 || this.matchingInfo.link_kind == 2) && (this.linkKind == 1 || this.linkKind == 2)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the regulation last handled, or forgets it on null.
     */
    private void setRegInfo(PAGID_GUIDEINFO_REGINFO pAGIDGuideinfoReginfo) {
        if (pAGIDGuideinfoReginfo == null) {
            this.firstTrigger = null;
        } else {
            if (this.firstTrigger == null) {
                this.firstTrigger = new GuideRegInfo();
            }
            this.copyRegInfo(this.firstTrigger, pAGIDGuideinfoReginfo);
        }
    }

    /**
     * A jam counts as changed when none was handled or either end point differs; distance and
     * length are not compared.
     */
    private boolean isJamChanged(PAGID_GUIDEINFO_JAMINFO pAGIDGuideinfoJaminfo) {
        if (pAGIDGuideinfoJaminfo == null) {
            return false;
        }
        if (this.jamInfo == null) {
            return true;
        }
        if (this.jamInfo.jamStartLatitude != pAGIDGuideinfoJaminfo.jamStartLatitude || this.jamInfo.jamStartLongitude != pAGIDGuideinfoJaminfo.jamStartLongitude || this.jamInfo.jamEndLatitude != pAGIDGuideinfoJaminfo.jamEndLatitude || this.jamInfo.jamEndLongitude != pAGIDGuideinfoJaminfo.jamEndLongitude) {
            return true;
        }
        return false;
    }

	private boolean junctureGuideEnabled = true;
	private boolean speedLimitGuideEnabled = false;

	private final int baseValue = 0;
	
	/**
	 * Plays the near-goal phrase once, when the goal is 60 to 150 m away.
	 */
	private void notifyAroundGoal(int distance) {
		if (aroundGoalNotified) {
			return;
		} else if (distance <= 150 && 60 <= distance) {
			long phraseId = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_AROUND_GOAL);
			eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.AroundGoal));
			aroundGoalNotified = true;
			return;
		}
	}
	
	/**
	 * Tells map matching the toll state: 1 toll road, 2 ordinary road, anything else nothing.
	 */
	private void applyTollState(int kind) {
		if (mapMatching == null) {
			return;
		} else if (kind == 2) {
			mapMatching.setTollKind(false);
		} else if (kind == 1) {
			mapMatching.setTollKind(true);
		}
	}
	
	/**
	 * A regulation counts as changed when none was handled or its end points or codes differ.
	 */
	private boolean isRegionChanged(GuideRegInfo previous, PAGID_GUIDEINFO_REGINFO current) {
		if (current == null) {
			return false;
		}
		return (previous == null)
				? true
				:
					(previous.minLatitude != current.regStartLatitude ||
				previous.minLatitude2 != current.regStartLongitude
				|| previous.maxLatitude != current.regEndLatitude
				|| previous.maxLatitude2 != current.regEndLongitude
				|| previous.entryIndex != current.regCode
				|| previous.exitIndex != current.regDetailCode);
	}
	
	/**
	 * Plays the near-via phrase once per entry into the 60 to 150 m window; outside it the flag
	 * resets.
	 */
	private void notifyAroundViaPoint(int distance) {
		if (distance <= 150 && 60 <= distance) {
			if (aroundViaNotified) {
				return;
			}
			long phraseId = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_AROUND_VIA_POINT);
			eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.AroundViaPoint));
			aroundViaNotified = true;
			return;
		} else {
			aroundViaNotified = false;
			return;
		}
	}
	
	/**
	 * Like applyTollState with the meaning reversed: 2 toll road, 1 ordinary road.
	 */
	private void applyTollStateInverted(int kind) {
		if (mapMatching == null) {
			return;
		} else if (kind == 2) {
			mapMatching.setTollKind(true);
		} else if (kind == 1) {
			mapMatching.setTollKind(false);
		}
	}
	
	/**
	 * Same comparison as isRegionChanged between two stored regulations.
	 */
	private boolean isRegionDifferent(GuideRegInfo previous, GuideRegInfo current) {
		if (current == null) {
			return false;
		}
		return (previous == null)
				? true
				:
					(previous.minLatitude != current.minLatitude ||
				previous.minLatitude2 != current.minLatitude2
				|| previous.maxLatitude != current.maxLatitude
				|| previous.maxLatitude2 != current.maxLatitude2
				|| previous.entryIndex != current.entryIndex
				|| previous.exitIndex != current.exitIndex);
	}

	// Announces a jam ahead when it lies within the announcement range and stores the jam info
	private boolean notifyJam(PAGID_GUIDEINFO_JAMINFO jaminfo) {
		if (jaminfo == null) {
			return false;
		}
		// Jams under 500 m or from sources the traffic mode ignores are only recorded; from 500 m
		// to 5 km the jam is announced when guidanceEnabled; beyond 5 km it stays unrecorded and
		// false is returned.
		if (jaminfo.distance >= 500 && isJamGuideType(jaminfo.jamSource)) {
			if (jaminfo.distance <= 5000 && guidanceEnabled) {
				RouteGuidance guidance = toJamEvent(jaminfo);
				if (guidance != null) {
					long phraseId = getPhraseSoundIdWithInfo(YNTYPE_PHRASE.PHRASE_TRAFFICINFO_JAM_DISTANCE, guidance);
					eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.Jam));
				}
				setJamInfo(jaminfo);
				return true;
			}
			return false;
		}
		setJamInfo(jaminfo);
		return true;
	}

	/**
	 * Parses one attribute: "00Aabc" gives code 10 and name "abc"; bad input gives null.
	 */
	private ErrorInfo parseTrafficCode(String code) {
		ErrorInfo regInfo = null;
		if (code != null && !code.equals("")) {
			try {
				regInfo = new ErrorInfo();
				regInfo.code = Integer.parseInt(code.substring(0, 3), 16);
				regInfo.name = code.substring(3);
			} catch (Exception ex) {
				regInfo = null;
			}
		}
		return regInfo;
	}
	
	/**
	 * Traffic download settings for the route: source 3 or 6 by guidance level, the stored
	 * interval, a 1800 s hold and the route's map version.
	 */
	private PARteTrfConfig buildTrafficConfig(PARouteInfo info) {
		if (info == null) {
			return (PARteTrfConfig)null;
		} else {
			PARteTrfConfig trfConfig = new PARteTrfConfig();
			if (countF1 == 1) {
				trfConfig.requestSource = 3;
			} else {
				trfConfig.requestSource = 6;
			}

			trfConfig.infoJam = 12;
			trfConfig.intervalSec = alertDistance;
			trfConfig.reqInfo = 7;
			trfConfig.holdSec = 1800;
			trfConfig.mapVer = info.routeVer;
			return trfConfig;
		}
	}

	// Compares the next guidance point of the current route with the first one of the new route
	private boolean isRerouteSafe(PAGuidanceInfo info, PARouteInfo newRoute, OptimumRerouteInfo result) {
		// The current route's point is the goal on the final stretch, the next guide point, or
		// when that goes straight the first turn within 500 m; the new route's point is its first
		// turn within 500 m. Both beyond 500 m, or both nearer at the same place with the same
		// direction, accept it.
		boolean safe = false;
		if (info != null && newRoute != null && routeInfo != null) {
			int pointNum = newRoute.getPointNum();
			if (pointNum == 0) {
				return false;
			}
			int currentPointNum = routeInfo.getPointNum();
			boolean lastGuidanceFlag = info.lastGuidanceFlag;
			PARoutePoint newPoint = null;
			int guidingDistance;
			PARoutePoint guidingPoint;
			if (lastGuidanceFlag) {
				guidingDistance = info.travelDistance.destinationDistance;
				guidingPoint = routeInfo.getPointAtIndex(currentPointNum - 1);
			} else {
				guidingDistance = info.nextPointDistance;
				if (info.nextPointDirectionType == PAGID_GUIDANCE_DIRECTION_TYPE.PAGID_GUIDANCE_DIR_STRAIGHT) {
					guidingPoint = null;
					for (int i = info.nextPointIndex + 1; i < currentPointNum; i++) {
						guidingPoint = routeInfo.getPointAtIndex(i);
						guidingDistance += guidingPoint.sectionDistance;
						if (guidingDistance > 500 || guidingPoint.directionType
								!= PAGID_GUIDANCE_DIRECTION_TYPE.PAGID_GUIDANCE_DIR_STRAIGHT) {
							break;
						}
					}
				} else {
					guidingPoint = routeInfo.getPointAtIndex(info.nextPointIndex);
				}
			}
			int newDistance = 0;
			for (int i = 1; i < pointNum; i++) {
				newPoint = newRoute.getPointAtIndex(i);
				newDistance += newPoint.sectionDistance;
				if (newDistance > 500 || newPoint.directionType != PAGID_GUIDANCE_DIRECTION_TYPE.PAGID_GUIDANCE_DIR_STRAIGHT) {
					break;
				}
			}
			if (guidingPoint != null && newPoint != null) {
				boolean guidingFar = guidingDistance > 500;
				boolean newFar = newDistance > 500;
				if (guidingFar) {
					if (!newFar) {
						if (result != null) {
							result.couse = YNOptimumRerouteNG_Couse.Safety_RecommendRoute_GP_UnderSafetyDistance;
							result.distance = newDistance;
						}
					} else {
						safe = true;
					}
				} else if (newFar) {
					if (result != null) {
						result.couse = YNOptimumRerouteNG_Couse.Safety_GuidingRoute_GP_UnderSafetyDistance;
						result.distance = guidingDistance;
					}
				} else {
					if (guidingPoint.latitude != newPoint.latitude || guidingPoint.longitude != newPoint.longitude
							|| guidingPoint.directionType != newPoint.directionType) {
						if (result != null) {
							result.couse = YNOptimumRerouteNG_Couse.Safety_BothRoute_GP_UnderSafetyDistance;
							result.distance = guidingDistance;
							result.recommendDistance = newDistance;
						}
					} else {
						safe = true;
					}
				}
				if (result != null) {
					result.enabled = safe;
					return safe;
				}
			}
			return safe;
		}
		return safe;
	}
	
	/**
	 * Moves the traffic connection's position while it runs.
	 */
	private boolean updateTrafficLocation2(double latitude, double longitude) {
		if (!isTrafficStarted || trafficConnection == null) {
			return false;
		}
		trafficConnection.setLocation(latitude, longitude);
		return true;
	}
	
	/**
	 * Plays the junction phrase under 310 m when enabled and marks the point done.
	 */
	private void notifyJuncture(int distance) {
		if (distance >= 310) {
			return;
		} else if (!junctureGuideEnabled) {
			return;
		} else {
			long phraseId = this.getPhraseId(lastPhrase);
			eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.Juncture));
			isJunctureNotified = true;
			return;
		}
	}
	
	/**
	 * Cause for source-1 detail codes; unlisted codes give unknown.
	 */
	private YNTYPE_TRAFFICINFO toTrafficCause(int cause) {
		switch(cause) {
		case 0:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WEATHERDISATER;
		case 1:
		case 2:
		case 3:
		case 8:
		case 10:
		case 12:
		case 13:
		case 14:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WEATHER;
		case 255:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WEATHERDISATER;
		case 4:
		case 5:
		case 6:
		case 7:
		case 9:
		case 11:
		case 15:
		case 16:
		case 17:
		case 18:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_DISATER;
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_WEATHER;
		default:
			return YNTYPE_TRAFFICINFO.TRAFFICINFO_UNKNOWN;
		}
	}

	/**
	 * Returns a copy of the next link after the guidance point that shouldAnnounce accepts, with
	 * distance and time summed from the first link after the point. If no link
	 * qualifies, the last link comes back with its own values unsummed. The cached copy is reused
	 * only while nextPointIndex equals lastPointIndex, which this method never updates.
	 */
	private GuidanceRoadInfo findNextRouteCandidate(PAGuidanceInfo info) {
		if (routeData == null) {
			return null;
		} else if (info == null) {
			return null;
		} else if (info.lastGuidanceFlag) {
			cachedCandidate = null;
			return null;
		} else {
			// The cache is used only while the next guide point has not changed.
			if ((info.nextPointIndex == lastPointIndex)
					&& cachedCandidate != null) {
				return (GuidanceRoadInfo) cachedCandidate.clone();
			}

			final int size = this.routeData.links.size();
			int totalDistance = 0;
			int totalTime = 0;
			GuidanceRoadInfo guidanceRoadInfo = null;
			for (int i = info.nextPointIndex + 1; i < size; ++i) {
				guidanceRoadInfo = (GuidanceRoadInfo) routeData.links.get(i).clone();
				totalDistance += guidanceRoadInfo.distance;
				totalTime += guidanceRoadInfo.time;
				if (shouldAnnounce(guidanceRoadInfo)) {
					guidanceRoadInfo.distance = totalDistance;
					guidanceRoadInfo.time = totalTime;
					break;
				}
			}

			if (guidanceRoadInfo == null) {
				cachedCandidate = null;
			} else {
				cachedCandidate = (GuidanceRoadInfo) guidanceRoadInfo.clone();
			}
			return guidanceRoadInfo;
		}
	}
	
	/**
	 * Copies the guidance engine's tunnel state into the snapshot and matchingInfo; an unknown
	 * state (-1) leaves both.
	 */
	private void updateTunnelState(PAGuidanceInfo info, MatchingSnapshot matching) {
		if (info == null) {
			return;
		} else if (matching == null)  {
			return;
		}
		switch (getGuidanceFlag(info)) {
		case 1:
			matching.kind = 1;
			matchingInfo.tunnel = 1;
			return;
		case 0:
			matching.kind = 0;
			matchingInfo.tunnel = 0;
			return;
		default:
			return;
		}
	}
	
	/**
	 * Plays the lane phrase at 310 m or less when stop alerts are on and marks the point done.
	 */
	private void notifyLane(int distance) {
		if (distance > 310) {
			return;
		} else if (!enableStopAlert) {
			return;
		} else {
			long phraseId = this.getPhraseId(lastPhrase);
			eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.Lane));
			isJunctureNotified = true;
			return;
		}
	}

	/**
	 * Finds a second guide point to chain after the next one: 1200 m ahead on a highway unless the
	 * next point is an exit, otherwise 350 m, counted from the next point.
	 */
	private YNTYPE_PHRASE findNextPhrase(final PAGuidanceInfo info, RouteGuidance dst) {
		if (routeCalcConnection == null) {
			return null;
		} else if (info == null) {
			return null;
		} else if (info.lastGuidanceFlag) {
			return null;
		} else {
			PARoutePoint next = routeInfo.getPointAtIndex(info.nextPointIndex);
			int lookAheadDistance = (info.hwyFlag && clearExtendedFlag(next.crossType) != 11) ? 1200 : 350;

			int pointNum = routeInfo.getPointNum();

			int dist = 0;
			boolean isHwy = false;

			YNTYPE_PHRASE found = null;
			for (int i = info.nextPointIndex + 1; i < pointNum; ++i) {
				next = routeInfo.getPointAtIndex(i);
				dist += next.sectionDistance;
				if (dist > lookAheadDistance) {
					break;
				}
				isHwy = isGuidePointType(clearExtendedFlag(next.crossType), info.hwyFlag);
				found = phraseForPoint(next, isHwy);
				if (found == null) {
					continue;
				}
				break;
			}
			if (found != null) {
				fillRoadGuideInfo(next, dist, isHwy, dst);
			}
			return found;
		}
	}

	/**
	 * Parses "name,count,code,code…", e.g. "P,1,00Aabc" gives name P with one attribute of code
	 * 10; a parse error gives null.
	 */
	private GroupInfo parseTrafficLink(String code) {
		GroupInfo link = null;
		if (code != null && !code.equals("")) {
			try {
				link = new GroupInfo();
				String[] parts = code.split(",");
				link.name = parts[0];
				final int length = parts.length;
				if (length != 1) {
					link.count = Integer.parseInt(parts[1]);
					if (link.count != 0) {
						link.attributes = new ErrorInfo[link.count];
						for (int i = 2; i < length; ++i) {
							link.attributes[i - 2] = parseTrafficCode(parts[i]);
						}
					}
				}
			} catch (Exception ex) {
				link = null;
			}
		}
		return link;
	}
	
	/**
	 * Traffic regulations and jams are announced only while traffic data comes from the connection
	 * or the route download.
	 */
	private boolean isRegGuideActive() {
		return isTrafficStarted || isTrfDownloadAllowed;
	}

	/**
	 * Handles the speed limit of the current link: a negative limit or 254 is only stored; the
	 * first valid limit is stored silently; a new limit with a ready synthesis engine is stored,
	 * and announced on a highway when enabled.
	 */
	private void updateLinkSpeedLimit(int speedLimit) {
		if (speedLimit >= 0 && speedLimit != 254) {
			if (linkSpeedLimit != -1 && linkSpeedLimit != -1) {
				if (linkSpeedLimit == speedLimit) {
					linkKind = matchingInfo.link_kind;
					return;
				} else if (this.getSoundEngineType() != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
					return;
				} else {
					if (speedLimitGuideEnabled && isOnHighway()) {
						RouteGuidance guidance = new RouteGuidance();
						guidance.distance = speedLimit;
						long phraseId = soundEngine
								.playPhraseWithContext(
										YNTYPE_PHRASE.PHRASE_NOTIFY_LIMIT_SPEED,
										guidance);
						// When playback returns 0 nothing is stored, so the change is tried again
						// next time.
						if (phraseId == 0L) {
							return;
						}
						eventMap.put(phraseId, new NaviEvent(
								YNNaviWrapperEventType.LimitSpeed));
					}
					this.linkSpeedLimit = speedLimit;
					linkKind = this.matchingInfo.link_kind;
					return;
				}

			} else {
				this.linkSpeedLimit = speedLimit;
				this.linkKind = this.matchingInfo.link_kind;
			}
		} else {
			this.linkSpeedLimit = speedLimit;
			this.linkKind = this.matchingInfo.link_kind;
		}
	}

	/**
	 * Phrase for a chained guide point: fixed phrases for known cross types, none for 9, 16 and
	 * 26, and an intersection phrase for other turning points.
	 */
	private YNTYPE_PHRASE phraseForPoint(PARoutePoint point, boolean isHighway) {
		if (point == null) {
			return null;
		} else {
			YNTYPE_PHRASE phrase = null;
			int type = clearExtendedFlag(point.crossType);
			switch (type) {
			case 0:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY;
				break;
			case 1:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY;
				break;
			case 7:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION;
				break;
			case 8:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_TRANSITPOINT;
				break;
			case 9:
				return null;
			case 10:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_ENTER_HIGHWAY;
				break;
			case 11:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_EXIT_HIGHWAY;
				break;
			case 16:
				return null;
			case 23:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_GATE_MAIN;
				break;
			case 26:
				return null;
			case 101:
				phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_GOAL;
				break;
			}
			if (phrase == null
					&& point.directionType != PAGID_GUIDANCE_DIRECTION_TYPE.PAGID_GUIDANCE_DIR_STRAIGHT) {
				if (isHighway){
					phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION_HIGHWAY;
				}else
					phrase = YNTYPE_PHRASE.PHRASE_NOTIFY_INTERSECTION;
			}
			
			return phrase;
		}
	}

	/**
	 * The point count and two sign bytes sit at byte 28; each point is eight bytes, four for the
	 * longitude (first sign byte) and four for the latitude (second sign byte).
	 */
	private static List<MatchState> parseRouteSegments(byte[] data) {
		if (data == null) {
			return null;
		}
		List<MatchState> results = new ArrayList<MatchState>();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		((Buffer) buffer).position(28);
		byte latPrecision = buffer.get();
		byte lonPrecision = buffer.get();
		short size = buffer.getShort();
		for (int i = 0; i < size; ++i) {
			MatchState coord = new MatchState();
			parseDmsValue(buffer, latPrecision, coord);
			decodeCoordinate(buffer, lonPrecision, coord);
			results.add(coord);
		}
		return results;
	}
	private boolean guidanceStarted = false;
	private boolean guidancePaused = false;
	private boolean laneAlertEnabled = true;
	private GuidanceRoadInfo currentGuidePoint = null;
	// 現在の案内地点の通知が済んでいるか
	private boolean isJunctureNotified = false;
	private boolean updatePending;
	private int retryCount;
	private final int maxRetryCount = 0;
	private boolean outOfServiceArea;
	private int serviceAreaElapsed;
	private int routeIndex;
	private int passedPointCount;
	private int remainingDistance;
	private String routeLabel;
	private boolean rerouting;
	private int searchMode;
	private int trafficMode;
	private PAGID_RTECALC_REQUEST routeCalcRequest;
	private boolean released;
	private ScheduledTask scheduledTask;
	private MatchingSnapshot previousRecord;
	private int recordInterval;
	private MatchingSnapshot currentRecord;

	/**
	 * Road type of a guide point for tunnel announcements.
	 */
	private YNRoutePointRoadType getRoadType(final GuidanceRoadInfo guide) {
		YNRoutePointRoadType rs = YNRoutePointRoadType.None;

		if (guide == null)
			return rs;

		// Codes not listed here are Normal. Codes 17–19 are None only for direction 3.
		switch (guide.crossType) {
		case 0:
		case 1:
			rs = YNRoutePointRoadType.Highway;
			break;
		case 8:
		case 9:
		case 10:
			rs = YNRoutePointRoadType.None;
			break;
		case 11:
			rs = YNRoutePointRoadType.Highway;
			break;
		case 17:
		case 18:
		case 19:
			if (guide.direction == 3) {
				rs = YNRoutePointRoadType.None;
			} else {
				rs = YNRoutePointRoadType.Highway;
			}
			break;
		case 20:
			rs = YNRoutePointRoadType.None;
			break;
		case 23:
		case 26:
			rs = YNRoutePointRoadType.None;
			break;
		case 100:
		case 101:
		case 9999:
			rs = YNRoutePointRoadType.None;
			break;
		default:
			rs = YNRoutePointRoadType.Normal;
			break;
		}

		return rs;
	}


	/**
	 * 本線
	 *
	 * @param distance 次の案内地点までの距離
	 */
	private void notifyMainJuncture(int distance) {
		if (distance >= 310) {
			return;
		}

		if (this.laneAlertEnabled == false) {
			return;
		}

		long sound_id = this.getPhraseId(lastPhrase);

		NaviEvent map = new NaviEvent(YNNaviWrapperEventType.MainJuncture);
		eventMap.put(sound_id, map);
		isJunctureNotified = true;
	}

	/**
	 * Plays the lane, junction or main-line phrase for the chosen phrase; other phrases play
	 * nothing here.
	 */
	private void dispatchPhraseNotify(int distance) {
		switch (lastPhrase) {
		// 車線案内
		case PHRASE_NOTIFY_NOT_STRAIGHT:
		case PHRASE_NOTIFY_EXCLSV_LANE_LEFT:
		case PHRASE_NOTIFY_EXCLSV_LANE_RIGHT:
		case PHRASE_NOTIFY_EXCLSV_LANE_BOTH:
			this.notifyLane(distance);
			break;
		// JUNCTION
		case PHRASE_NOTIFY_JUNCTION_LEFT:
		case PHRASE_NOTIFY_JUNCTION_RIGHT:
			this.notifyJuncture(distance);
			break;
		// 本線
		case PHRASE_NOTIFY_JUNCTION_MAIN_LEFT:
		case PHRASE_NOTIFY_JUNCTION_MAIN_RIGHT:
			this.notifyMainJuncture(distance);
			break;
		default:
			break;
		}
	}

	/**
	 * Speed change ahead, or null when its coordinates are unset.
	 */
	private SpeedChangeInfo convertSpeedInfo(PAGID_SPEEDINFO info) {

		if (info == null) {
			return null;
		}

		// 999999.0 は無効な座標
		if (info.latitude == 999999.0 || info.longitude == 999999.0) {
			return null;
		}

		SpeedChangeInfo adapt = new SpeedChangeInfo();
		adapt.point = new GeoPoint();
		adapt.point.latitude = info.latitude;
		adapt.point.longitude = info.longitude;
		adapt.point.distance = info.distance;
		adapt.beforeSpeed = info.beforeSpeed;
		adapt.afterSpeed = info.afterSpeed;
		return adapt;
	}

	/**
	 * 引数の種別が現在の交通情報モードで対象となる種別か判定します
	 * @param type 種別
	 * @return trueで対象
	 */
	private boolean isJamGuideType(int type) {
		// Source 1 always counts; 2 in traffic mode 2 and 0 in traffic mode 1.
		if (type == 1) {
			return true;
		}
		if (this.trafficMode == 2 && type == 2) {
			return true;
		}
		if (this.trafficMode == 1 && type == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 音声案内の更新
	 *
	 * @param p 案内情報
	 */
	private void updatePhrase(final PAGuidanceInfo p) {
		// Chooses the phrase once per guide point and replays the check until it is done: a point
		// without a phrase is done at once.
		if(this.getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			// 音声設定なし
			return;
		}

		if (p == null) {
			return;
		}

		if (p.nextPointIndex == lastPhraseIndex) {
			// インデックスが同じで通知済みの場合は終了
			if(isJunctureNotified) {
				return;
			}
		}

		if (p.nextPointIndex != lastPhraseIndex) {
			lastPhraseIndex = p.nextPointIndex;
			lastPhrase = this.nextPointPhrase(p);
			if (lastPhrase == null) {
				isJunctureNotified = true;
			} else {
				isJunctureNotified = false;
			}
		}

		if (!isJunctureNotified) {
			dispatchPhraseNotify(p.nextPointDistance);
		}
	}

	/**
	 * Cleans destination names for speech: each name is split on spaces, words are read up to the
	 * first one with a fixed prefix, cut by VoiceTextUtils.cutBefore and dropped when they contain
	 * symbols.
	 */
	private RouteGuidance buildRoadNames(String firstName,String secondName) {


		RouteGuidance roadName = new RouteGuidance();

		ArrayList<String> ary_firstName = new ArrayList<String>();
		ArrayList<String> ary_secondName = new ArrayList<String>();

		// 表記名称 と かな名称 を取得
		if (firstName != null && !firstName.equals("")) {
			String[] str_array_first = firstName.split(" ");

			for (int iLoop = 0; iLoop < str_array_first.length && str_array_first[iLoop] != null
					&& !str_array_first[iLoop].equals(""); iLoop++) {

				if (!str_array_first[iLoop].startsWith("\u56fd\u9053")) {
					String str_name = VoiceTextUtils.cutBefore(str_array_first[iLoop], "\u65b9\u9762");

					if (str_name != null && !str_name.equals("")) {

						if (!VoiceTextUtils.containsSymbol(str_name)) {
							ary_firstName.add(str_name);
						}
					}
				} else {
					break;
				}
			}
		}

		if (secondName != null && !secondName.equals("")) {

			String[] str_array_second = secondName.split(" ");

			for (int iLoop = 0; iLoop < str_array_second.length
					&& str_array_second[iLoop] != null
					&& !str_array_second[iLoop].equals(""); iLoop++) {

				// 道路の名前はコクドウ以降は不要。
				if (!str_array_second[iLoop].startsWith("\u30b3\u30af\u30c9\u30a6")) {
					String str_name = VoiceTextUtils.cutBefore(str_array_second[iLoop], "\u30db\u30a6\u30e1\u30f3");
					if (str_name != null && !str_name.equals("")) {

						if (!VoiceTextUtils.containsSymbol(str_name)) {
							ary_secondName.add(str_name);
						}
					}
				} else {
					break;
				}
			}
		}

		// 名称が1つも取れない場合は空で返す
		if (ary_firstName.size() == 0 && ary_secondName.size() == 0) {
			return roadName;
		}
		// 先にだけあって後がない場合
		else if ((firstName != null && !firstName.equals("")&& ary_firstName.size() == 0)) {
			return roadName;
		}
		// 後にだけあって先がない場合
		else if ((secondName != null && !secondName.equals("")&& ary_secondName.size() == 0)) {
			return roadName;
		}

		// 表記名称の取得
		for (int iLoop = 0; iLoop < ary_firstName.size(); iLoop++) {
			if (iLoop != 0) {
				roadName.destination = roadName.destination + " ";
			}
			roadName.destination = roadName.destination + ary_firstName.get(iLoop);
		}

		// かな名称の取得
		for (int iLoop = 0; iLoop < ary_secondName.size(); iLoop++) {
			if (iLoop != 0) {
				roadName.destinationKana = roadName.destinationKana+ " ";
			}
			roadName.destinationKana = roadName.destinationKana+ ary_secondName.get(iLoop);
		}

		return roadName;
	}

	/**
	 * Splits a route at via points (cross type 8) into up to five sections and stores the distance
	 * and time to each via point; with sections 0, 1000 (via) and 2000 the first pass distance is
	 * 1000. More than four via points give false.
	 */
	private boolean fillRouteSections(PARouteInfo route, TravelDistanceInfo distinfo,TravelTimeInfo timeinfo) {
		if (route == null || distinfo == null || timeinfo == null)
			return false;

		PARoutePoint point = new PARoutePoint();

		int[] distances = { 0, 0, 0, 0, 0 };
		int[] times = { 0, 0, 0, 0, 0 };
		int num = route.getPointNum();
		int section_index = 0;
		for (int i = 0; i < num; i++) {
			point = route.getPointAtIndex(i);
			distances[section_index] += point.sectionDistance;
			times[section_index] += point.sectionTime;

			// 区間の区切り地点
			if (clearExtendedFlag(point.crossType) == 8) {

				if (section_index == 4) {
					return false;
				}

				++section_index;

				distances[section_index] = distances[section_index - 1];
				times[section_index] = times[section_index - 1];
			}
		}


		distances[section_index] = 0;
		times[section_index] = 0;
		distinfo.count = section_index;
		timeinfo.count = section_index;
		distinfo.destinationDistance = route.totalDistance;
		distinfo.passDistances = distances;
		timeinfo.destinationTime = route.totalTime;
		timeinfo.passTimes = times;

		return true;
	}

	/**
	 * Whether a source is announced: source 0 in traffic mode 1, source 1 in traffic mode 2.
	 */
	private boolean isPhraseMatched(final int type) {
		final boolean isTypeTrinity = (this.trafficMode == 1&& type == 0);
		final boolean isTypetTri = (this.trafficMode == 2 && type == 1);
		return isTypeTrinity || isTypetTri;
	}


	/**
	 * Merges destination names: words found in every guide that has a name are kept, e.g. "A B"
	 * and "A C" give "A"; when none is shared all words are joined, e.g. "A" and "B" give "A B".
	 * True when either name is non-empty.
	 */
	private boolean mergeCommonNames(final List<RouteGuidance> roadNames,	RouteGuidance merged) {
		// パラメータチェック
		if ((roadNames == null) || (roadNames.size() == 0) || (merged == null)) {
			return false;
		}

		// 表記とかなの各名称の出現数を記録
		final Map<String, Integer> map_hyouki = new LinkedHashMap<String, Integer>();
		final Map<String, Integer> map_kana = new LinkedHashMap<String, Integer>();
		String tmp_key;
		Integer tmp_value;
		int total_hyouki = roadNames.size();
		int total_kana = roadNames.size();

		for (int i = 0; i < roadNames.size(); i++) {

			if (roadNames.get(i).destination == null|| roadNames.get(i).destination.equals("")) {
				total_hyouki--;
			} else {
				// 表記
				String[] str_array_hyouki = roadNames.get(i).destination.split(" ");

				for (int index = 0; index < str_array_hyouki.length; index++) {

					tmp_key = str_array_hyouki[index];

					// 今のstr_hyoukiを元にマップの値を得る
					tmp_value = map_hyouki.get(tmp_key);

					if (tmp_value == null) {
						// 保存されていない場合
						tmp_value = new Integer(1);
					} else {
						tmp_value = ++tmp_value;
					}

					map_hyouki.put(tmp_key, tmp_value);
				}

			}

			if (roadNames.get(i).destinationKana == null	|| roadNames.get(i).destinationKana.equals("")) {
				total_kana--;
			} else {
				// かな
				String[] str_array_kana = roadNames.get(i).destinationKana.split(" ");

				for (int index = 0; index < str_array_kana.length; index++) {

					tmp_key = str_array_kana[index];

					// 今のstr_kanaを元にマップの値を得る.
					tmp_value = map_kana.get(tmp_key);

					if (tmp_value == null) {
						// 保存されていない場合
						tmp_value = new Integer(1);
					} else {
						tmp_value = ++tmp_value;
					}

					map_kana.put(tmp_key, tmp_value);
				}
			}

		}

		// 指定した値(= 名称を持つ要素の数)を含むかをチェックする
		boolean isContained_hyouki = map_hyouki.containsValue(total_hyouki);
		boolean isContained_kana = map_kana.containsValue(total_kana);

		// 表記 の最終判定
		if (isContained_hyouki) {
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> hyouki_set = map_hyouki.entrySet();
			Iterator<Map.Entry<String, Integer>> it_hyouki = hyouki_set.iterator();
			while (it_hyouki.hasNext()) {
				Map.Entry<String, Integer> me = it_hyouki.next();
				if (me.getValue() == total_hyouki) { // マップ値＝要素数の場合

					if (!merged.destination.equals("")) {
						merged.destination = merged.destination + " ";
					}
					merged.destination = merged.destination + me.getKey();
				}
			}
		} else { // ひとつも一致しない場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> hyouki_set = map_hyouki.entrySet();
			Iterator<Map.Entry<String, Integer>> it_hyouki = hyouki_set.iterator();
			while (it_hyouki.hasNext()) {
				Map.Entry<String, Integer> me = it_hyouki.next();

				if (!merged.destination.equals("")) {
					merged.destination = merged.destination + " ";
				}
				merged.destination = merged.destination + me.getKey();
			}
		}

		// 「かな」の最終判定
		if (isContained_kana) { // ひとつでも一致する場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> kana_set = map_kana.entrySet();
			Iterator<Map.Entry<String, Integer>> it_kana = kana_set.iterator();
			while (it_kana.hasNext()) {
				Map.Entry<String, Integer> me = it_kana.next();
				if (me.getValue() == total_kana) { // マップのバリュー（出現数）＝要素数の場合

					if (!merged.destinationKana.equals("")) {
						merged.destinationKana = merged.destinationKana + " ";
					}
					merged.destinationKana = merged.destinationKana + me.getKey();
				}
			}
		} else { // ひとつも一致しない場合
			// MapのKeySetを取得
			Set<Map.Entry<String, Integer>> kana_set = map_kana.entrySet();
			Iterator<Map.Entry<String, Integer>> it_kana = kana_set.iterator();
			while (it_kana.hasNext()) {
				Map.Entry<String, Integer> me = it_kana.next();

				if (!merged.destinationKana.equals("")) {
					merged.destinationKana = merged.destinationKana + " ";
				}
				merged.destinationKana = merged.destinationKana + me.getKey();
			}
		}

		// 表記とかな とも空文字では無い要素がある場合のみ、trueを返す
		if (!merged.destination.equals("") || !merged.destinationKana.equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * トラフィックリクエスト作成用
	 * @return リクエスト
	 */
	private PATRF_REQUEST buildTrafficRequest() {
		final PATRF_REQUEST req = new PATRF_REQUEST();
		if( this.trafficMode == 1) {
			req.requestType = 4099;
		} else {
			req.requestType = 4144;
		}
		req.infoJam = 12;

		req.requestArea = 9;

		req.intervalSec = alertDistance;

		req.holdSec = 60 * 30;

		return req;
	}
	
	/**
	 * Saves the pass points so resetRouteRequest can restore them after a simulation.
	 */
	private void copyRoutePoints(){
		if(routePoints != null){
			pendingRoutePoints = (ArrayList<RoutePoint>) routePoints.clone();
		}
	}

	/**
	 * Inverse of toDirectionIndex; unknown indexes mean straight.
	 */
	private YNTYPE_DIRECTION directionFromIndex(int index) {
		YNTYPE_DIRECTION dir;

		switch (index) {
		case 0:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_LEFT;
			break;
		case 1:
			dir = YNTYPE_DIRECTION.DIRECTION_LEFT;
			break;
		case 2:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_LEFT;
			break;
		case 3:
			dir = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		case 4:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_RIGHT;
			break;
		case 5:
			dir = YNTYPE_DIRECTION.DIRECTION_RIGHT;
			break;
		case 6:
			dir = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_RIGHT;
			break;
		case 7:
			dir = YNTYPE_DIRECTION.DIRECTION_TURN;
			break;
		default:
			dir = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		}

		return dir;
	}

	/**
	 * Tunnels ahead for the listener: the next one gets its length from the route's tunnel table,
	 * later ones are rebased to the car by the travelled distance.
	 */
	private List<RoadLinkInfo> buildTunnelList(final PARouteInfo route,final PAGuidanceInfo info) {
		if (info == null) {
			return null;
		}
		if (info.nextTunnelInfo == null) {
			return null;
		}

		RoadLinkInfo enter = this.buildStopInfo(info.nextTunnelInfo);
		if (enter == null) {
			return null;
		}

		List<RoadLinkInfo> list = new ArrayList<RoadLinkInfo>();

		if (route == null) {
			list.add(enter);
			return list;
		}
		if (enter.startId >= route.getTunnelInfoNum()) {
			list.add(enter);
			return list;
		}

		PAGID_SECTIONINFO src = route.getTunnelInfoAtIndex(enter.startId);
		enter.kind = this.calcDifference(src.startDistance, src.endDistance);

		list.add(enter);

		int offset = getOffsetDistance(route, info);

		// なにかエラーならここで終了
		if (offset == -1) {
			return list;
		}

		int index = info.nextTunnelInfo.index;
		for (int i = index + 1; i < route.getTunnelInfoNum(); i++) {
			RoadLinkInfo info2 = this.buildStopInfo(route.getTunnelInfoAtIndex(i));
			if (info2 == null) {
				break;
			}

			if (info2.endId != -1) {
				info2.endId -= offset;
			}
			if (info2.midId != -1) {
				info2.midId -= offset;
			}
			list.add(info2);
		}

		return list;
	}

	/**
	 * Plays a phrase and returns its id for eventMap; 0 when nothing is played.
	 */
	private long getPhraseId(YNTYPE_PHRASE phrase) {
		// 再生無し
		if (phrase == null) {
			return 0;
		}
		YN_SOUND_ENGINE_TYPE soundEngineType = getSoundEngineType();
		if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			// 再生しない場合も0にしておく。
			return 0;
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
			return soundEngine.playPhrase(phrase);
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
			// 録音エンジンでの再生には対応していない
			throw new NullPointerException();
		} else {
			return 0;
		}
	}

	/**
	 * 2点間の距離をメートル単位で算出
	 *
	 * @param lng1
	 *            経度
	 * @param lat1
	 *            緯度
	 * @param lng2
	 *            経度
	 * @param lat2
	 *            緯度
	 * @return 距離（メートル）
	 */
	private static double calcDistanceMeters(double lng1, double lat1,
			double lng2, double lat2) {

		// Flat-earth distance with separate polar and equatorial radii: 0.001 degree of latitude
		// gives about 110.6 m.
		final double c_equat_radius = 6377397;
		final double c_polar_radius = 6334834;

		double theta_lat = Math.abs(Math.toRadians(lat1) - Math.toRadians(lat2));
		double theta_lng = Math.abs(Math.toRadians(lng1) - Math.toRadians(lng2));

		double orth_dist = theta_lat * c_polar_radius;
		double inline_dist = theta_lng * (Math
				.cos((Math.toRadians(lat1) + Math.toRadians(lat2)) / 2.0f))
				* c_equat_radius;

		double dist = Math.sqrt((orth_dist * orth_dist)
				+ (inline_dist * inline_dist));

		return dist;
	}

	/**
	 * Voice direction for an engine direction; unknown types mean straight.
	 */
	private YNTYPE_DIRECTION directionFromGuidance(
			PAGID_GUIDANCE_DIRECTION_TYPE type) {
		YNTYPE_DIRECTION result;
		switch (type) {
		case PAGID_GUIDANCE_DIR_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_TURN;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_LEFT:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_LEFT_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_RIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_DIAG_RIGHT_BACKWARD:
			result = YNTYPE_DIRECTION.DIRECTION_ANGLE_BACK_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_LEFT:
			result = YNTYPE_DIRECTION.DIRECTION_LEFT;
			break;
		case PAGID_GUIDANCE_DIR_RIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_RIGHT;
			break;
		case PAGID_GUIDANCE_DIR_STRAIGHT:
			result = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		default:
			result = YNTYPE_DIRECTION.DIRECTION_STRAIGHT;
			break;
		}
		return result;

	}

	/**
	 * Every tunnel of a route, up to the first invalid one; null when none.
	 */
	private List<RoadLinkInfo> buildTunnelInfoList(final PARouteInfo route) {
		if (route == null || route.getTunnelInfoNum() == 0) {
			return null;
		}

		List<RoadLinkInfo> list = new ArrayList<RoadLinkInfo>();

		for (int i = 0; i < route.getTunnelInfoNum(); i++) {
			RoadLinkInfo info_src = this.buildStopInfo(route.getTunnelInfoAtIndex(i));
			if (info_src == null) {
				break;
			}
			list.add(info_src);
		}

		if (list.size() == 0) {
			return null;
		}

		return list;
	}

	/**
	 * Joins the first three names with "/", unset ones as "", e.g. ["A", null, "C"] gives "A//C";
	 * no names give "//".
	 */
	private static String joinNames(String[] names) {
		if (names == null || names.length == 0) {
			return "//";
		}

		String[] joins = new String[3];

		for (int i = 0; i < 3; i++) {
			joins[i] = "";
			if (i < names.length) {
				if (names[i] != null && !names[i].equals("")) {
					joins[i] = names[i];
				}
			}
		}

		return TextUtils.join("/", joins);
	}

	/**
	 * Like getPhraseId, with voice data for the phrase.
	 */
	private long getPhraseSoundIdWithInfo(YNTYPE_PHRASE phrase,
			RouteGuidance info) {
		// 再生無し
		if (phrase == null) {
			return 0;
		}

		YN_SOUND_ENGINE_TYPE soundEngineType = getSoundEngineType();
		if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
			return 0;
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
			return soundEngine.playPhraseWithContext(phrase, info);
		} else if (soundEngineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
			// 録音エンジンでの再生には対応していない
			throw new NullPointerException();
		} else {
			return 0;
		}

	}

	/**
	 * 使用しているラベルを取得する
	 * @return 使用しているラベル
	 */
	public String getLabel() {
		if (!initialized) {
			cachedLabel = null;
			return null;
		} else {
			if (cachedLabel == null) {
				cachedLabel = this.getProbeUserId();
			}
			return cachedLabel;
		}
	}

	/**
	 * 音声再生中断用
	 *
	 * @param id 音声ID
	 */
	public void cancelPhrase(long id) {
		// Nothing happens unless the voice engine is ready (isSpeaking).
		if (soundEngine != null	&& soundEngine.isSpeaking()) {
			NaviEvent info = eventMap.get(id);

			if (info != null) {
				info.dropped = true;

				if (info.notified == false) {
					// まだ処理されていない場合は除去だけ行う。
					return;
				}
			}
			soundEngine.setEngineOffset(id);
		}
	}


	/**
	 * トラフィックURLを設定
	 * @param route ルート情報
	 * @return 成否 True:成功、False:失敗
	 */
	public boolean setRouteTrafficUrl(RequestUrlPair route) {

		boolean res = false;

		if (route == null) {
			return res;
		}

		if (!initialized) {
			return res;
		}

		if (routeCalcConnection == null) {
			return res;
		}


		String _url = route.url;

		if(_url == null || _url.equals("")) {
			// URL設定不備
			return res;
		}
		
		// 外部渋滞リクエストを設定
		res = routeCalcConnection.setRteTrfUrl(route.url, route.param);
		// 設定結果を保持する
		if (phraseSet == null) {
			phraseSet = new GuidancePoint();
		}
		phraseSet.routeTrafficUrlSet = res;
		
		return res;
	}

    /**
     * Request and options of the active route guidance; both null outside it.
     */
    public static class RouteSet
    {
        public RouteRequest route = null;
        public RouteOptions options = null;
    }
    // 経路探索接続が動作中か
    private boolean routeCalcStarted;
    private int countJ1Value;

    private boolean routeStopPending;

    /**
     * Sets the traffic connection URL; needs initTraffic first.
     */
    public boolean applyTrafficUrl(RequestUrlPair urlPair)
    {
        if (urlPair != null && initialized)
        {
            if (trafficConnection != null && urlPair.url != null && !urlPair.url.equals(""))
            {
                boolean urlSet = trafficConnection.setTrafficRequestUrl(urlPair.url, urlPair.param);
                if (phraseSet == null)
                {
                    phraseSet = new GuidancePoint();
                }
                phraseSet.trafficUrlSet = urlSet;
                return urlSet;
            }
        }
        return false;
    }

    public long getSoundEngineHandle(int[] values)
    {
        getSoundEngineType();
        YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
        return 0L;
    }

    /**
     * Releases every engine in turn, logging failures, and clears the singleton so getInstance
     * builds a new wrapper.
     */
    public void destroy()
    {
        if (activeReceiver != null)
        {
            if (context != null)
            {
                try
                {
                    context.unregisterReceiver(activeReceiver);
                }
                catch (Exception e)
                {
                    AppLog.warn("onDestory", "失敗：m_context.unregisterReceiver");
                }
                activeReceiver = null;
                intentFilter = null;
            }
        }
        if (mapMatching != null)
        {
            try
            {
                // マップマッチングストップ
                mapMatching.stop();
                // マップマッチング終了
                mapMatching.term();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_mapMatching.term()");
            }
            mapMatching = null;
        }
        if (routeCalcConnection != null)
        {
            // A running download and, in route guidance, a running search are stopped before the
            // connection closes.
            if (isTrfDownloadAllowed)
            {
                stopTrafficDownload();
            }
            if (guidanceStatus == YNGuidanceStatus.RouteGuide)
            {
                if (routeCalcStarted)
                {
                    try
                    {
                        routeCalcConnection.stop();
                    }
                    catch (Exception e)
                    {
                        AppLog.warn("onDestory", "失敗：m_routeCalcConnection.stop()");
                    }
                    routeCalcStarted = false;
                }
            }
            try
            {
                routeCalcConnection.close();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_routeCalcConnection.close()");
            }
            routeCalcConnection = null;
        }
        // 誘導エンジンオブジェクト
        if (guidanceEngine != null)
        {
            if (YNGuidanceStatus.RoadGuide_OFF != guidanceStatus)
            {
                try
                {
                    guidanceEngine.stop();
                }
                catch (Exception e)
                {
                    AppLog.warn("onDestory", "失敗：m_guidanceEngine.stop()");
                }
            }
            try
            {
                guidanceEngine.close();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_guidanceEngine.close()");
            }
            guidanceEngine = null;
        }
        probeLocation = null;
        if (probeConnection != null)
        {
            try
            {
                probeConnection.destruct();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_probeConnection.destruct()");
            }
            probeConnection = null;
        }
        if (trafficConnection != null)
        {
            try
            {
                trafficConnection.stop();
                trafficConnection.destruct();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_trafficConnection.destruct()");
            }
            trafficConnection = null;
        }
        if (recvFailedResetTimer != null)
        {
            try
            {
                recvFailedResetTimer.cancel();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_recvFailedResetTimer.cancel()");
            }
            recvFailedResetTimer = null;
        }
        if (soundEngine != null)
        {
            // release is called only on a ready engine (isSpeaking); the reference is dropped either
            // way.
            if (soundEngine.isSpeaking())
            {
                try
                {
                    soundEngine.release();
                }
                catch (Exception e)
                {
                    AppLog.warn("onDestory", "失敗：m_ynTtsPhraseManager.destroy()");
                }
            }
            soundEngine = null;
        }
        cleanupResources();
        if (scheduler != null)
        {
            try
            {
                scheduler.shutdown();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_simulationScheduler.shutdown()");
            }
            simulationTask = null;
        }
        if (scheduler != null)
        {
            try
            {
                scheduler.shutdown();
            }
            catch (Exception e)
            {
                AppLog.warn("onDestory", "失敗：m_simulationScheduler.shutdown()");
            }
            scheduler = null;
        }
        if (pollTask != null)
        {
            pollTask = null;
        }
        routeInfo = null;
        prevRouteInfo = null;
        routeData = null;
        clearGuideState();
        routePoints = null;
        lastLocation = null;
        currentTransitPoint = null;

        instance = null;
        initialized = false;
    }

    /**
     * Resumes map matching and asks it to check the map version, which can lead to
     * didMapVersionUpdated.
     */
    public boolean resumeMapMatching()
    {
        if (mapMatching != null)
        {
            mapMatching.onResume();
            mapMatching.requestMapVersionCheck();
            return true;
        }
        return false;
    }

    /**
     * Starts map matching with this wrapper receiving its updates.
     */
    public boolean startMapMatching()
    {
        // 地図ロケーション開始
        if (mapMatching != null)
        {
            return (mapMatching.start(this));
        }
        return false;
    }

    /**
     * Switches map-matching debug logging to saving in the app's "default" files directory.
     */
    public boolean enableDebugLogSave()
    {
        if (mapMatching == null)
        {
            return false;
        }
        File dir = context.getExternalFilesDir("default");
        if (dir == null)
        {
            return false;
        }
        mapMatching.setSaveDirGpsLogging(dir.getAbsolutePath());
        if (mapMatching.setLocationDebugLogging(PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_SAVE))
        {
            debugLog = PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_SAVE;
            return true;
        }
        return false;
    }

    /**
     * Replays a GPS log: the file is set, then loading is switched on in a new thread and the
     * result goes to onReroute through a Handler bound to the calling thread's Looper.
     */
    public void loadGpsLogFile(String fileName)
    {
        if (mapMatching == null)
        {
            if (callback != null)
            {
                callback.onReroute(false);
            }
            return;
        }
        if (gpsLoggingActive)
        {
            clearPendingState();
        }
        mapMatching.setLoadFileGpsLogging(fileName);
        final Handler handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                if (callback != null)
                {
                    callback.onReroute(message.what != 0);
                }
                return true;
            }
        });
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mapMatching.setLocationDebugLogging(PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_LOAD))
                {
                    debugLog = PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_LOAD;
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Starts a search whose result is reported as Calc_Navi_New.
     */
    public boolean requestRoute(RouteRequest req)
    {
        flagD = true;
        return startRouteCalc(req);
    }

    public boolean forceProbeUpload()
    {
        if (probeConnection == null)
        {
            return false;
        }
        if (!hasGuidance)
        {
            return false;
        }
        return probeConnection.forceUpload();
    }

    /**
     * Starts the probe once; the connection comes from initProbe.
     */
    public boolean startProbe()
    {
        if (probeConnection == null)
        {
            hasGuidance = false;
            return false;
        }
        if (hasGuidance)
        {
            return hasGuidance;
        }
        hasGuidance = (probeConnection.start(3, 300));
        return hasGuidance;
    }

    /**
     * Stops the guidance engine and marks guidance off and the position on the road.
     */
    public void stopGuidance()
    {
        if (guidanceEngine != null)
        {
            guidanceEngine.stop();
        }
        onGuidanceStopped();
    }

    // 経路探索 開始
    public boolean startRouteCalc(final RouteRequest req)
    {
        if (req == null)
        {
            return false;
        }
        if (req.destination == null)
        {
            return false;
        }
        // 経由地は最大15ポイント
        RoutePoint[] passPoints = req.passPoints;
        // More than 15 pass points are refused before anything is changed.
        if (passPoints != null && passPoints.length > 15)
        {
            return false;
        }
        if (routeCalcConnection == null)
        {
            return false;
        }
        if (simulating)
        {
            cancelRouteCalc(false, true);
        }
        // Marks this as a fresh search, not a reroute, until the result or guidance start clears
        // it.
        offRouteFlag = true;
        PAGID_RTECALC_REQUEST request = new PAGID_RTECALC_REQUEST();
        if (fillStartRequest(req, request))
        {
            normalizeRoadType = (RouteRequest) req.clone();
            // The normalized calcType becomes both the request's and the wrapper's multi-route
            // setting, so didRecvRouteData collects results the same way.
            multiRoute = (request.useMultipleRoute = normalizeBinary(req.calcType));
            attitude = request.startPoint.attitude;
            countF1 = checkTripleState(req.guidanceLevel);
            // 最後の現在位置
            GuideRange pos = lastLocation;
            PAGID_RTECALC_POINT startPoint = request.startPoint;
            pos.latitude = startPoint.latitude;
            pos.longitude = startPoint.longitude;
            pos.direction = request.direction;
            // A search already running is stopped before this one starts.
            if (routeCalcStarted)
            {
                routeCalcConnection.stop();
                routeCalcStarted = false;
            }
            startRouteCalc(req, request);
            return true;
        }
        normalizeRoadType = null;
        offRouteFlag = false;
        flagD = false;
        return false;
    }

    // 経路データを取得して経路誘導を開始する
    public boolean startRouteGuidance(RouteOptions options)
    {
        if (guidanceEngine == null || routeCalcConnection == null)
        {
            return false;
        }
        if (options == null)
        {
            return false;
        }
        // 探索時のリクエスト情報
        if (normalizeRoadType == null)
        {
            return false;
        }
        // The route is picked from the last result by its normalized condition name.
        String url = normalizeCondition(options.destinationName);
        PARouteInfo info = routeCalcConnection.getRouteInfoWithStr(url);
        if (info == null)
        {
            // Outside route guidance a missing route ends the search and brings road guidance back
            // if it ran.
            if (guidanceStatus != YNGuidanceStatus.RouteGuide)
            {
                if (routeCalcStarted)
                {
                    routeCalcConnection.stop();
                    routeCalcStarted = false;
                }
                if (naviStarted)
                {
                    startRoadGuide();
                }
                matchingStatus = YNMatchingStatus.OnRoad;
            }
            offRouteFlag = false;
            flagD = false;
            normalizeRoadType = null;
            AppLog.warn("DEBUG", "失敗：startRouteGuidance");
            return false;
        }
        boolean rebuilt = false;
        // Guidance on another route is stopped first; otherwise road guidance is stopped and
        // remembered for failure paths.
        if (guidanceStatus == YNGuidanceStatus.RouteGuide)
        {
            rebuilt = true;
            stopRouteGuide();
        }
        offRouteFlag = false;
        flagD = false;
        if (!rebuilt)
        {
            if (guidanceStatus == YNGuidanceStatus.RoadGuide_ON)
            {
                stopRoadGuidance();
                naviStarted = true;
            }
            else
            {
                naviStarted = false;
            }
        }
        conditionText2 = url;
        routeInfo = info;
        routeData = buildRouteSummary(info);
        routeData.code2 = conditionText2;

        boolean result = mapMatching.setRouteData(routeInfo.routeData);
        result = (result && guidanceEngine.startWithRouteInfo(routeInfo));

        // A retried search's road side wins over the stored one.
        if (pendingCount != 0)
        {
            applyTollStateInverted(pendingCount);
            pendingCount = 0;
        }
        else
        {
            applyTollState(attitude);
        }
        if (!result)
        {
            if (routeCalcStarted)
            {
                routeCalcConnection.stop();
                routeCalcStarted = false;
            }
            routeInfo = null;
            routeData = null;
            if (naviStarted)
            {
                startRoadGuide();
            }
            matchingStatus = YNMatchingStatus.OnRoad;
        }
        else
        {
            guidanceEngine.setGuideEventMode(2);
            resetGuideFlags();
            clearGuideState();
            clearTransitState();
            // The start is announced by phrase when enabled, otherwise by the label text; either
            // id is recorded as NaviStart.
            if (options.enabled)
            {
                // 音声再生 (no synthesizer when its start failed: initVoiceEngine, onError)
                if (soundEngine != null) {
                    soundEngine.markNavigationStart();
                }
                long id = getPhraseId(YNTYPE_PHRASE.PHRASE_NAVIGATIONSTART);
                NaviEvent ev = new NaviEvent(YNNaviWrapperEventType.NaviStart);
                eventMap.put(id, ev);
            }
            else if (options.label != null && !options.label.equals(""))
            {
                long id = getSpeechLength(options.label);
                NaviEvent ev = new NaviEvent(YNNaviWrapperEventType.NaviStart);
                eventMap.put(id, ev);
            }
            applyRouteData(normalizeRoadType);
            autoReroute = normalizeRoadType.avoidToll;
            // 誘導状態フラグ
            guidanceStatus = YNGuidanceStatus.RouteGuide;
            defaultSpeed = 50d;
            alertMuted = options.isTunnel;
            alertType = options.mode;
            alertDistance = options.distanceMeters;
            // Traffic mode 1 starts the connection and downloads at the car's position, mode 2
            // starts the route download; any other mode, or an interval of 0, turns traffic off.
            if (alertType == 1 && alertDistance > 0)
            {
                if (startTrafficEngine())
                {
                    downloadTrafficInfo(currentLocation.longitude, currentLocation.latitude);
                }
            }
            else if (alertType == 2 && alertDistance > 0)
            {
                if (updateTrafficDownload())
                {
                    requestTrafficDownload();
                }
            }
            else
            {
                alertType = 0;
            }
            multiRoute = 0;
            if (options.avoidHighway && options.priority > 0)
            {
                applyMultiPass(options.priority);
            }
            else
            {
                clearMultiPass();
            }
            if (alertCount > 0)
            {
                applyRouteRequestUrl(buildRouteRequest(7));
            }
        }
        normalizeRoadType = null;
        return result;
    }

    public RouteSet getRouteState()
    {
        RouteSet set = new RouteSet();
        if (null != (set.route = getRouteDataForGuide()))
        {
            set.options = getGuideDisplayData();
        }
        return set;
    }

    // 数値の16進表記を10進数として読み直す
    int convertToHex(int dec)
    {
        if (dec > 0)
        {
            try
            {
                return Integer.valueOf(Integer.toHexString(dec));
            }
            catch (Exception e)
            {
            }
        }
        return -1;
    }

    // シミュレーションを設定する
    public boolean setRouteIndex(int value)
    {
        simulationMoveLength = value;
        // シミュレーション座標の設定
        copyRoutePoints();
        return startSimulation(false);
    }

    public void playSpeech(String text)
    {
        // Text given here always sets useTtsDictionary (initTts then installs and checks the
        // dictionary set); playSpeechWithFlag lets the caller choose the flag.
        this.useTtsDictionary = true;
        initTts(text, null, null, null, null, true);
    }

    public void resetSoundEngine()
    {
        getSoundEngineType();
        YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

    /**
     * Switches map-matching debug logging off and re-enables location updates whatever the result.
     */
    public boolean disableDebugLogging()
    {
        if (mapMatching == null)
        {
            return false;
        }
        boolean result = false;
        if (mapMatching.setLocationDebugLogging(PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF))
        {
            debugLog = PAMapMatching.MAP_MATCH_DEBUG_LOG.MAP_MATCH_DEBUG_OFF;
            result = true;
        }
        mapMatching.enableLocationUpdates();
        return result;
    }

    /**
     * Creates the probe connection once; needs initialization, a URL, a user id and a maker id,
     * and drops the connection again when setting the URL or the ids fails.
     */
    public boolean initProbe(RequestUrlPair p)
    {
        if (probeConnection != null)
        {
            return true;
        }
        if (!initialized || context == null)
        {
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：ナビラッパー初期化実施していないため");
            return false;
        }
        if (p == null)
        {
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：URLはnullのため");
            return false;
        }
        // ユーザーID
        String uid = getLabel();
        if (uid == null)
        {
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：ユーザーID取得できないため");
            return false;
        }
        // メーカーID
        String mapid = getProviderName();
        if (mapid == null)
        {
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：メーカーID取得できないため");
            return false;
        }
        // 接続処理オブジェクト
        probeConnection = new PAProbeConnection(context);
        probeLocation = new PAPROBE_LOCATION_INFO();
        if (probeConnection == null)
        {
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：インスタンス生成失敗");
            return false;
        }
        // 接続処理初期化
        probeConnection.init();
        if (!probeConnection.setProbeUrl(p.url, p.param))
        {
            probeConnection = null;
            probeLocation = null;
            // プローブエンジン初期化失敗
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：setProbeUrl");
            return false;
        }
        boolean success = probeConnection.setAccessID(uid, mapid, "");
        if (!success)
        {
            probeConnection = null;
            probeLocation = null;
            // プローブエンジン初期化失敗
            AppLog.warn("プローブ", "プローブエンジン初期化失敗：setAccessID");
        }
        return success;
    }

    /**
     * Uploads what is held, then stops the probe.
     */
    public boolean stopProbe()
    {
        if (probeConnection == null)
        {
            hasGuidance = false;
            return false;
        }
        if (!hasGuidance)
        {
            return true;
        }
        probeConnection.forceUpload();
        probeConnection.stop();
        hasGuidance = false;
        return true;
    }

    /**
     * Installs and starts the voice engine with the caller's dictionary flag, in the non-bicycle
     * mode.
     */
    public void playSpeechWithFlag(String speechText, boolean flag)
    {
        this.useTtsDictionary = flag;
        initTts(speechText, null, null, null, null, false);
    }

    /**
     * Passes the vehicle speed to map matching; a negative speed is sent as -1.
     */
    public void setVehicleSpeed(double speed)
    {
        AppLog.logValue("setspeed", speed);
        if (mapMatching != null)
        {
            if (speed >= 0)
            {
                mapMatching.setVehicleSpeed(speed);
            }
            else
            {
                mapMatching.setVehicleSpeed(-1d);
            }
        }
    }
    private boolean guidanceRunning = false;
    private boolean destroyed = false;
    private PARouteInfo lastRouteInfo = null;
    private boolean voiceEnabled = true;
    private boolean routeChanged = false;
    private int lastRemainDistance = -1;
    private int lastRemainTime = -1;
    private RouteOptions routeSearchOption = null;
    private RoutePoint currentWaypoint = null;
    private List<RoutePoint> waypoints = null;
    private RoadLinkInfo currentLink = null;
    private boolean destinationEventPending = false;
    private boolean destinationReached = false;
    private RoadLinkInfo previousLink = null;
    private int lastLinkIndex = -1;
    private int guidanceMode;
    private ArrayList<MatchState> routeSegments;
    private boolean trafficEnabled;
    private boolean alertCountPending;
    private boolean skipNextRouteData;
    private int retryLimit;
    private int selectedRouteIndex;
    private boolean useTtsDictionary;

    /**
     * Kind of search result reported through onRouteCalculated.
     */
    public enum YNRouteCalcType {
        Calc_New,
        Calc_Reroute,
        Calc_Reroute_Reg,
        Calc_Reroute_Optimum,
        Calc_Restore,
        Calc_Navi_New,
    }

    /**
     * Clears the search option and sends a reroute request built from the current state.
     */
    public boolean requestRoute() {
        if( routeCalcConnection == null ) {
            return false;
        }
        alertCountPending = false;
        alertCount = 0;
        PAGID_RTECALC_REQUEST req = new PAGID_RTECALC_REQUEST();
        fillRouteRequest( req );
        routeCalcConnection.setRouteRequest( req );
        return true;
    }

    /**
     * Ends a simulation with the real position restored and the route handed back, then sends the
     * request again with the saved pass points.
     */
    public void resumeRouteCalc() {
        cancelRouteCalc( true, true );
        resetRouteRequest();
    }

    /* PARouteCalcConnectionListener */
    @Override
    public void didRecvRouteData( int status ) {
        try {
            if( routeCalcConnection == null || guidanceEngine == null ) {
                return;
            }
            // One result can be skipped by setting skipNextRouteData.
            if( skipNextRouteData ) {
                skipNextRouteData = false;
                return;
            }
            PARouteRecvInfo recvInfo = routeCalcConnection.getRouteRecvStatus();
            PARouteInfo routeInfo = null;

            // Multi-route results are fetched once per condition name; failed ones stay in the
            // list as null, and the list is null only when all failed.
            if( multiRoute == 1 ) {
                laneGuides = new ArrayList<>();
                boolean hasError = true;
                for( int i = 0; i < defaultConditions.length; i++ ) {
                    RouteSummary summary = buildRouteSummary( routeCalcConnection.getRouteInfoWithStr( defaultConditions[i] ) );
                    if( summary != null ) {
                        summary.code2 = defaultConditions[i];
                        hasError = false;
                    }
                    laneGuides.add( summary );
                }
                if( hasError ) {
                    laneGuides = null;
                }
                selectedRouteIndex = 0;
            } else {
                laneGuides = new ArrayList<>();
                // A single route is fetched under the fresh search's condition or, for a reroute,
                // under the guidance route's condition.
                String cond = offRouteFlag ? conditionText : conditionText2;
                RouteSummary summary = new RouteSummary();
                routeInfo = routeCalcConnection.getRouteInfoWithStr( cond );
                summary = buildRouteSummary( routeInfo );
                if( summary == null ) {
                    laneGuides = null;
                } else {
                    summary.code2 = cond;
                    laneGuides.add( summary );
                }
            }

            if( laneGuides == null ) {
                busy = true;
                startRouteTimer();
            } else {
                busy = false;
            }

            // Results of a fresh search are reported here and handling ends.
            if( offRouteFlag ) {
                if( laneGuides == null ) {
                    boolean retried = false;
                    int savedToll = 0;
                    // A failed search on an unmatched position with a known road side is retried
                    // from an unset start, keeping the road side for later.
                    if( matchingInfo.match_sts == 2 && (attitude != 0) ) {
                        savedToll = attitude;
                        pendingCount = savedToll;
                        guidanceActive = retried = doRouteCalculation();
                    }
                    // Without a retry, all navi-start state is reset and the failure is reported
                    // with laneGuides null. flagD decides between Calc_Navi_New and
                    // Calc_New.
                    if( !retried ) {
                        pendingCount = 0;
                        guidanceActive = false;
                        offRouteFlag = false;
                        RouteCalcResult result = RouteCalcResult.fromRecvInfo( recvInfo );
                        if( flagD ) {
                            callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_Navi_New );
                        } else {
                            callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_New );
                        }
                        flagD = false;
                    }
                } else {
                    if( guidanceActive ) {
                        if( guidanceStatus != YNGuidanceStatus.RouteGuide ) {
                            applyTollStateInverted( pendingCount );
                            pendingCount = 0;
                        }
                        guidanceActive = false;
                    }
                    RouteCalcResult result = new RouteCalcResult();
                    result.status = YN_ROUTECALC_STATUS.OK;
                    if( flagD && laneGuides.size() > 0 ) {
                        callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_Navi_New );
                    } else {
                        callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_New );
                    }
                }
                return;
            }

            // The kind of a reroute result: off-route, reg, or optimum; an optimum result is
            // dropped unless checkOptimumReroute accepts it, which needs the single-route info.
            YNRouteCalcType calcType = null;
            if( highwayPreferred ) {
                calcType = YNRouteCalcType.Calc_Reroute;
            } else if( hasNavigated ) {
                calcType = YNRouteCalcType.Calc_Reroute_Reg;
            } else {
                if( laneGuides == null ) {
                    return;
                }
                if( !checkOptimumReroute( guidanceInfo, routeInfo ) ) {
                    return;
                }
                calcType = YNRouteCalcType.Calc_Reroute_Optimum;
            }

            if( laneGuides == null ) {
                boolean retried = false;
                int savedToll = 0;
                // A failed reroute on an unmatched position is retried through requestRoute(true);
                // otherwise the failure is reported and a pending search option is applied.
                if( matchingInfo.match_sts == 2 && (attitude != 0) ) {
                    savedToll = attitude;
                    pendingCount = savedToll;
                    guidanceActive = retried = requestRoute( true );
                }
                if( !retried ) {
                    highwayPreferred = false;
                    hasNavigated = false;
                    guidanceActive = false;
                    RouteCalcResult result = RouteCalcResult.fromRecvInfo( recvInfo );
                    callback.onRouteCalculated( result, laneGuides, calcType );
                    if( alertCountPending ) {
                        applyAlertCount( alertCount );
                    }
                }
                return;
            }

            // The toll state of a retried search is applied inverted, otherwise the stored road
            // side.
            if( calcType != YNRouteCalcType.Calc_Reroute_Optimum ) {
                if( guidanceActive ) {
                    applyTollStateInverted( pendingCount );
                    guidanceActive = false;
                } else {
                    applyTollState( attitude );
                }
            }

            lastRouteInfo = routeInfo;
            this.routeInfo = routeInfo;
            routeData = buildRouteSummary( routeInfo );

            if( calcType == YNRouteCalcType.Calc_Reroute ) {
                if( isTrafficStarted ) {
                    downloadTrafficInfo( currentLocation.longitude, currentLocation.latitude );
                }
                highwayPreferred = false;
            } else if( calcType == YNRouteCalcType.Calc_Reroute_Reg ) {
                hasNavigated = false;
            } else if( optimumRequested ) {
                long phraseId = getPhraseId( YNTYPE_PHRASE.PHRASE_OPTIMUM_REROUTE );
                eventMap.put( phraseId, new NaviEvent( YNNaviWrapperEventType.OptimumReroute ) );
            }

            routeData.code2 = conditionText2;
            stopTrafficDownload();

            // During a simulation the result is reported and the simulation restarts on the new
            // route; only an off-route reroute restores the real position first, and a reg reroute
            // keeps the transit state.
            if( this.simulating ) {
                RouteCalcResult result = new RouteCalcResult();
                result.status = YN_ROUTECALC_STATUS.OK;
                callback.onRouteCalculated( result, laneGuides, calcType );

                boolean result2 = false;
                boolean cancelSecond = false;
                if( calcType == YNRouteCalcType.Calc_Reroute_Reg ) {
                    result2 = true;
                } else if( calcType == YNRouteCalcType.Calc_Reroute_Optimum ) {
                    result2 = false;
                } else {
                    result2 = false;
                    cancelSecond = true;
                }

                cancelRouteCalc( true, cancelSecond );
                startSimulation( result2 );
            } else {
                // Outside simulation the new route goes to map matching and the engine after the
                // guide state is reset, then the result is reported.
                resetGuideFlags();
                clearGuideState();
                mapMatching.setRouteData( routeInfo.routeData );
                guidanceEngine.updateRouteInfo( routeInfo );
                if( alertCountPending ) {
                    applyAlertCount( alertCount );
                }

                RouteCalcResult result = new RouteCalcResult();
                result.status = YN_ROUTECALC_STATUS.OK;
                callback.onRouteCalculated( result, laneGuides, calcType );

                if( isSimulating() ) {
                    PAGID_LOCATION location = createLocation( currentLocation.longitude,
                        currentLocation.latitude,
                        currentLocation.direction,
                        currentIndex );
                    guidanceEngine.updateLocation( location );
                }
            }

            // In traffic mode 2 the route download restarts for the new route.
            if( alertType == 2 && alertDistance > 0 ) {
                updateTrafficDownload();
            }
        } catch( Exception e ) {
            reportError( e );
            throw e;
        }
    }

    @Override
    public void didMapVersionUpdated( ) {
        try {
            deleteMapCacheAsync();
        } catch( Exception e ) {
            reportError( e );
            throw e;
        }
    }

    /**
     * Turns a received illustration into a Bitmap for onMapCaptured; other resource types are
     * ignored, and a failed fetch or decode passes null.
     */
    @Override
    public void didReceiveResourceData( String strKey, int resourceType, int result ) {
        if( resourceType != 0 ) {
            return;
        }
        try {
            Bitmap bitmap = null;
            if( result == 0 ) {
                byte[] resourceData = guidanceEngine.getResourceData( strKey, resourceType );
                if( resourceData != null ) {
                    try {
                        bitmap = BitmapFactory.decodeByteArray( resourceData, 0, resourceData.length );
                    } catch( Exception ex ) {
                        AppLog.error( "error", "イラスト画像変換に失敗しました" );
                    }
                }
            }
            callback.onMapCaptured( bitmap );
        } catch( Exception e ) {
            reportError( e );
            throw e;
        }
    }

    /**
     * Result 21 during road guidance is passed on as progress; result 23 outside RoadGuide_OFF
     * reports finish and marks the destination reached.
     */
    @Override
    public void didGuidancePoint( int result, int eventType ) {
        try {
            if( result == 21 && guidanceStatus == YNGuidanceStatus.RoadGuide_ON ) {
                if( callback != null ) {
                    callback.onProgress( eventType );
                }
            }
            if( result == 23 && guidanceStatus != YNGuidanceStatus.RoadGuide_OFF ) {
                if( callback != null ) {
                    callback.onFinish();
                }
                destinationReached = true;
                destinationEventPending = true;
            }
        } catch( Exception e ) {
            reportError( e );
            throw e;
        }
    }

    /**
     * Creates the traffic connection once; both URLs and the access ids must be set or the
     * connection is dropped again.
     */
    public boolean initTraffic( RequestUrlPair trafficUrl, RequestUrlPair vicsUrl ) {
        if( trafficConnection != null ) {
            return true;
        }
        if( !this.initialized || context == null ) {
            AppLog.error( "交通情報", "初期化失敗：ナビラッパー初期化実施していないため" );
            return false;
        }
        if( trafficUrl == null || vicsUrl == null ) {
            AppLog.error( "交通情報", "初期化失敗：URLはnull" );
            return false;
        }

        String userId = getLabel();
        if( userId == null ) {
            AppLog.error( "交通情報", "初期化失敗：ユーザーID取得できないため" );
            return false;
        }
        String mapCode = getProviderName();
        if( mapCode == null ) {
            AppLog.error( "交通情報", "初期化失敗：メーカーID取得できないため" );
            return false;
        }

        trafficConnection = new PATrafficConnection( context );
        trafficConnection.listener = this;

        if( !trafficConnection.setTrafficRequestUrl( trafficUrl.url, trafficUrl.param ) ) {
            trafficConnection = null;
            AppLog.error( "交通情報", "初期化失敗：setTrafficRequestUrl" );
            return false;
        }

        if( !trafficConnection.setVicsRequestUrl( vicsUrl.url, vicsUrl.param ) ) {
            trafficConnection = null;
            AppLog.error( "交通情報", "初期化失敗：setVicsRequestUrl" );
            return false;
        }

        String apiKey = "";
        boolean result = trafficConnection.setAccessID( userId, mapCode, apiKey );
        if( !result ) {
            trafficConnection = null;
            AppLog.error( "交通情報", "初期化失敗：setAccessID" );
            return false;
        }
        return result;
    }

    /**
     * Releases the voice engine; the reference is kept.
     */
    public void destroyTts( ) {
        if( this.soundEngine == null ) {
        } else {
            try {
                this.soundEngine.release();
            } catch( Exception e ) {
                AppLog.error( "ERROR", "失敗：m_ynTtsPhraseManager.destroy()" );
            }
        }
    }

    /**
     * Speech finished: the event is removed from the map and reported, UNKNOWN_EVENT when the id
     * was not recorded.
     */
    @Override
    public void onComplete( long arg0 ) {
        NaviEvent event = UNKNOWN_EVENT;
        if( eventMap.containsKey( arg0 ) ) {
            event = eventMap.get( arg0 );
            eventMap.remove( arg0 );
        }
        callback.onEvent( arg0, event );
    }

    @Override
    public void onProgress( long arg0, int arg1 ) {
        // Progress keeps the event in the map and marks it notified. An event already marked
        // dropped is cancelled here, once speech has started.
        NaviEvent event = UNKNOWN_EVENT;
        if( eventMap.containsKey( arg0 ) ) {
            event = eventMap.get( arg0 );
            if( event != null ) {
                event.notified = true;
                if( event.dropped ) {
                    cancelPhrase( arg0 );
                }
            }
        }
        callback.onEventWithCode( arg0, arg1, event );
    }

    /** The voice engine reports the end of its start here: null when it started, else the error. */
    @Override
    public void onError( Exception error ) {
        if( error == null ) {
            if( callback != null ) {
                callback.onSoundEngineInit( YNSoundEngineInitResult.Succeeded );
                if( !voiceEnabled ) {
                    if( soundEngine != null && soundEngine.isSpeaking() ) {
                        soundEngine.setPaused( true );
                    }
                }
            }
        } else {
            deleteTtsFiles();
            if( soundEngine != null ) {
                if( soundEngine.isSpeaking() ) {
                    try {
                        soundEngine.release();
                    } catch( Exception e ) {
                        AppLog.error( "ERROR", "失敗：m_ynTtsPhraseManager.destroy()" );
                    }
                }
                soundEngine = null;
            }
            if( callback != null ) {
                callback.onSoundEngineInit( YNSoundEngineInitResult.FailedSoundengine );
            }
        }
    }

    /**
     * Installs the voice files, checks that the required set is present and starts the engine;
     * each failure is reported through onSoundEngineInit.
     */
    public void initTts( String voiceId, byte[] dictData, byte[] phraseData, byte[] jingleData, byte[][] extraData, boolean useStart ) {
        File externalFilesDir = context.getExternalFilesDir( "TTS" );
        if( externalFilesDir == null ) {
            if( callback != null ) {
                callback.onSoundEngineInit( YNSoundEngineInitResult.FailedExternalfilesDir );
            }
            return;
        }
        VoiceResourceInstaller installer = new VoiceResourceInstaller();
        try {
            // A copy error is only printed; the file check below catches missing files.
            installer.copyResources( context, externalFilesDir.getPath(), useTtsDictionary );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        String[] requiredFiles;
        if( useTtsDictionary ) {
            requiredFiles = new String[]{ "phrase.xml", "phrase_bicycle.xml", "jingle_800hz.wav", "lang_dic.dicl", "pros_dic.dicl",
                    "voice_dic.dicl", "map_user_dic.dicl", "navi_user_dic.dicl" };
        } else {
            requiredFiles = new String[]{ "phrase.xml", "800Hz.wav" };
        }
        // The engine is started only when every required file is present
        boolean missing = false;
        for( int i = 0; i < requiredFiles.length; i++ ) {
            if( !new File( externalFilesDir, requiredFiles[i] ).exists() ) {
                missing = true;
                break;
            }
        }
        if( !missing ) {
            // useStart selects starting the engine over initialising it with the given data, and
            // also the bicycle mode: playSpeech, the bicycle navigation's call, passes true.
            // Either failure deletes the TTS files.
            if( useStart ? !startVoiceEngine( externalFilesDir.getAbsolutePath(), voiceId, useStart )
                    : !initVoiceEngine( externalFilesDir.getAbsolutePath(), voiceId, dictData, phraseData, jingleData, extraData, false ) ) {
                deleteTtsFiles();
                if( callback != null ) {
                    callback.onSoundEngineInit( YNSoundEngineInitResult.FailedSoundengine );
                }
            }
            return;
        }
        if( callback != null ) {
            callback.onSoundEngineInit( YNSoundEngineInitResult.FailedSoundengine );
        }
    }

    /**
     * Sends a reroute request, then starts road guidance when setNavigationFlag said guidance
     * runs.
     */
    public void restartRoute() {
        sendRouteRequest();
        if( guidanceRunning ) {
            startRoadGuide();
        }
    }

    /**
     * Passes the fuel-consumption condition string to the search connection.
     */
    public void setFuelConsumptionCondition( FuelConsumptionCondition condition ) {
        routeCalcConnection.setFuelConsumptionConditions( condition.getConditionValue() );
    }

    /**
     * Stops location updates, guidance, probe and traffic once; destroy still has to release the
     * engines.
     */
    public void terminate() {
        if( !initialized ) {
            return;
        }
        if( destroyed ) {
            return;
        }
        setLocationUpdatesEnabled( false );
        if( mapMatching != null ) {
            mapMatching.stop();
        }
        stopRouteGuide();
        stopProbe();
        stopTrafficEngine();
        stopTrafficDownload();
        destroyed = true;
    }

    /**
     * Passes bicycle mode to map matching.
     */
    public void setBicycleMode( boolean enabled ) {
        if( mapMatching == null ) {
            return;
        }
        mapMatching.setBicycleMode( enabled );
    }

    /**
     * Stores the callback and calls it at once when the wrapper is already initialized.
     */
    public void setInitCallback( InitCallback callback ) {
        listener = callback;
        if( initialized ) {
            callback.onReady();
        }
    }

    /**
     * Result of a voice engine start reported through onSoundEngineInit.
     */
    public enum YNSoundEngineInitResult {
        Succeeded,
        FailedSoundengine,
        FailedExternalfilesDir,
        FailedArchive,
    }

    /**
     * PAGuidanceEngine から通知される案内状態変化イベント
     */
    @Override
    public void guidanceChangeState(int event, PAGuidanceEngine engine) {
        try {
            if (null == engine) {
                return;
            }
            // Event 0: back on the route; the off-route timer resets and the reroute distance
            // drops to 30 m.
            if (0 == event) {
                if (matchingStatus != YNMatchingStatus.OnRoute) {
                    matchingStatus = YNMatchingStatus.OnRoute;
                    lastTimestamp = 0;
                    callback.onMatchingStatus(matchingStatus);
                }

                defaultSpeed = 30.0d;

            } else if (1 == event) {

                if (simulating) {
                    return;
                }

                // Event 1: off the route during route guidance; the drift from the last on-route
                // position is measured, the off-route time starts at 5 m, and at the reroute
                // distance a reroute is requested, e.g. 35 m with a threshold of 30.
                if (guidanceStatus == YNGuidanceStatus.RouteGuide && isOffRouteCheckEnabled()) {

                    double distance = calcDistanceMeters(currentLocation.longitude, currentLocation.latitude, lastLocation.longitude, lastLocation.latitude);
                    matchingStatus = YNMatchingStatus.OffRoute;
                    callback.onMatchingStatus(matchingStatus);

                    if (lastTimestamp == 0 && 5.0 <= distance) {
                        lastTimestamp = new Date().getTime();
                    }

                    if (distance >= defaultSpeed && !rerouteSuppressed && !hasNavigated) {
                        highwayPreferred = true;
                        manualReroute = false;
                        requestRoute(false);
                        Date now = new Date();
                        callback.onTimeUpdate(lastTimestamp, now.getTime());
                        lastTimestamp = 0;
                    }
                }

                MatchingSnapshot info = buildMatchingSnapshot();
                callback.onSpeechText(info);
                sendProbeLocation(matchingInfo, null);

            } else if (2 == event) {

                if (matchingInfo.tunnel != 1) {
                    long phraseId = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_GOAL);
                    eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.Goal));
                }

                if (simulating) {
                    cancelRouteCalc(false, false);
                }

                resetGuideFlags();
                clearGuideState();
                clearTransitState();

                matchingStatus = YNMatchingStatus.OnRoad;
                restart();
                callback.onStart();
                sendProbeLocation(matchingInfo, null);
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * 経路更新
     */
    @Override
    public void guidanceUpdate(PAGuidanceEngine engine) {
        try {
            // Route guidance and road guidance build their updates in different methods; nothing
            // happens when guidance is off.
            if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
                updateGuidance(engine);
            } else if (guidanceStatus == YNGuidanceStatus.RoadGuide_ON) {
                guideInfoUpdated(engine);
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * Pauses navigation while the app is in the background: sound, map matching, probe and traffic
     * stop, and resumeGuidance restores them.
     */
    public void stopNavi() {
        if (!initialized || paused) {
            return;
        }
        setSoundActive(false);
        if (mapMatching != null) {
            mapMatching.stop();
        }
        stopProbe();
        stopTrafficEngine();
        stopTrafficDownload();
        paused = true;
    }

    /**
     * Forgets the jam and regulation alerts held so far, so the ones still ahead are announced
     * again.
     */
    public void resetPendingAlerts() {
        lastRegulation = null;
        setJamInfo(null);
        setRegInfo(null);
    }

    /**
     * Rebuilds the guide points from the next guidance update (all of them when clear is set) and
     * resumes a paused navigation.
     */
    public void refreshGuidePoints(boolean clear) {
        if (clear) {
            clearGuideState();
        }
        resumeGuidance();
    }

    /** Whether route guidance is running; restartRoute restarts guidance only then. */
    public void setNavigationFlag(boolean running) {
        guidanceRunning = running;
    }

    /**
     * ナビ状態復元
     */
    public void resumeGuidance() {

        if (!initialized) {
            return;
        }

        if (!paused) {
            return;
        }

        setSoundActive(true);

        if (mapMatching != null) {
            mapMatching.start(this);
        }

        resetRouteRequest();
        startProbe();

        if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
            if (alertType == 1 && alertDistance > 0) {
                startTrafficEngine();
            }
            if (alertType == 2 && alertDistance > 0) {
                updateTrafficDownload();
            }
        }

        paused = false;
    }

    /**
     * 経路再探索を行う
     *
     * @param searchOption 探索オプション
     * @return 再探索を要求した場合 true
     */
    public boolean requestRecalc(int searchOption) {
        if (routeCalcConnection == null) {
            return false;
        }

        if (searchOption <= 0) {
            return false;
        }

        if (guidanceStatus != YNGuidanceStatus.RouteGuide) {
            return false;
        }

        alertCountPending = true;
        alertCount = searchOption;
        RequestUrlPair info = buildRouteRequest(7);
        applyRouteRequestUrl(info);

        PAGID_RTECALC_REQUEST requestInfo = new PAGID_RTECALC_REQUEST();
        fillRouteRequest(requestInfo);
        routeCalcConnection.setRouteRequest(requestInfo);

        return true;
    }

    /**
     * 現在地の経緯度が未取得かどうか
     */
    public boolean isLocationUnknown() {
        return ((currentLocation.latitude != 999999.0) && (currentLocation.longitude != 999999.0)) == false;
    }

    /**
     * サウンドエンジンを active 状態に変更する
     */
    public void setSoundActive(boolean enabled) {

        YN_SOUND_ENGINE_TYPE engineType = getSoundEngineType();

        if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
            return;
        }

        if (enabled) {
            if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
                if (soundEngine != null) {
                    soundEngine.setPaused(false);
                }
                soundActive = enabled;

            } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                soundActive = enabled;
            }

        } else {
            if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
                if (soundEngine != null) {
                    soundEngine.setPaused(true);
                }
                soundActive = enabled;

            } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                soundActive = enabled;
            }
        }
    }

    /**
     * エラー回数を設定する
     */
    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }


    /**
     * 最適ルートを要求するかどうか
     */
    public void setOptimumRequested(boolean requestSearchOptimum) {
        this.optimumRequested = requestSearchOptimum;
    }

    /**
     * 速度超過アラート機能を有効化するかどうか
     */
    public void setSpeedAlertEnabled(boolean enabled) {
        this.enableSpeedAlert = enabled;
    }

    /**
     * 認証用セキュリティキーをセットする
     */
    public boolean setSecurityKey(byte[] key1, byte[] key2) {
        if (this.routeCalcConnection == null) {
            return false;
        }
        return this.routeCalcConnection.setSecurityKey(key1, key2);
    }

    /**
     * 探索タイプ付きの経路探索要求URLを生成する
     */
    RequestUrlPair buildRouteRequest(int searchSide) {

        if (positionFix == null || positionFix.url == null || positionFix.url.equals("")) {
            return null;
        }

        RequestUrlPair pair = new RequestUrlPair();
        pair.url = positionFix.url;

        if (positionFix.param == null) {
            positionFix.param = "";
        }
        pair.param = positionFix.param + routingTypeParam(searchSide);
        return pair;
    }

    /**
     * シミュレーション時の移動距離を設定する
     */
    public void setSimulationMoveLength(int moveLength) {
        // Sets the step length for later simulations and passes it to the engine at once.
        simulationMoveLength = moveLength;
        guidanceEngine.setSimulationMoveLength(moveLength);
    }

    @Override
    public void onDeleteData() {
        try {
            if (guidanceEngine != null) {
                guidanceEngine.clearTrafficWithData();
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void onDeleteTrfData() {
        try {
            if (guidanceEngine != null) {
                guidanceEngine.setTrafficWithData(null, null, null, null);
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }


    /**
     * After a traffic download in route guidance, the jam, regulation and probe data go to the
     * guidance engine, or its traffic is cleared when all are missing.
     */
    @Override
    public void onDownloadFinish(int result) {
        try {
            if (YNGuidanceStatus.RouteGuide != guidanceStatus || trafficConnection == null) {
                return;
            }

            byte[] jamData = trafficConnection.getVicsJamData();
            AppLog.debug("交通情報", "jamData" + jamData);

            byte[] regData = trafficConnection.getVicsRegData();
            AppLog.debug("交通情報", "regData" + regData);
            byte[] probe = trafficConnection.getProbeData();
            AppLog.debug("交通情報", "probeData" + probe);

            if (jamData == null && regData == null && probe == null) {
                if (guidanceEngine != null) {
                    guidanceEngine.clearTrafficWithData();
                }

            } else if (guidanceEngine != null) {
                guidanceEngine.setTrafficWithData(jamData, probe, regData, 0);
            }

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * After a route traffic download, the route's jam and regulation data and recalculated travel
     * times go to the guidance engine.
     */
    @Override
    public void onFinishTrfDownload() {
        try {
            if (YNGuidanceStatus.RouteGuide != guidanceStatus) {
                return;
            }

            prevRouteInfo = routeCalcConnection.getRouteInfo(8);
            if (prevRouteInfo == null) {
                return;
            }

            byte[] jamData = prevRouteInfo.routeJam;
            String jamDetail = prevRouteInfo.routeJamInfoDetail;

            byte[] regData = prevRouteInfo.routeReg;
            String regDetail = prevRouteInfo.routeRegInfoDetail;

            byte[] time = prevRouteInfo.getReCalcTime();

            guidanceEngine.setTrafficWithData(jamData, jamDetail, regData, regDetail);
            guidanceEngine.setTravelTimeWithData(time);

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * 探索タイプのパラメータ文字列を返す
     */
    String routingTypeParam(int searchSide) {
        return "&routing_type=" + String.valueOf(searchSide);
    }

    /**
     * 使用される音声エンジンの種類を設定する
     */
    public void setSoundEngineType(YN_SOUND_ENGINE_TYPE engineType) {
        soundEngineType = engineType;
    }

    /**
     * 現在シミュレーション中かどうか
     */
    public boolean isSimulating() {
        return simulating;
    }

    /**
     * 道路ID-リンクマッピングURL設定
     */
    public boolean setAdfLinkTableUrl(RequestUrlPair value) {
        if (value == null || initialized == false) {
            return false;
        }

        if (this.guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setADFLinkTableUrl(value.url, value.param);
        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.adfLinkSet = result;
        return result;
    }

    /**
     * VICS情報要求URL
     */
    public boolean setVicsRequestUrl(RequestUrlPair value) {
        if (value == null || initialized == false) {
            return false;
        }

        if (trafficConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = trafficConnection.setVicsRequestUrl(value.url, value.param);
        if (phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.vicsRequestSet = result;
        return result;
    }

    /**
     * 現在設定されているサウンドエンジンを取得する
     */
    public YN_SOUND_ENGINE_TYPE currentSoundEngineType() {
        return soundEngineType;
    }

    /**
     * すべてのURLが正しく設定済みかどうか
     */
    public boolean areUrlsSet() {
        if (phraseSet == null) {
            return false;
        }
        return phraseSet.allUrlsSet();
    }

    /**
     * ナビゲーション 案内情報／施設名 要求URL
     */
    public boolean setGuidanceDataRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (this.guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setGuidanceDataRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.guidanceDataSet = result;

        return result;
    }

    /**
     * PAMapMatching から通知されるマッチング情報更新イベント
     */
    @Override
    public void updateMapMatchingInfo(MATCHING_INFO info) {
        try {
            if (null == info) {
                return;
            }

            if (info.latitude == 999999.0d || info.longitude == 999999.0d) {
                return;
            }

            logMapMatchingInfo(info);
            resetSoundEngine(info);

            if (isGpsEnabled(info.gps_enabled) && gpsStatus != info.gps_enabled) {
                callback.onPositionChanged(gpsStatus, info.gps_enabled);
                gpsStatus = info.gps_enabled;
            }

            if (simulating || isSimulatingRoute()) {

                pendingLocation.latitude = info.latitude;
                pendingLocation.longitude = info.longitude;
                pendingLocation.direction = info.course;

                pendingEvents = toTurnDirection(info.toll_way);
                matchingInfo.speed = -1.0;
                matchingInfo.match_sts = 0;

                return;
            }

            // The report becomes the current state, with the direction validated and the road kind
            // derived from the toll flag.
            currentLocation.latitude = info.latitude;
            currentLocation.longitude = info.longitude;
            currentLocation.direction = validateBearing(info.course);

            currentIndex = toTurnDirection(info.toll_way);
            info.copy(matchingInfo);

            PAGID_LOCATION location = toLocation(info);
            matchingStatus = toMatchingStatus(info.match_sts);

            boolean flag = false;

            if (guidanceStatus == YNGuidanceStatus.RouteGuide) {

                // In route guidance an unknown position or an accuracy outside (0, 100] only
                // updates the listener; otherwise traffic is switched to the chosen mode and the
                // engine gets the location.
                if (currentLocation == null || currentLocation.latitude == 999999.0 || currentLocation.longitude == 999999.0) {
                    MatchingSnapshot snapshot = buildMatchingSnapshot();
                    callback.onSpeechText(snapshot);

                } else if (!(matchingInfo.haccuracy <= 100.0 && matchingInfo.haccuracy != -1.0 && matchingInfo.haccuracy != 0.0)) {
                    MatchingSnapshot snapshot = buildMatchingSnapshot();
                    callback.onSpeechText(snapshot);

                } else {

                    if (guidanceEngine == null) {
                        return;
                    }

                    if (alertType == 1 && alertDistance > 0) {
                        if (isTrafficStarted) {
                            downloadTrafficInfo(currentLocation.longitude, currentLocation.latitude);
                        } else {
                            if (isTrfDownloadAllowed) {
                                stopTrafficDownload();
                            }
                            startTrafficEngine();
                        }
                    } else if (alertType == 2 && alertDistance > 0) {

                        if (isTrafficStarted) {
                            stopTrafficEngine();
                        }
                        if (!isTrfDownloadAllowed) {
                            updateTrafficDownload();
                        }
                    }

                    guidanceEngine.updateLocation(location);
                    flag = true;
                }

            } else {
                // マッチング成功した場合にガイド情報更新
                boolean matched = (info.match_sts == 0);
                if (matched && guidanceStatus == YNGuidanceStatus.RoadGuide_ON && location != null && guidanceEngine != null) {
                    guidanceEngine.updateLocation(location);
                    flag = true;
                }

                MatchingSnapshot snapshot = buildMatchingSnapshot();
                callback.onSpeechText(snapshot);
            }

            // When the engine was not fed, the probe is sent here, since guidance updates send it
            // otherwise.
            if (!flag) {
                sendProbeLocation(info, null);
            }

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * イラスト画像要求URLを設定する
     */
    public boolean setIllustRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (routeCalcConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setIllustRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.illustSet = result;

        return result;
    }

    /**
     * データバージョン要求URL
     */
    public boolean setDataVersionRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (mapMatching == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.mapMatching.setDataVersionRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.dataVersionSet = result;
        return result;
    }

    /**
     * 音声を再生
     */
    public long speakPhrase(String text, int priority, boolean disposable) {
        return speakFreePhrase(text, priority, disposable, null);
    }

    /**
     * 現在標準のシミュレーションを行っているかどうか
     */
    public boolean isSimulatingRoute() {
        return lastPosition != null;
    }

    /**
     * データ要求URLを設定する
     */
    public boolean setDataRequestUrl(RequestUrlPair value) {

        if (value == null || !initialized) {
            return false;
        }

        if (mapMatching == null || guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = (mapMatching.setDataRequestUrl(value.url, value.param));

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.dataRequestSet = result;

        return result;
    }

    /**
     * フリー音声を再生
     */
    public long speakFreePhrase(String text, int priority, boolean disposable, String eventName) {

        if (soundEngineType != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
            return 0L;
        }

        if (soundEngine == null || !soundEngine.isSpeaking()) {
            return 0L;
        }

        if (text == null || text.equals("")) {
            return 0L;
        }

        if (!isErrorCode(priority)) {
            return 0L;
        }

        long phraseId = soundEngine.playText(text, priority, disposable);
        eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.FreePhrase, eventName));

        return phraseId;
    }

    /**
     * プローブ情報要求URLを設定する
     */
    public boolean setProbeUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (probeConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.probeConnection.setProbeUrl(value.url, value.param);
        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.probeSet = result;
        return result;
    }

    /**
     * 経路探索要求URLを設定する
     */
    public boolean setRouteRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (routeCalcConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        if (positionFix == null) {
            positionFix = new RequestUrlPair();
        }

        positionFix.url = value.url;
        positionFix.param = value.param;

        boolean result;

        if (alertCount > 0) {
            RequestUrlPair info = buildRouteRequest(7);
            result = applyRouteRequestUrl(info);
        } else {
            result = routeCalcConnection.setRouteRequestUrl(value.url, value.param);
        }

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.routeRequestSet = result;

        return result;
    }

    /**
     * Road side: 1 and 2 kept, anything else 2.
     */
    private int checkRouteSide(int value) {
        return value != 1 && value != 2 ? 2 : value;
    }

    /**
     * gps_enabled values 0 and 1 are reported.
     */
    private boolean isGpsEnabled(int value) {
        return value == 0 || value == 1;
    }

    private int checkLaneKind(int value) {
        return value != 0 && value != 3 ? 0 : value;
    }

    /**
     * Length between two distances, or -1 when either is unset.
     */
    private int calcDifference(int from, int to) {
        return from != -1 && to != -1 ? to - from : -1;
    }

    private int checkBinaryFlag(int value) {
        return value != 0 && value != 1 ? 0 : value;
    }

    private int checkDirectionMask(int value) {
        return value != 16 && value != 32 ? 0 : value;
    }

    private int checkSignKind(int value) {
        return value != 0 && value != 3 ? 0 : value;
    }

    private int checkTripleState(int value) {
        return value != 0 && value != 1 && value != 2 ? 0 : value;
    }

    /**
     * 2 when either value is 3, otherwise 0.
     */
    private int combineStatus(int first, int second) {
        return first != 3 && second != 3 ? 0 : 2;
    }

    private int checkOnOff(int value) {
        if (value != 0 && value != 1) {
            return 1;
        }
        return value;
    }

    private int checkRoadClass(int value) {
        return value != 0 && value != 2 && value != 3 ? 0 : value;
    }
    private boolean rerouteSuppressed = false;
    private boolean paused = false;
    private boolean traceEnabled = false;
    private boolean soundActive = true;
    private List<JamGuideInfo> jamGuideInfos = null;
    private List<GuideRegInfo> guideRegInfos = null;
    private ScheduledTask mainWorker = null;
    private ScheduledTask subWorker = null;
    private boolean routeCleared = false;
    private String routeId;
    private boolean debugLogEnabled;
    private boolean manualReroute;
    private RouteRequest pendingRouteRequest;
    private int requestCount;
    private boolean recalcRequested;
    private boolean routeReceived;
    private boolean recalcFinished;
    private boolean locationReceived;
    private int routeCount;
    private String routeKey;
    private int alertInterval;
    private ArrayList<RoutePoint> prevRoutePoints;
    private final String[] labels = null;

    public void onStop() {

    }

    @Override
    public void didFinishSound(int cnt, int id) {

    }

    @Override
    public void onDeletePointData() {

    }

    @Override
    public void onDownloadPointFinish() {

    }

    /**
     * Vehicle masks accepted by sanitizeRouteOption.
     */
    public boolean isKnownMask(int mask) {
        switch (mask) {
            case 66559:
            case 3146751:
            case 4195327:
            case 8389631:
            case 469763071:
            case 536871935:
            case 1073742847:
                return true;
            default:
                return false;
        }
    }

    // Advances the simulated position by one step; resets guidance once the simulation has reached its end.
    private class ScheduledTask implements Runnable {
        @Override
        public void run() {
            if (guidanceEngine != null && routeCalcConnection != null) {
                if (simulating && YNNaviWrapper.this.guidanceStatus == YNGuidanceStatus.RouteGuide) {
                    PAGID_SIM_LOCATION location = new PAGID_SIM_LOCATION();
                    int result = YNNaviWrapper.this.guidanceEngine.getSimulationNextLocation(location);
                    // Result 0 moves the simulated car one step; result 1 restarts the simulation
                    // from the route's start with fresh guide state.
                    if (result == 0) {
                        YNNaviWrapper.this.updateTrafficLocation2(location.longitude, location.latitude);
                        YNNaviWrapper.this.matchingInfo.match_sts = 0;
                        PAGID_LOCATION loc = createLocation(location.longitude, location.latitude, location.direction, currentIndex);
                        if (loc != null) {
                            loc.matchingSts = 0;
                            YNNaviWrapper.this.guidanceEngine.updateLocation(loc);
                        }
                    } else if (1 == result) {
                        YNNaviWrapper.this.guidanceEngine.resetSimulationLocation();
                        clearGuideState();
                        resetGuideFlags();
                        clearTransitState();
                        refreshRouteData();
                        resetRouteRequest();
                    }
                }
            }
        }
    }

    /**
     * 0 and 1 kept, anything else 1.
     */
    private int normalizeBinary(int value) {
        return (value == 0 || value == 1) ? value : 1;
    }

    /**
     * Maker id passed with the access ids.
     */
    private String getProviderName() {
        return "yahoo";
    }

    private int normalizeIndex(int value) {
        switch (value) {
            case 0: return 0;
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 9;
            case 15: return 15;
            default: return -1;
        }
    }

    /**
     * Matching status 0 stays 0, any other becomes 2.
     */
    private int toFlag(int value) {
        return value != 0 ? 2 : 0;
    }

    private int toStatusCode(int value) {
        if (value == 1) return 1;
        if (value == 2) return 0;
        return -1;
    }

    /**
     * Toll flag 1 gives road kind 1, 0 gives 2, anything else 0.
     */
    private int toTurnDirection(int value) {
        if (value != 0) {
            return value != 1 ? 0 : 1;
        }
        return 2;
    }

    private int validateCode(int code) {
        switch (code) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 9: return 9;
            case 10: return 10;
            case 11: return 11;
            case 15: return 15;
            default: return -1;
        }
    }

    /**
     * Priorities accepted by speakFreePhrase.
     */
    private boolean isErrorCode(int code) {
        switch (code) {
            case 10000: return true;
            case 10001: return true;
            case 10002: return true;
            case 10003: return true;
            default: return false;
        }
    }

    /**
     * Bit 16 of a cross type is a flag: 0x1000A has it and clearExtendedFlag gives 10.
     */
    private boolean hasExtendedFlag(int flags) {
        return (flags & 0x10000) == 65536;
    }

    private int clearExtendedFlag(int flags) {
        return flags & ~0x10000;
    }

    /**
     * Route source 1 selects jam source 3, any other 6.
     */
    private int mapRoadKind(int kind) {
        return kind == 1 ? 3 : 6;
    }

    /**
     * Route source 1 selects regulation source 1, any other 4.
     */
    private int mapLinkKind(int kind) {
        return kind == 1 ? 1 : 4;
    }

    /**
     * Directions outside 0–360, and NaN, become -1.
     */
    private double validateBearing(double bearing) {
        return (!(bearing >= 0.0d) || !(bearing <= 360.0d)) ? -1.0d : bearing;
    }

    public enum YNSoundEngineSilentMode {
        YN_SILENTMODE_NORMAL,
        YN_SILENTMODE_FORCE
    }

    public enum YNSimulationMoveMode {
        ynSimMoveNormal,
        ynSimMoveFast
    }

    /**
     * Fuel-consumption conditions; each carries the string setFuelConsumptionCondition sends.
     */
    public enum FuelConsumptionCondition {
        G_1_0_T_UNDER("G_01000_001"),
        G_1_5_T_UNDER("G_01500_001"),
        G_2_0_T_UNDER("G_02000_001"),
        G_2_5_T_UNDER("G_02500_001"),
        G_3_0_T_OVER("G_03000_001"),
        D_1_0_T_UNDER("D_01000_001"),
        D_1_5_T_UNDER("D_01500_001"),
        D_2_0_T_UNDER("D_02000_001"),
        D_2_5_T_UNDER("D_02500_001"),
        D_3_0_T_UNDER("D_03000_001"),
        HG_1_0_T_UNDER("HG_01000_001"),
        HG_1_5_T_UNDER("HG_01500_001"),
        HG_2_0_T_UNDER("HG_02000_001"),
        HG_2_5_T_UNDER("HG_02500_001"),
        HG_3_0_T_UNDER("HG_03000_001");

        private String conditionValue;

        FuelConsumptionCondition(String conditionValue) {
            this.conditionValue = conditionValue;
        }

        public String getConditionValue() {
            return conditionValue;
        }
    }

    public enum YNMapMatchDebugLog {
        ynMapMatchDebugOff,
        ynMapMatchDebugSave,
        ynMapMatchDebugLoad,
        ynMapMatchDebugUnknown
    }
}
