package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_ADF_LINK;
import jp.co.garmeno.pagidctrl.struct.PAGID_NOWEXTINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener, ProgressListener {

    private static final NaviEvent	 				UNKNOWN_EVENT 			= new NaviEvent(YNNaviWrapperEventType.Unknown);

    private static YNNaviWrapper instance = null; 									

	private static int 								updateIntervalMs		= 500;							

    private PARouteCalcConnection 					routeCalcConnection 	= null;				
    private VoiceGuide 								soundEngine 			= null;					
    private DirectionFilter 						turnFilter				= new DirectionFilter(-1);
    private final MATCHING_INFO 					matchingInfo 			= new MATCHING_INFO();			
	private boolean 								isInTunnel 				= false;						
    private YN_SOUND_ENGINE_TYPE 					soundEngineType 		= YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE; 
    private boolean 								enableStopAlert 		= true;		
    private boolean 								enableLaneAlert 		= true;		
    private boolean 								enableZoneAlert 		= true;		
    private boolean 								enableSpeedAlert 		= true;				
    private boolean 								isRegistered 			= false;	
    private boolean 								gpsEnabled 				= false;					
    private boolean									isPending 				= false;							
    private boolean									isSuspended 			= false;			

    private PARouteInfo 							routeInfo 				= null;			
    private RouteSummary 							routeData 				= null;								
    private List<GuidanceRoadInfo> 					guidePoints 			= null;							
    private GuidanceRoadInfo 						currentEvent 			= null;		
    private RoadLinkInfo 							guidePoints2 			= null;			
    private RoadLinkInfo 							prevSection 			= null;		
    private boolean 								bicycleMode 			= false;					
    private boolean 								keepBicycleMode 		= false;

    private boolean hasGuidance;
    private boolean isTrafficStarted;
    private int alertType;
    private int deltaValue;
    private int rerouteTimeThreshold;
    private String adfDataVersion;
    private int hwyFlag;
    private int countValue;
    private int guidanceDistance;
    private int lastPhraseId;
    private int alertCount;
    private RoutePoint currentTransitPoint;
    private int multiRoute;
    private int lastCrossType;
    private int carType;
    private String conditionText2;
    private boolean alertMuted;
    private boolean isUpdating;
    private int routeSourceMode;
    private PAGID_RTECALC_REQUEST routeRequest;

    private EventReceiver activeReceiver;
    private final HashMap<Long, NaviEvent> eventMap;

    private File logFile;
    private boolean mapMatched;

    public static class RouteRequest implements Cloneable {
        public RoutePoint start                 = null;
        public RoutePoint destination           = null;
        public RoutePoint[] passPoints          = null;
        public boolean closed                   = false;
        public int jamType                      = 0;
        public int level                        = 0;
        public int limit                        = 0;
        public int mode                         = 1;
        public int carType                      = 8389631;
                                                
        public boolean avoidToll                = true;
        public int calcType                     = 1;
        public String conditionText             = "";
        public int count                        = 0;
        public long timestamp                   = 0;
        public int guidanceLevel                = 2;
        public int areaCode                     = 0;        
        public String code                      = "";
        
        @Override
        public Object clone() {
            try {
                return super.clone();
            }
            catch (CloneNotSupportedException e) {
                return null;
            }
        }
    }

    public static class RoutePoint {
        /**
         * Coordinates default to 999999.0, the value buildStopInfo treats as no coordinate.
         */
        public double latitude                  = 999999.0;
        public double longitude                 = 999999.0;
        public int attitude                     = 0;
        public int flags                        = 0;
        public double distance                  = 0.0;
    }

	public static class RouteSummary {
		public int totalDistance 					= 0;
		public int totalTime 						= 0;
		public int tollFee 							= 0;
		public int hwyDistance 						= 0;
		public int startIndex 						= -1;
		public int goalIndex 						= -1;
		public String routeId 						= "";
		public boolean isHwyRoute 					= false;
		public String summaryText 					= "";
		public List<MatchState> matchStates 		= null;
		public List<GuidanceRoadInfo> roadPoints 	= null;
		public String conditionText 				= "";
		public List<RouteJam> routeJams 			= null;
		public List<RoadLinkInfo> links 			= null;
	}

	public static class ErrorInfo  {
		public int code 				= -1;
		public String name 					= "";
	}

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
		public RoutePosition extra								= null;
	}

	public static class HwyRoute  {
		public List<GuidanceRoadInfo> points						= null;
		public GuidanceRoadInfo current								= null;
	}

	public static class FlagInfo  {
		public boolean enabled								= false;
		public int goDirection				= 0;
	}

	
	private enum YNHwyRoutePointType  {
		HwyFacility,
		HwyPassPoint,
		HwyIn,
		HwyExit,
		HwyStart,
		HwyNone
	}
	
    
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
        stopInfo.kind = this.calcDelta(stopInfo.endId, stopInfo.midId);

        return stopInfo;
    }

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
            // A null or unconvertible link ends the list: later links are dropped, not skipped.
            if (adfLink == null) {
            	break;
            }

            TrafficEvent event = toAdfLink(adfLink);
            if (event == null) {
            	break;
            }
            
            event.dataVersion = this.adfDataVersion;

            results.add(event);
        }

        // An empty result is returned as null, the same as null or empty input.
        if (results.size() == 0) {
        	return null;
        }
        
        return results;
    }

    /**
     * Refills a request for recalculation from the stored settings, with currentTransitPoint as
     * the goal, so currentTransitPoint must be set.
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
        // linkEnable is derived from the same values as regEnable and jamEnable and must change
        // with them.
        req.linkEnable = this.combineLinkEnable(this.guidanceDistance, this.countValue);
        req.infoJam = 12;
        req.trfSource = this.lastPhraseId;
        req.trfReg = this.lastCrossType;
        req.carType = this.carType;
        req.intervalSec = this.alertCount;
        req.ADFEnable = 0;
        req.timeKind = 0;
        req.baseTime = 0;
        req.useMultipleRoute = this.multiRoute;

        // Only the first condition slot gets text. The rest are blanked so strings from an earlier
        // request are not sent again.
        for (int idx = 0; idx < req.conditionStr.length; idx++) {
            req.conditionStr[idx] = (idx == 0) ? this.conditionText2 : "";
        }

        this.updatePassPoints();
        return true;
    }

    private void updateNowPosInfo(PAGuidanceInfo guidanceInfo, GuidanceData guidanceData) {
        // Nothing is updated without a sound engine or while matching reports a tunnel.
        if (this.getSoundEngineType() == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE ||
                guidanceInfo == null ||
                guidanceData == null ||
                this.matchingInfo.tunnel == 1) {
            return;
        }

        this.updateEntryEvent(guidanceData.entry);
        this.updateStopPoint(guidanceData.exitPoint);
        PAGID_NOWEXTINFO nowPosExInfo = guidanceInfo.nowPosExtInfo;
        if (nowPosExInfo != null) {
            this.updateZone30Status(guidanceInfo.nowPosExtInfo.zone30Status);
            this.updateLinkSpeedLimit(guidanceInfo.nowPosExtInfo.limitSpeed);
        }
    }

    private void updateStopPoint(RoadLinkInfo roadLinkInfo) {
        if (roadLinkInfo == null) {
            this.guidePoints2 = null;
            return;
        }

        // Sections that fail isRerouteCandidate leave the previous guidePoints2 in place.
        if (!this.isRerouteCandidate(roadLinkInfo)) {
            return;
        }

        // A stop point is kept only in bicycle mode when midId is 60 or less. The StopPoint event
        // is queued only when isRegistered, but the section is stored either way, as a clone so
        // later changes by the caller do not reach it.
        if (roadLinkInfo.midId <= 60 && this.bicycleMode) {
            if (this.isRegistered) {
                long id = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_STOP_POINT);
                this.eventMap.put(id, new NaviEvent(YNNaviWrapperEventType.StopPoint));
            }
            this.guidePoints2 = (RoadLinkInfo) roadLinkInfo.clone();
        }
    }

    /**
     * Tracks the last stop section in prevSection. keepBicycleMode works as a one-shot flag: each
     * path that sets, clears or matches the section resets it. Where the section changes or
     * clears, bicycleMode is turned off unless the flag was set. A section with the same end keeps
     * bicycleMode.
     */
    private void notifyStop(RoadLinkInfo roadLinkInfo) {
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

        if (this.prevSection.isSameEnd(roadLinkInfo)) {
            this.keepBicycleMode = false;
            return;
        }

        // A section with midId of 0 or less leaves both prevSection and keepBicycleMode as they
        // are.
        if (roadLinkInfo.midId > 0) {
            this.prevSection = (RoadLinkInfo)roadLinkInfo.clone();
    		if (!this.keepBicycleMode) {
                this.bicycleMode = false;
            }
            this.keepBicycleMode = false;
        }
    }

    private FlagInfo toLaneInfo(PAGuidanceInfo.PAGID_LANEINFO sectionInfo) {
        if (sectionInfo == null) {
            return null;
        }

        FlagInfo ret = new FlagInfo();
        ret.enabled = (sectionInfo.prLane == 1);
        ret.goDirection = sectionInfo.goDir;
        return ret;
    }

    private boolean fillGoalRequest(RouteRequest req, PAGID_RTECALC_REQUEST goal) {
        // Both checks run before any field is written, so a rejected request leaves goal
        // untouched.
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
        goal.goalPoint.attitude = this.mapAttitude(req.destination.attitude);
        goal.goalPoint.range = req.destination.distance;

        goal.useSmartIC = req.closed ? 1 : 0;
        goal.jamEnable = this.mapJamEnable(req.jamType);
        // guidanceLevel selects both the jam source and the regulation source.
        goal.routeJamSource = this.mapRoadKind(req.guidanceLevel);
        goal.regEnable = this.mapRegEnable(req.level);
        goal.routeRegSource = this.mapLinkKind(req.guidanceLevel);
        // Uses the already mapped regEnable and jamEnable, so it must stay after those two
        // assignments.
        goal.linkEnable = this.combineLinkEnable(goal.regEnable, goal.jamEnable);
        goal.infoJam = 12;
        goal.trfSource = this.mapTrfSource(req.limit);
        goal.trfReg = this.mapTrfReg(req.mode);
        goal.carType = this.sanitizeRouteOption(req.carType);
        goal.intervalSec = 0;
        goal.useMultipleRoute = this.mapMultiRoute(req.calcType);
        goal.timeKind = req.count;
        goal.baseTime = req.timestamp;
        goal.ADFEnable = 0;

        return true;
    }

    private void notifyGuidanceChanges(PAGuidanceInfo prevInfo, PAGuidanceInfo currentInfo, GuidanceData guidanceData) {
        YN_SOUND_ENGINE_TYPE engineType = this.getSoundEngineType();
        if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE ||
                prevInfo == null ||
                currentInfo == null ||
                guidanceData == null) {
            return;
        }
        
        // The tunnel check runs before the tunnel and GPS gate, so it is reached even when the
        // rest of the update is skipped.
        this.checkTunnelEntry(prevInfo, currentInfo, guidanceData);
        if (this.matchingInfo.tunnel == 1 || this.matchingInfo.gps_sts == 2) {
            return;
        }

        // The phrase is refreshed only when the next point changes to a real index, and -1 is
        // ignored. All later announcements are built from prevInfo.
        if (prevInfo.nextPointIndex != currentInfo.nextPointIndex && currentInfo.nextPointIndex != -1) {
            this.updatePhrase(currentInfo);
        }

        boolean announced = false;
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

        int crossType = this.clearExtendedFlag(prevInfo.nextPointCrossType);
        if (crossType == 8 && prevInfo.travelDistance != null && prevInfo.travelDistance.passDistance != null) {
            this.notifyAroundViaPoint(prevInfo.travelDistance.passDistance[0]);
        }

        // The goal is announced only on the last guidance when no phrase was played.
        if (prevInfo.lastGuidanceFlag && !announced) {
            this.notifyAroundGoal(prevInfo.travelDistance.destinationDistance);
        }

        if (this.isRegGuideActive()) {
            this.handleNextInfo(prevInfo);
        }

        this.updateEntryEvent(guidanceData.entry);
        this.updateStopPoint(guidanceData.exitPoint);
        PAGID_NOWEXTINFO nowPosExInfo = prevInfo.nowPosExtInfo;
        if (nowPosExInfo != null) {
            this.updateZone30Status(prevInfo.nowPosExtInfo.zone30Status);
            this.updateLinkSpeedLimit(prevInfo.nowPosExtInfo.limitSpeed);
        }
    }

    /**
     * Plays the text through synthesis and returns the time playSimpleText reports. It returns 0
     * for null or empty text or another engine type.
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

        // Leaving the highway, or having no next point (-1), drops the cache, so the list is
        // rebuilt from the current position on the next highway update.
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
                // Once the next point lies beyond the last cached entry, the cache is dropped and
                // rebuilt below.
                int lastIndex = this.guidePoints.get(this.guidePoints.size() - 1).index;
                if (currentInfo.nextPointIndex > lastIndex) {
                    this.guidePoints.clear();
                    this.guidePoints = null;
                    this.currentEvent = null;
                } else {
                    // Entries behind the next point are dropped, and the last one dropped becomes
                    // currentEvent, marked as passed with distance and time -1. Only the first
                    // entry is refreshed, since later ones hold distances relative to the entry
                    // before them.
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

                        // The engine reports only the next point, so the first cached entry's
                        // distance and time are rebuilt by adding the segments after the next
                        // point up to that entry. Example: next point index 4 at 300 m and entry
                        // index 6 give 300 + roadPoints[5].distance + roadPoints[6].distance. This
                        // relies on each point's index matching its position in
                        // routeData.roadPoints.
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

            // Despite the name, this holds the number of route points and bounds the scan.
            int distance = this.routeData.roadPoints.size();
            int accumulatedDistance = currentInfo.nextPointDistance;
            int accumulatedTime = currentInfo.nextPointTime;

            for (int idx = currentInfo.nextPointIndex; idx < distance; idx++) {
                GuidanceRoadInfo route = (GuidanceRoadInfo)this.routeData.roadPoints.get(idx).clone();
                // A cross type of 101 ends the forward scan before the point is considered.
                if (this.clearExtendedFlag(route.crossType) == 101) {
                    break;
                }

                // The next point's own leg is already in nextPointDistance and nextPointTime, so
                // segment values are added only from the following point on.
                if (idx > currentInfo.nextPointIndex) {
                    accumulatedDistance += route.distance;
                    accumulatedTime += route.time;
                }

                final YNHwyRoutePointType type = getHwyRoutePointType(route);
                // Each kept facility or exit stores the distance and time from the previous kept
                // entry, not from the car, because the totals restart at zero after it. Example: a
                // facility 400 m ahead, then segments of 300 m and 200 m ending at an exit, give
                // entries of 400 and 500.
                if (type == YNHwyRoutePointType.HwyFacility || type == YNHwyRoutePointType.HwyExit) {
                    route.distance = accumulatedDistance;
                    route.time = accumulatedTime;
                    this.guidePoints.add(route);
                    accumulatedDistance = 0;
                    accumulatedTime = 0;
                    continue;
                }

                // Pass points are not listed, but their segment was already added above, so it
                // still counts toward the next kept entry.
                if (type == YNHwyRoutePointType.HwyPassPoint) {
                    continue;
                }

                // Any point that is not a facility, exit or pass point ends the highway stretch.
                break;
            }

            // A list holding a single entry of cross type 8 is emptied, which makes this update
            // return null.
            if (this.guidePoints.size() == 1 && this.clearExtendedFlag(this.guidePoints.get(0).crossType) == 8) {
                this.guidePoints.clear();
            }

            if (this.guidePoints.size() > 0) {
                // Despite the name, this is the first cached entry's index. The backward walk
                // picks the nearest earlier point that is neither a pass point nor HwyNone as the
                // last highway point passed.
                int lastIndex = this.guidePoints.get(0).index;
                if (lastIndex > 0) {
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

                // With the first entry at index 0 nothing precedes it, so the route's first point
                // stands in as the passed point.
                if (lastIndex == 0 || this.currentEvent == null) {
                    this.currentEvent = (GuidanceRoadInfo)this.routeData.roadPoints.get(0).clone();
                    this.currentEvent.distance = -1;
                    this.currentEvent.time = -1;
                }
            }
        }

        HwyRoute result = null;
        // The caller gets clones, so changing the result does not alter the cached list. An empty
        // cache yields null.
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

    private FlagInfo[] toLaneInfos(PAGuidanceInfo.PAGID_LANEINFO[] sectionInfo) {
        if (sectionInfo == null) {
        	return null;
        }

        int count = sectionInfo.length;
        if (count == 0) {
        	return null;
        }

        // The output has the same length as the input, and a null entry stays null.
        FlagInfo[] ret = new FlagInfo[count];
        for (int idx = 0; idx < count; idx++) {
            ret[idx] = this.toLaneInfo(sectionInfo[idx]);
        }

        return ret;
    }

    private boolean fillPassPoints(RouteRequest req, PAGID_RTECALC_REQUEST goal) {
        // Every failure path deletes the pass points on the connection, so those of a previous
        // route are not reused.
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
                // Null entries are skipped and the remaining points keep their order. An empty
                // list deletes the pass points, yet the method still returns true.
                if (req.passPoints[idx] == null) {
                    continue;
                }

                PAGID_RTECALC_POINT point = new PAGID_RTECALC_POINT();
                point.latitude = req.passPoints[idx].latitude;
                point.longitude = req.passPoints[idx].longitude;
                point.range = req.passPoints[idx].distance;
                // The mapped attitude and the point flags share one field, merged with bitwise OR.
                point.attitude = this.mapAttitude(req.passPoints[idx].attitude) | this.mapPointFlags(req.passPoints[idx].flags);
                pointList.add(point);
            }
        }

        if (pointList.size() == 0) {
            this.routeCalcConnection.deletePassPoints();
        } else {
            this.routeCalcConnection.setPassPoints(pointList);
        }

        return true;
    }
}
