package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.IntentFilter;

import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;

import util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener, PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener, PATrafficConnectionListener, ProgressListener {
    public static class GuideRegInfo implements Cloneable {
        public int distance = 0;
        public int flags = 0;
        /**
         * Coordinate fields default to 999999.0 until filled. setStartPosition also sends this
         * value when no front point is used.
         */
        public double minLatitude = 999999.0;
        public double minLatitude2 = 999999.0;
        public double maxLatitude = 999999.0;
        public double maxLatitude2 = 999999.0;
        public int entryIndex = -1;
        public int exitIndex = -1;
        public int causeCode = -1;
        public int causeDetailCode = -1;
        public int order = -1;
        public BitRange startNode = null;
        public BitRange endNode = null;
        public int count = 0;
        public int rank = -1;

        @Override // java.lang.Object
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public static class JamGuideInfo implements Cloneable {
        public int distance = 0;
        public int flags = 0;
        public double jamStartLatitude = 999999.0;
        public double jamStartLongitude = 999999.0;
        public double jamEndLatitude = 999999.0;
        public double jamEndLongitude = 999999.0;
        /**
         * Starts at level 3 until setJamInfo or buildJamInfo overwrites it.
         */
        public int jamLevel = 3;
        public int jamSource = -1;
        public int nodeId = -1;

        @Override // java.lang.Object
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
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

    public static class GuidanceData {
        public GuidanceInfo currentGuidance = null;
        public GuidanceInfo goal = null;
        public GuidanceRoadInfo current = null;
        public HwyRoute exit = null;
        public List<GuideRegInfo> regions = null;
        public List<JamGuideInfo> jams = null;
        public int count = 0;
        public List<RoadLinkInfo> events = null;
        public GuideInfo next = null;
        public ArrayList<AdfLink> branches = null;
        public StateFlags bitRange = null;
        public RoadLinkInfo entry = null;
        public RoadLinkInfo exitPoint = null;
        public PointInfo guide = null;
        public RoutePosition extra = null;
    }

    public static class RoutePoint {
        public double latitude = 999999.0;
        public double longitude = 999999.0;
        public int attitude = 0;
        public int flags = 0;
        public double distance = 0.0d;
    }

    public static class MatchingSnapshot {
        public double latitude = 999999.0;
        public double longitude = 999999.0;
        public double altitude = -1.0d;
        public double rcs = -1.0d;
        public double accuracy = -1.0d;
        public int frontLinkId = 0;
        public int matchedLinkId = 0;
        public int kind = 0;
        /**
         * Snapshots start OffRoad. updateGuidance sets the wrapper's own status to OnRoute before
         * building one.
         */
        public YNMatchingStatus state = YNMatchingStatus.OffRoad;
        public int gpsStatus = -1;
        public double speed = -1.0d;
        public double heading = 999999.0;
        public int flags = -1;
    }

    public enum YNMatchingStatus {
        OffRoad,
        OnRoad,
        OffRoute,
        OnRoute
    }

    private NaviListener callback = null;
    private PAMapMatching mapMatching = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private VoiceGuide soundEngine = null;
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private int currentIndex = 0;
    private int passCount = 0;
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private final GpsFix currentLocation = new GpsFix();
    private GpsFix lastLocation = null;
    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;
    private String conditionText = "";
    private YN_SOUND_ENGINE_TYPE soundEngineType = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    private boolean guidanceEnabled = true;
    private boolean isOnRoute = false;
    private PARouteInfo routeInfo = null;
    private PARouteInfo prevRouteInfo = null;
    private PAGuidanceInfo guidanceInfo = null;
    private GuidanceRoadInfo currentEvent = null;
    private int lastPointIndex = -1;
    private JamGuideInfo jamInfo = null;
    private GuideRegInfo firstTrigger = null;
    private RoadLinkInfo guidePoints2 = null;
    private boolean extraFlag = false;
    private int linkKind = -1;
    private boolean hasGuidance;
    private int gpsStatus;
    private boolean hasNavigated;
    private int alertType;
    private int deltaValue;
    private int rerouteTimeThreshold;
    private ArrayList<RoutePoint> routePoints;
    private boolean autoReroute;
    private int carType;
    private final String[] defaultConditions;
    private boolean alertMuted;
    private boolean optionFlag;
    private boolean settingFlag;
    private int errorCount;
    private PAGID_RTECALC_REQUEST routeRequest;
    private List<LaneGuide> laneGuides;
    private IntentFilter intentFilter;
    private final HashMap<Long, NaviEvent> eventMap;
    private boolean buildRouteRequest;
    private File logFile;
    private File cacheFile;
    private boolean simulating;
    private int simulationMoveLength;
    private ScheduledExecutorService scheduler;
    private ScheduledTask pollTask;
    private int pendingEvents;

    private void notifySoundEngine(MatchingSnapshot snapshot, GuidanceData guidanceData, YNGuidanceStatus status, int gpsStatus) {
        YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

    /**
     * Reports a reroute only after two gates. First, the distance to the first transit point (or
     * to the destination when there is none) must reach deltaValue. Second, the time saved must
     * reach rerouteTimeThreshold. The return value is the safety verdict, not whether a callback
     * was fired.
     */
    private boolean checkOptimumReroute(PAGuidanceInfo paGuidanceInfo, PARouteInfo pARouteInfo) {
        boolean evaluateRerouteSafety;
        if (this.guidanceStatus != YNGuidanceStatus.RouteGuide || paGuidanceInfo == null || pARouteInfo == null) {
            return false;
        }
        OptimumRerouteInfo optimumRerouteInfo = new OptimumRerouteInfo();
        int i = paGuidanceInfo.travelDistance.passNum;
        int i2 = paGuidanceInfo.travelDistance.destinationDistance;
        if (i != 0) {
            int i3 = paGuidanceInfo.travelDistance.passDistance[0];
            AppLog.debug("REROUTE_OPTIMUM", "passDistance:" + i3);
            optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.Distance_UnderThreshold_PassPoint;
            i2 = i3;
        } else {
            AppLog.debug("REROUTE_OPTIMUM", "destinationDistance:" + i2);
            optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.Distance_UnderThreshold_Destination;
        }
        if (i2 < this.deltaValue) {
            optimumRerouteInfo.enabled = false;
            optimumRerouteInfo.distance = i2;
            this.callback.onRerouteInfo(optimumRerouteInfo);
            return false;
        }
        TravelDistanceInfo ynTravelDistanceInfo = new TravelDistanceInfo();
        TravelTimeInfo ynTravelTimeInfo = new TravelTimeInfo();
        // If the candidate route's sections can't be filled, or its pass count differs from the
        // guidance's, the method returns false without calling onRerouteInfo.
        if (fillRouteSections(pARouteInfo, ynTravelDistanceInfo, ynTravelTimeInfo) && ynTravelTimeInfo.count == paGuidanceInfo.travelTime.passNum) {
            if (paGuidanceInfo.travelTime.passNum == 0) {
                // Time saved is current minus candidate. For example, 1500 - 1320 = 180, which
                // passes a threshold of 180. In the time branches the difference is carried in the
                // distance field.
                int i4 = paGuidanceInfo.travelTime.destinationTime - ynTravelTimeInfo.destinationTime;
                AppLog.debug("REROUTE_OPTIMUM", "目的地時間差:" + i4);
                AppLog.debug("REROUTE_OPTIMUM", "paGuidanceInfo.travelTime.destinationTime:" + paGuidanceInfo.travelTime.destinationTime);
                AppLog.debug("REROUTE_OPTIMUM", "ynTravelTime.iDestinationTime:" + ynTravelTimeInfo.destinationTime);
                optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.Time_UnderThreshold_Destination;
                i2 = i4;
            } else {
                int i5 = paGuidanceInfo.travelTime.passTime[0] - ynTravelTimeInfo.passTimes[0];
                AppLog.debug("REROUTE_OPTIMUM", "経由地時間差:" + i5);
                optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.Time_UnderThreshold_PassPoint;
                i2 = i5;
            }
            if (i2 >= this.rerouteTimeThreshold) {
                optimumRerouteInfo.distance = 0;
                optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.NONE;
                evaluateRerouteSafety = evaluateRerouteSafety(paGuidanceInfo, pARouteInfo, optimumRerouteInfo);
                AppLog.debug("REROUTE_OPTIMUM", "安全判定:" + evaluateRerouteSafety);
                optimumRerouteInfo.enabled = evaluateRerouteSafety;
                if (evaluateRerouteSafety) {
                    optimumRerouteInfo.course = YNOptimumRerouteNG_Couse.NONE;
                    optimumRerouteInfo.distance = i2;
                } else if (optimumRerouteInfo.course == YNOptimumRerouteNG_Couse.NONE) {
                    optimumRerouteInfo = null;
                }
            } else {
                optimumRerouteInfo.enabled = false;
                optimumRerouteInfo.distance = i2;
                evaluateRerouteSafety = false;
            }
            if (optimumRerouteInfo != null) {
                this.callback.onRerouteInfo(optimumRerouteInfo);
            }
            return evaluateRerouteSafety;
        }
        return false;
    }

    private boolean setRouteCondition(String string, PAGID_RTECALC_REQUEST pAGID_RTECALC_REQUEST) {
        // Returns false only for a missing request, start or goal. Every other path returns true.
        if (pAGID_RTECALC_REQUEST == null || pAGID_RTECALC_REQUEST.startPoint == null || pAGID_RTECALC_REQUEST.goalPoint == null) {
            return false;
        }
        // The 66559 car type has its own branch. Its conditionStr must already be allocated there,
        // since only the other branch creates one.
        if (pAGID_RTECALC_REQUEST.carType != 66559) {
            // For a single-route request, slot 0 holds the normalised condition and slots 1 onward
            // are blanked. A null condition string is normalised as "".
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
            // A multiple-route request clears both the request's conditions and the defaults and
            // still reports success.
            this.clearConditions(pAGID_RTECALC_REQUEST.conditionStr);
            this.clearConditions(this.defaultConditions);
            return true;
        }
        if (pAGID_RTECALC_REQUEST.useMultipleRoute != 1) {
            for (int i = 1; i < pAGID_RTECALC_REQUEST.conditionStr.length; i++) {
                pAGID_RTECALC_REQUEST.conditionStr[i] = "";
            }
            if (pAGID_RTECALC_REQUEST.conditionStr[0] == null) {
                // A null slot 0 falls back to "DIST4BIKE". A value already present is kept.
                pAGID_RTECALC_REQUEST.conditionStr[0] = "DIST4BIKE";
            }
            this.conditionText = pAGID_RTECALC_REQUEST.conditionStr[0];
            return true;
        }
        return true;
    }

    private void updateGuidance(PAGuidanceEngine pAGuidanceEngine) {
        boolean bl;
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
            // currentIndex records the road kind: 1 on highway, 2 otherwise. The toll kind is
            // pushed to map matching only when this kind changes, and never while simulating.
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
            // Route-matched position is fed back to map matching only when gps_sts is 2.
            if (!this.isSimulating() && !this.simulating && this.matchingInfo.gps_sts == 2) {
                this.mapMatching.setCarLocation(this.currentLocation.longitude, this.currentLocation.latitude, this.currentLocation.direction);
            }
            // A drop in passNum below passCount means a transit point was passed. An empty
            // routePoints list returns here, skipping the rest of the update, setProbeLocation
            // included.
            if (this.passCount > this.guidanceInfo.travelDistance.passNum) {
                if (this.routePoints == null || this.routePoints.size() <= 0) {
                    return;
                }
                if (this.guidanceInfo.travelTime != null) {
                    // Drops points from the front until their number matches travelTime.passNum,
                    // firing onArrival once per removed point. For example, 3 points and passNum 1
                    // give two removals and two callbacks.
                    while (this.guidanceInfo.travelTime.passNum < this.routePoints.size()) {
                        if (this.routePoints.size() <= 0) break;
                        this.routePoints.remove(0);
                        if (this.callback != null) {
                            this.callback.onArrival();
                        }
                    }
                }
                this.passCount = this.guidanceInfo.travelDistance.passNum;
                // The transit-point phrase is queued only when the guidance flag isn't 1 and
                // gps_sts isn't 2.
                if (this.getGuidanceFlag(this.guidanceInfo) != 1 && this.matchingInfo.gps_sts != 2) {
                    long l = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_TRANSITPOINT);
                    this.eventMap.put(l, new NaviEvent(YNNaviWrapperEventType.TransitPointPass));
                }
                // After a transit point a fresh request is built from current state and handed to
                // the route connection.
                PAGID_RTECALC_REQUEST pAGIDRtecalcRequest = new PAGID_RTECALC_REQUEST();
                this.fillRouteRequest(pAGIDRtecalcRequest);
                if (this.routeCalcConnection == null) {
                    return;
                }
                this.routeCalcConnection.setRouteRequest(pAGIDRtecalcRequest);
            } else {
                this.passCount = this.guidanceInfo.travelDistance.passNum;
                // A crossing type of 8, once clearExtendedFlag has been applied, cuts off pending
                // speech while the engine is talking.
                if (8 == this.clearExtendedFlag(this.guidanceInfo.nextPointCrossType) && this.soundEngine != null && this.soundEngine.isSpeaking()) {
                    this.soundEngine.clearPending();
                }
            }
            this.setStartPosition(false);
            this.routeCalcConnection.setRteTrfStartPos(this.guidanceInfo.travelDistance.destinationDistance);
            this.matchingStatus = YNMatchingStatus.OnRoute;
            MatchingSnapshot snapshot = this.buildMatchingSnapshot();
            this.updateTunnelState(this.guidanceInfo, snapshot);
            // The speech snapshot goes out before onGuideInfo, so listeners see the position
            // before the guide data built from it.
            this.callback.onSpeechText(snapshot);
            GuidanceData guidanceData = new GuidanceData();
            // goal is filled only when main and sub guidance point at different next points;
            // otherwise it stays null.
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
            this.notifyGuidanceChanges(this.guidanceInfo, paGuidanceInfo, guidanceData);
            this.notifySoundEngine(snapshot, guidanceData, this.guidanceStatus, this.gpsStatus);
            // Regulations are checked only when regulation guidance is active and alertMuted is
            // set.
            if (this.isRegGuideActive() && this.alertMuted) {
                this.checkRegulations(guidanceData.regions);
            }
            // The guide point index is not advanced while in a tunnel or while gps_sts is 2, so
            // that point can still be handled afterwards.
            if (this.lastPointIndex != this.guidanceInfo.nextPointIndex && this.matchingInfo.tunnel != 1 && this.matchingInfo.gps_sts != 2) {
                this.lastPointIndex = this.guidanceInfo.nextPointIndex;
            }
        }
        // Probe location is still sent when guidance or location was null, but never while
        // simulating.
        if (!(bl = this.simulating)) {
            this.setProbeLocation(this.matchingInfo, this.guidanceInfo);
        }
    }

    /**
     * The first entry comes from the guidance and keeps its own distance. Later entries come from
     * the route, starting just after nextRegInfo.index, and are shifted by the offset distance.
     * Returns null when no entry passes isPhraseMatched.
     */
    private List<GuideRegInfo> collectRegInfos(PARouteInfo pARouteInfo, PAGuidanceInfo paGuidanceInfo) {
        int i;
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
        // An offset of -1 means later route entries can't be aligned, so only the first entry is
        // returned.
        if ((i = this.getOffsetDistance(pARouteInfo, paGuidanceInfo)) == -1) {
            return regInfoList;
        }
        for (int j = paGuidanceInfo.nextRegInfo.index + 1; j < pARouteInfo.getRegInfoNum(); ++j) {
            guideRegInfo = this.buildRegInfo(pARouteInfo.getRegInfoAtIndex(j));
            // A null entry stops the scan and returns what was gathered so far.
            if (guideRegInfo == null) {
                return regInfoList;
            }
            if (!this.isPhraseMatched(guideRegInfo.order)) continue;
            if (regInfoList == null) {
                regInfoList = new ArrayList<GuideRegInfo>();
            }
            // For example, a route distance of 5000 with an offset of 1200 becomes 3800.
            guideRegInfo.distance -= i;
            regInfoList.add(guideRegInfo);
        }
        return regInfoList;
    }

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
        // Links are never offered while on a highway road kind.
        if (this.currentIndex == 1) {
            return false;
        }
        if (this.matchingInfo != null && this.matchingInfo.speed == -1.0d) {
            return false;
        }
        // The speed is scaled by 3600/1000 before the comparison with 40. So 11.2 becomes 40.32
        // and is rejected, while 11.1 becomes 39.96 and passes. A speed of -1 is rejected just
        // above.
        if (this.matchingInfo != null && this.matchingInfo.speed * 3600.0d / 1000.0d > 40.0d) {
            return false;
        }
        if (this.guidanceStatus == YNGuidanceStatus.RouteGuide && this.guidanceInfo != null) {
            // A link whose midId lies within 5 of nextPointDistance, or whose end equals the next
            // guide point, is remembered in guidePoints2 and rejected. For example, 120 vs 117
            // gives 3. Later links with the same end are then rejected at once.
            int n = Math.abs(this.guidanceInfo.nextPointDistance - roadLinkInfo.midId);
            if (this.guidanceInfo.nextPointLatitude == roadLinkInfo.endLat && this.guidanceInfo.nextPointLongitude == roadLinkInfo.endLon || n <= 5) {
                this.guidePoints2 = (RoadLinkInfo)roadLinkInfo.clone();
                return false;
            }
        }
        return true;
    }

    private void setStartPosition(boolean bl) {
        if (this.routeCalcConnection == null) {
            return;
        }
        double d = this.currentLocation.direction;
        // With match_sts 2 the heading is sent as -1 instead of the current direction.
        if (this.matchingInfo.match_sts == 2) {
            d = -1.0;
        }
        // Passing true forces road kind 0. The same value fills both kind arguments.
        int n = bl ? 0 : this.currentIndex;
        Coordinate coordinate = new Coordinate();
        // While simulating, the front point is sent as 999999.0, the same value the coordinate
        // fields default to.
        if (this.simulating || this.isSimulating() || this.matchingInfo == null) {
            coordinate.latitude = 999999.0;
            coordinate.longitude = 999999.0;
        } else {
            coordinate.latitude = this.matchingInfo.frontLatitude;
            coordinate.longitude = this.matchingInfo.frontLongitude;
        }
        this.routeCalcConnection.setStartLocation(this.currentLocation.longitude, this.currentLocation.latitude, d, n, coordinate.longitude, coordinate.latitude, n);
    }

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

    private void requestRoute2() {
        if (this.routeCalcConnection == null) {
            return;
        }
        PAGID_RTECALC_REQUEST pAGIDRtecalcRequest = new PAGID_RTECALC_REQUEST();
        this.fillRouteRequest(pAGIDRtecalcRequest);
        this.routeCalcConnection.setRouteRequest(pAGIDRtecalcRequest);
    }

    private void setJamInfo(PAGID_GUIDEINFO_JAMINFO pAGIDGuideinfoJaminfo) {
        if (pAGIDGuideinfoJaminfo == null) {
            this.jamInfo = null;
        } else {
            // The cached object is reused and overwritten field by field. A null input drops it.
            if (this.jamInfo == null) {
                this.jamInfo = new JamGuideInfo();
            }
            this.jamInfo.distance = pAGIDGuideinfoJaminfo.distance;
            // flags takes jamLength and nodeId takes roadType. Readers of JamGuideInfo must follow
            // this mapping, not the field names.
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

    private List<JamGuideInfo> collectJamInfos(PARouteInfo pARouteInfo, PAGuidanceInfo paGuidanceInfo) {
        int i;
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
        if ((i = this.getOffsetDistance(pARouteInfo, paGuidanceInfo)) == -1) {
            return jamList;
        }
        // Same scan as for regulations. A jam at route distance 5000 with offset 1200 is reported
        // at 3800.
        for (int j = paGuidanceInfo.nextJamInfo.index + 1; j < pARouteInfo.getJamInfoNum(); ++j) {
            jamGuideInfo = this.buildJamInfo(pARouteInfo.getJamInfoAtIndex(j));
            if (jamGuideInfo == null) {
                return jamList;
            }
            if (!this.isJamGuideType(jamGuideInfo.jamSource)) continue;
            if (jamList == null) {
                jamList = new ArrayList<JamGuideInfo>();
            }
            jamGuideInfo.distance -= i;
            jamList.add(jamGuideInfo);
        }
        return jamList;
    }

    private boolean isOnHighway() {
        if (this.matchingInfo == null) {
            return false;
        }
        // Both the current matching link kind and the stored linkKind must be 1 or 2.
        if ((this.matchingInfo.link_kind == 1 || this.matchingInfo.link_kind == 2) && (this.linkKind == 1 || this.linkKind == 2)) {
            return true;
        }
        return false;
    }

    private void setRegInfo(PAGID_GUIDEINFO_REGINFO pAGIDGuideinfoReginfo) {
        if (pAGIDGuideinfoReginfo == null) {
            this.firstTrigger = null;
        } else {
            // The cached object is reused, and copyRegInfo overwrites it. A null input clears it.
            if (this.firstTrigger == null) {
                this.firstTrigger = new GuideRegInfo();
            }
            this.copyRegInfo(this.firstTrigger, pAGIDGuideinfoReginfo);
        }
    }

    /**
     * Only the start and end coordinates count as a change, so level or distance updates alone
     * return false. A null input is never a change, and any jam counts as new when none is cached.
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
}
