package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_SIM_LOCATION;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener, PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener, PATrafficConnectionListener, ProgressListener {

    private Context context = null;
    private PAMapMatching mapMatching = null;
    private PAGuidanceEngine guidanceEngine = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private VoiceGuide soundEngine = null;
    private PATrafficConnection trafficConnection = null;
    /**
     * ScheduledTask only advances the simulation while this equals RouteGuide; the initial OFF
     * state keeps ticks inert.
     */
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private boolean naviStarted = false;
    private int currentIndex = 0;
    private int attitude = 0;
    private int pendingCount = 0;
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private PARouteInfo routeInfo = null;
    private PARouteInfo prevRouteInfo = null;
    private boolean aroundViaNotified = false;
    private boolean junctureNotified = false;

    private boolean hasGuidance;
    private String cachedLabel;
    private int guidanceDistance;
    private ArrayList<RoutePoint> routePoints;
    private ArrayList<RoutePoint> prevRoutePoints;
    private double bearing;
    private final String[] labels;
    private String conditionText;
    private int errorCount;
    private boolean debugMode;
    private EventReceiver activeReceiver;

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
     * Only exact values match. A mask with any extra or missing bit returns false. RouteRequest's
     * default carType (8389631) is one of the accepted values.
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

    public static class RoutePoint {
        /**
         * 999999.0 lies outside every valid latitude and longitude, so a point left at its default
         * cannot be mistaken for a real coordinate.
         */
        public double latitude = 999999.0d;
        public double longitude = 999999.0d;
        public int attitude = 0;
        public int flags = 0;
        public double distance = 0.0d;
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
        public long timestamp = 0L;
        public int guidanceLevel = 2;
        public int areaCode = 0;
        public String code = "";

        /**
         * super.clone() is shallow. The copy shares start, destination and the passPoints array
         * with the original, so changing one of those objects through the copy also changes the
         * original. The catch cannot run because the class implements Cloneable.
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

    public interface InitCallback {
        void onReady();
    }

    public static class RequestUrlPair {
        public String url = "";
        public String param = "";
    }

    public static class HwyRoute {
        public List<RouteGuidePoint> points = null;
        public RouteGuidePoint current = null;
    }

    public static class Coordinate {
        public double latitude = 999999.0d;
        public double latitude2 = 999999.0d;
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
        public List<RouteGuidePoint> links = null;
        public String code2 = "";
        public List<RouteJam> sections = null;
        public List<RoadLinkInfo> adfLinkList = null;
    }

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

        /**
         * Every field is primitive, so the shallow clone is fully independent of the original.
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

    public static class BitRange {
        public int low = 0;
        public int day = 0;
        public int hour = 31;
        public int maskB = 63;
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
        public BitRange startNode = null;
        public BitRange endNode = null;
        public int count = 0;
        public int rank = -1;

        /**
         * Shallow copy: startNode and endNode are shared between the original and the clone.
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

    public static class LaneInfo {
        public int index = 0;
        public int count = 0;
        public int rightIncreaseNum = 0;
        public FlagInfo[] flags = null;
        public int limitedLaneInfo = 0;
    }

    public static class GuidanceData {
        public GuidanceInfo currentGuidance = null;
        public GuidanceInfo goal = null;
        public RouteGuidePoint current = null;
        public HwyRoute exit = null;
        public List<GuideRegInfo> regions = null;
        public List<JamGuideInfo> jams = null;
        public int count = 0;
        public List<RoadLinkInfo> events = null;
        public GuidanceDetail next = null;
        public ArrayList<TrafficEvent> branches = null;
        public GuidanceRange bitRange = null;
        public RoadLinkInfo entry = null;
        public RoadLinkInfo exitPoint = null;
        public GeoPoint guide = null;
        public GuidanceExtra extra = null;
    }

    public static class TravelDistanceInfo {
        public int destinationDistance = 0;
        public int count = 0;
        public int[] passDistances = null;
    }

    public static class TravelTimeInfo {
        public int destinationTime = 0;
        public int count = 0;
        public int[] passTimes = null;
    }

    public static class ErrorInfo {
        public int code = -1;
        public String name = "";
    }

    public static class GroupInfo {
        public String name = "";
        public int count = 0;
        public ErrorInfo[] attributes = null;
    }

    public static class GroupList {
        public int count = 0;
        public int count2 = 0;
        public GroupInfo[] entries = null;
    }

    public static class GuidanceInfo {
        public int id = -1;
        public boolean isPassed = false;
        public TravelTimeInfo facilityType = null;
        public TravelDistanceInfo intArrayInfo = null;
        public int distance = 0;
        public int accumulatedLength = 0;
        public int crossType = 9999;
        public int category = -1;
        public double cost = 999999.0d;
        public double latitude = 999999.0d;
        public String name = "";
        public String address = "";
        public String description = "";
        public String address2 = "";
        public android.graphics.Bitmap icon = null;
        public LaneInfo laneInfo = null;
        public android.graphics.Bitmap image = null;
        public boolean hwyFlag = false;
        public int lanes = 0;
        public int distance2 = 0;
        public String description2 = "";
        public String linkId = "";
        public GroupList groupInfo = null;
        public boolean active = false;
    }

    public static class FlagInfo {
        public boolean enabled = false;
        public int goDirection = 0;
    }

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

    public static class RouteSet {
        public RouteRequest route = null;
        public RouteOptions options = null;
    }

    // Advances the simulated position by one step; resets guidance once the simulation has reached its end.
    private class ScheduledTask implements Runnable {
        @Override
        public void run() {
            // Both engine handles must exist, so ticks that fire before they are assigned are
            // ignored.
            if (guidanceEngine != null && routeCalcConnection != null) {
                // Simulation ticks do nothing unless simulating is set and route guidance is
                // active; any other guidance status leaves the engine untouched.
                if (simulating && YNNaviWrapper.this.guidanceStatus == YNGuidanceStatus.RouteGuide) {
                    PAGID_SIM_LOCATION location = new PAGID_SIM_LOCATION();
                    int result = YNNaviWrapper.this.guidanceEngine.getSimulationNextLocation(location);
                    // Only results 0 and 1 are handled. Any other result skips this tick without
                    // changing state.
                    if (result == 0) {
                        // The traffic position is updated before the guidance engine sees the
                        // point. Longitude is passed ahead of latitude, in the same order as
                        // createLocation below.
                        YNNaviWrapper.this.updateTrafficLocation2(location.longitude, location.latitude);
                        // The simulated point goes straight to the guidance engine without passing
                        // through mapMatching, so the matching status is set by hand. It is set
                        // both in the shared matchingInfo and in the location handed over.
                        YNNaviWrapper.this.matchingInfo.match_sts = 0;
                        PAGID_LOCATION loc = createLocation(location.longitude, location.latitude, location.direction, currentIndex);
                        // createLocation may yield null; the tick then updates traffic only and
                        // the guidance engine keeps its previous position.
                        if (loc != null) {
                            loc.matchingSts = 0;
                            YNNaviWrapper.this.guidanceEngine.updateLocation(loc);
                        }
                    } else if (1 == result) {
                        // Result 1 ends the run. The simulation cursor is rewound first, then
                        // guide state, flags, transit state, route data and the pending request
                        // are cleared in that order.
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
     * 0 and 1 pass through unchanged; every other value, negatives included, becomes 1. For
     * example -5 -> 1 and 7 -> 1.
     */
    private int normalizeBinary(int value) {
        return (value == 0 || value == 1) ? value : 1;
    }

    private String getProviderName() {
        return "yahoo";
    }

    /**
     * 0 to 9 and 15 are kept as they are; 10 to 14 and every other value become -1.
     */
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
     * Any nonzero input gives 2, so 1 and -3 both become 2, and 0 stays 0.
     */
    private int toFlag(int value) {
        return value != 0 ? 2 : 0;
    }

    /**
     * The mapping is not the identity: 1 -> 1, 2 -> 0, and everything else, including 0, gives -1.
     */
    private int toStatusCode(int value) {
        if (value == 1) return 1;
        if (value == 2) return 0;
        return -1;
    }

    /**
     * 0 -> 2, 1 -> 1, and every other value, negatives included, gives 0.
     */
    private int toTurnDirection(int value) {
        if (value != 0) {
            return value != 1 ? 0 : 1;
        }
        return 2;
    }

    /**
     * Accepts 1 to 7, 9 to 11 and 15. 0, 8, 12 to 14 and all other values give -1.
     */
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
     * True only for the four values 10000 to 10003.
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

    private boolean hasExtendedFlag(int flags) {
        // Tests bit 16 alone, so 0x10005 -> true and 0xFFFF -> false.
        return (flags & 0x10000) == 65536;
    }

    private int clearExtendedFlag(int flags) {
        // Clears only bit 16 and keeps the rest, for example 0x10005 -> 5.
        return flags & ~0x10000;
    }

    /**
     * Any kind other than 1, including 0 and negatives, maps to 6.
     */
    private int mapRoadKind(int kind) {
        return kind == 1 ? 3 : 6;
    }

    /**
     * Any kind other than 1 maps to 4.
     */
    private int mapLinkKind(int kind) {
        return kind == 1 ? 1 : 4;
    }

    private double validateBearing(double bearing) {
        // Keeps 0.0 to 360.0 inclusive. 360.1, -0.5 and NaN (which fails both comparisons) all
        // give -1.0, the same value MatchingSnapshot uses as its default direction.
        return (!(bearing >= 0.0d) || !(bearing <= 360.0d)) ? -1.0d : bearing;
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure is reported and then rethrown, so it still propagates out of onReceive.
            try {
                deleteMapCacheAsync();
            } catch (Exception e) {
                reportError(e);
                throw e;
            }
        }
    }

    private final HashMap<Long, NaviEvent> eventMap;
    /**
     * Read by ScheduledTask on every tick; while false, the tick neither moves the position nor
     * resets guidance.
     */
    private boolean simulating;

    public enum YNSoundEngineInitResult {
        Succeeded,
        FailedSoundengine,
        FailedExternalfilesDir,
        FailedArchive
    }

    public enum YNSoundEngineSilentMode {
        YN_SILENTMODE_NORMAL,
        YN_SILENTMODE_FORCE
    }

    public enum YNSimulationMoveMode {
        ynSimMoveNormal,
        ynSimMoveFast
    }

    public enum YNRouteCalcType {
        Calc_New,
        Calc_Reroute,
        Calc_Reroute_Reg,
        Calc_Reroute_Optimum,
        Calc_Restore,
        Calc_Navi_New
    }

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

    public static class MatchingSnapshot {
        public double latitude = 999999.0d;
        public double latitude2 = 999999.0d;
        public double direction = -1.0d;
        public double speed = -1.0d;
        public double accuracy = -1.0d;
        public int laneIndex = 0;
        public int linkIndex = 0;
        public int nodeIndex = 0;
        public YNMatchingStatus status = YNMatchingStatus.OffRoad;
        public int kind = -1;
        public double offset = -1.0d;
        public double distance = 999999.0d;
        public int count = -1;
    }

    private enum YNRoutePointRoadType {
        Highway,
        Normal,
        None
    }

    private enum YNHwyRoutePointType {
        HwyFacility,
        HwyPassPoint,
        HwyIn,
        HwyExit,
        HwyStart,
        HwyNone
    }

    private enum YNZone30Status {
        Zone30_NONE,
        Zone30_IN,
        Zone30_OUT
    }

    public enum YNMatchingStatus {
        OffRoad,
        OnRoad,
        OffRoute,
        OnRoute
    }
}
