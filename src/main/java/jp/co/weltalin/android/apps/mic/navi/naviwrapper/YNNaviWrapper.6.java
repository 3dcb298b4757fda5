package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.VoiceGuide;
import logging.AppLog;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.garmeno.patrfsrvr.struct.PATRF_REQUEST;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;

public final class YNNaviWrapper implements
		PAGuidanceEngine.PAGuidanceEngineListener
		,PAMapMatching.PAMapMatchingListener 
		,PARouteCalcConnection.PARouteCalcConnectionListener
		,PATrafficConnectionListener
        ,ProgressListener
{ 
	private Context context = null;
    private NaviListener callback = null;

	
	private PAMapMatching mapMatching = null;
	private	PAGuidanceEngine guidanceEngine = null;
	private PARouteCalcConnection routeCalcConnection = null;
	private VoiceGuide soundEngine = null;
	private PATrafficConnection trafficConnection = null;
	
	private boolean initialized = false;

	private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
	private final GuideRange currentLocation = new GuideRange();
	private GuideRange lastLocation = null;
	private double defaultSpeed = 50.0;
	
	private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;
	private RouteRequest baseRouteRequest = null;
	private PARouteInfo routeInfo = null;
	private PARouteInfo prevRouteInfo = null;
	private RouteSummary routeData = null;

	private GuidanceRoadInfo currentEvent = null;
	private GuidanceRoadInfo cachedCandidate = null;
	private boolean firstRun = true;
	
	private boolean aroundGoalNotified = false;
	private boolean aroundViaNotified = false;
	
	private YNTYPE_PHRASE lastPhrase = null;
	private final int routeRevision;
	
	private InitCallback listener;
	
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
	 * Only cross types 9 and 26, after the extended flag is cleared, pick a phrase by direction.
	 * Every other type uses the exclusive-lane phrase.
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
	
	private boolean initialize(Context ctx, NaviListener listener) {
		boolean ret = true;
		
		// A repeat call returns true at once and keeps the first context and listener; later
		// arguments are ignored.
		if (initialized) {
			return true;
		}
	
		// Native libraries load before the argument checks, so even a call with a null context
		// loads them. Loading the same library again in one class loader is ignored.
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
		// The listener is set even when the engine already existed, so this instance always
		// receives the engine callbacks.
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
	
		guidanceEngine.setHWInstitutionGuidanceEnable(9);
		
		registerEventReceiver();
		
		// The flag is set before setAccessIds and onReady, so missing ids still leave the wrapper
		// initialized and the callback still runs.
		this.initialized = true;
		
		setAccessIds();
		// this.listener is the InitCallback field. The NaviListener parameter shadows only the
		// bare name, so onReady comes from the field whatever argument was passed.
		if (this.listener != null)
			this.listener.onReady();
		
		return initialized;
	}
	
	public interface InitCallback {
		void onReady();
	}

	// Recalculates the base route from an unset start point.
	private boolean doRouteCalculation() {
		if(baseRouteRequest == null){
			return false;
		}
		// Object.clone copies fields shallowly, so request.start, destination and passPoints are
		// the same objects held by baseRouteRequest. The start coordinates written below therefore
		// go into that shared RoutePoint when one is already set.
		RouteRequest request = (RouteRequest)baseRouteRequest.clone();
		if (request == null) {
			return false;
		}
		request.mode = this.multiRoute;
		if (request.start == null) {
			request.start = new RoutePoint();
		}
		// 999999.0 is the same value RoutePoint uses as its coordinate default.
		request.start.longitude = 999999.0;
		request.start.latitude = 999999.0;
		request.start.attitude = 0;

		return startRouteCalc(request);
	}
	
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
	        // The flag is set only after start returns, so a failed start leaves it false and a
	        // later call tries again.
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
			if (id == null) {
				UUID uuid = UUID.randomUUID(); 
				long low = uuid.getLeastSignificantBits(); 
				long high = uuid.getMostSignificantBits(); 
				
				// XOR of the two UUID halves leaves 64 bits. Those 8 bytes encode to 11 URL-safe
				// Base64 characters without padding.
				long l = low ^ high; 
				ByteBuffer bb = ByteBuffer.allocate(8).putLong(l); 
				byte[] b = bb.array(); 
				id = Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

				SharedPreferences.Editor edit = setPref.edit();
				// commit writes synchronously and its result is not checked. The id is returned
				// even if saving failed, and then a new one is made on the next call.
				edit.putString("ProbeUserID", id).commit();
			}
		} 
		catch(Exception ex){
			AppLog.log("\u30d7\u30ed\u30fc\u30d6", "\u30e6\u30fc\u30b6\u30fcID\u751f\u6210\u5931\u6557:" + ex.getMessage());
			id = null;
		}
		
		return id;
	}

	private int getOffsetDistance(PARouteInfo ri, PAGuidanceInfo gi) {
		int dist = -1;
		
		if((ri == null) || (gi == null) || (gi.travelDistance == null)){
			return dist;
		}
		if (ri.totalDistance == 0) {
			return -1;
		}
		// This is the distance already driven: a total of 12000 with 4500 left to the destination
		// gives 7500. A zero total returns -1, the same as missing input.
		dist = ri.totalDistance - gi.travelDistance.destinationDistance;
		
		return dist;
	}

	
	private String getFiveCharPrefix(String str) {
		// Strings shorter than five characters give an empty string, not the string itself.
		if(str == null || str.length() < 5 ){
			return "";
		}else{
			return str.substring(0, 5);
		}
	}

	private void setAccessIds(){
		
		String userid = getLabel();
		// Stops at the first missing id, so neither engine gets an incomplete pair. A rejected
		// setAccessID is only logged.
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

	private void stopGuidance2() {
		if (this.guidanceStatus != YNGuidanceStatus.RoadGuide_ON) {
			return;
		}
		if (guidanceEngine != null) {
			guidanceEngine.stop();
			// The status stays ON when there is no engine.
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

	private void fillRoadGuideInfo(PARoutePoint point, int shape, boolean isHighway, RouteGuidance rgi) {
		
		// A null point leaves rgi untouched; otherwise rgi must be non-null.
		if(point == null){
			return ;
		}
		
		rgi.roadType = isHighway?YNTYPE_ROAD.ROAD_HIGHWAY : YNTYPE_ROAD.ROAD_COMMON;

		// roadNumber carries the shape argument, not a value from the point.
		rgi.roadNumber = shape;
		rgi.direction = directionFromGuidance(point.directionType);
		rgi.name = point.crossName;
		rgi.nameKana = point.crossKana;
		rgi.nextName = point.routeName;
		rgi.nextNameKana = point.routeKana;
		rgi.destination = point.destinationName;
		rgi.destinationKana = point.destinationKana;
	}

	private YNTYPE_TRAFFICINFO getTrafficCauseDetail(int rinfo, int rno) {
		YNTYPE_TRAFFICINFO res = YNTYPE_TRAFFICINFO.TRAFFICINFO_REST_CAUSE_ACCIDENT;
		// Code 0 defers to the detail code. Codes outside 0 to 8 give UNKNOWN.
		switch (rinfo) {
		case 0:
			res = getUnspecifiedCause(rno);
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
	 * Acts only during route guidance. Traffic and downloads stop before the engine, and routeInfo
	 * and routeData end up null rather than the objects made in initialize.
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
	 * Numbering differs from getTrafficCauseDetail: here 1 is an accident and 3 a broken-down car,
	 * while there 3 is an accident. Codes outside 1 to 10 give UNKNOWN.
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

	private boolean checkEventTrigger(GuideRegInfo rinfo) {
		boolean ret = false;
		
		if (rinfo == null) {
			return ret;
		}
		
		if(!isPhraseMatched(rinfo.order)){
			return ret;
		}

		// Any other check mode yields false.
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
		ty = phraseForCross(ctype, ginfo.hwyFlag);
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
			
			
			// Far events start at 3000 for general intersections and highway entries and exits,
			// and at 5000 for highway intersections. Entries get the general far type and exits
			// the highway one. Events are keyed by the phrase hash, so a repeated hash replaces
			// the earlier event.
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
	
	private void stopTrafficDownload() {
		if (!isTrfDownloadAllowed) {
			return;
		}
		if (this.routeCalcConnection == null) {
			return;
		}
			
		// The flag is cleared only after the stop call; with no connection it stays set.
		this.routeCalcConnection.stopTrfDownload();

		isTrfDownloadAllowed = false;
	}

	/**
	 * Checks run in order and the earlier ones win. Only types outside every listed value reach
	 * the direction test, where direction type 3 suppresses the announcement.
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
			if (ev.directionType == 3) {
				return false;
			}
			return true;
		}
	}

	private RouteGuidance toRoadTrafficInfo(PAGID_GUIDEINFO_REGINFO rinfo) {
		if (rinfo == null) {
			return null;
		}

		YNTYPE_TRAFFICINFO tinf = null;
		// Source 1 uses the restriction tables with detail codes and source 0 the type table. Any
		// other source returns null, so trafficType below is always replaced.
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

		// roadNumber carries the regulation distance.
		rgi.roadNumber = rinfo.distance;

		return rgi;
	}
	
	/**
	 * Type 1 always matches. Type 2 needs both a listed subtype and one of the two car types, type
	 * 3 needs subtype 1 or 2, and every other type does not match.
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

	public static class GuideRegInfo implements Cloneable {
		public int distance = 0;
		public int flags = 0;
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

		/**
		 * The clone is shallow, so startNode and endNode stay shared with the copy.
		 */
		@Override
		public Object clone() {
			Object o = null;

			try {
				o = super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
			return o;
		}
	}

	public static class ErrorInfo {
		public int code = -1;
		public String name = "";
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

	public static class RoutePoint {
		public double longitude = 999999.0;
		public double latitude = 999999.0;
		public int attitude = 0;

		public int flags = 0;
		public double distance = 0.0D;
	}
	
	public static class RouteRequest implements Cloneable {
		public RoutePoint start = null;
		public RoutePoint destination = null;
		public RoutePoint[] passPoints = null;
		public boolean closed = false;

		public int jamType = 0;
		public int level = 0;
		public int limit = 0;
		public int calcType = 1;
		public int carType = 8389631;
		public boolean avoidToll = true;

		public int mode = 1;
		public String conditionText = "";
		public int count = 0;
		
		public long timestamp = 0L;

		public int guidanceLevel = 2;
		
		public int areaCode = 0;
		public String code = "";

		@Override
		public Object clone() {
			Object o = null;
			try {
				o = super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
			return o;
		}
	}

	public enum YNMatchingStatus {
		OffRoad, OnRoad, OffRoute, OnRoute;
	}

	private YNZone30Status zone30Status;
	private ArrayList<RoutePoint> routePoints;
	private RoutePoint currentTransitPoint;
	private int multiRoute;
	private GuideRange pendingLocation;
	private int alertCount;
	private GuidancePoint phraseSet;
	private boolean isTrfDownloadAllowed;
	private int carType;
	private boolean isTrafficStarted;
	private boolean alertMuted;
	private int lastCrossType;
	private EventReceiver activeReceiver;
	private final HashMap<Long, NaviEvent> eventMap;
	private RouteRequest cachedRouteRequest;
	private boolean routeFlag;
	private boolean guideFlag;
	private int errorCount;
	private boolean simulating;
	private int regulationCheckMode;
}
