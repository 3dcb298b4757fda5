package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.VoiceGuide;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.PARteTrfConfig;
import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
		PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
		PATrafficConnectionListener, ProgressListener {
	public static class ErrorInfo {
		public int code;
		public String name;
		public ErrorInfo(){
			code = -1;
			name = "";
		}
	}

	public static class GroupInfo {
		public String name;
		public int count;
		public ErrorInfo[] attributes;
		public GroupInfo(){
			name = "";
			count = 0;
			attributes = null;
		}
	}

	public static class MatchState {
		public Coordinate position;
		public boolean changed;
		public boolean hasStart;
		public boolean hasEnd;
		public boolean isSouth;
		public boolean isNegativeLat;
		public MatchState() {
			position = new Coordinate();
			hasStart = false;
			hasEnd = false;
			isNegativeLat = false;
			changed = false;
			isSouth = false;
		}
	}

	public static class RouteSummary{
		public int distance;
		public int time;
		public int endX;
		public int endY;
		public int startIndex;
		public int endIndex;
		public String name;
		public boolean hasToll;
		public String code;
		public List<MatchState> matchStates;
		public List<GuidanceRoadInfo> links;
		public String code2;
		public List<RouteJam> sections;
		public List<RoadLinkInfo> adfLinkList;
		public RouteSummary() {
			distance = 0;
			time = 0;
			endX = 0;
			endY = 0;
			// -1 means no index has been set.
			startIndex = -1;
			endIndex = -1;
			name = "";
			hasToll = false;
			code = "";
			matchStates = null;
			links = null;
			code2 = "";
			sections = null;
			adfLinkList = null;
		}
	}

	private PAMapMatching mapMatching = null;
	private PAGuidanceEngine guidanceEngine = null;
	private PARouteCalcConnection routeCalcConnection = null;
	private VoiceGuide soundEngine = null;
	private PATrafficConnection trafficConnection = null;
	private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
	
	private boolean enableStopAlert = true;

	private boolean junctureGuideEnabled = true;

	private boolean guidanceEnabled = true;
	private boolean speedLimitGuideEnabled = false;
	private PARouteInfo routeInfo = null;

	private RouteSummary routeData = null;
	private GuidanceRoadInfo cachedCandidate = null;
	private boolean aroundGoalNotified = false;
	private boolean aroundViaNotified = false;
	private boolean junctureNotified = false;
	private int lastPointIndex = -1;
	private YNTYPE_PHRASE lastPhrase = null;

	private RoadLinkInfo guidanceEventHandler = null;
	private int linkSpeedLimit = -1;
	private int linkKind = -1;
	public static class MatchingSnapshot {
		public double latitude;
		public double latitude2;
		public double direction;
		public double speed;
		public double accuracy;
		public int laneIndex;
		public int linkIndex;
		public int nodeIndex;
		public YNMatchingStatus status;
		public int kind;
		public double offset;
		public double distance;
		public int count;
		public MatchingSnapshot(){
			// 999999.0 marks an unset coordinate or distance, and -1 marks an unknown value.
			latitude = 999999.0;
			latitude2 = 999999.0;
			direction = -1;
			speed = -1;
			accuracy = -1;
			laneIndex = 0;
			linkIndex = 0;
			nodeIndex = 0;
			status = YNMatchingStatus.OffRoad;
			kind = -1;
			offset = -1;
			distance = 999999.0;
			count = -1;
		}
	}

	private final int baseValue;
	private final int locationIntervalSec;
	private PAPROBE_LOCATION_INFO probeLocation;
	private boolean hasGuidance;
	private int alertDistance;
	private boolean isTrafficStarted;
	private boolean isTrfDownloadAllowed;
	private String adfDataVersion;
	private RequestUrlPair positionFix;
	private int lastPhraseId;
	private int countF1;
	private PAGID_RTECALC_REQUEST routeRequest;
	private EventReceiver activeReceiver;
	/**
	 * Keyed by phrase id, so an event stored under a reused id replaces the earlier one.
	 */
	private final HashMap<Long, NaviEvent> eventMap;
	private File logFile;
	private File cacheFile;
	private boolean simulating;
	private int simulationMoveLength;

	public static class GuideRegInfo implements Cloneable {
		public int distance;
		public int flags;
		public double minLatitude;
		public double minLatitude2;
		public double maxLatitude;
		public double maxLatitude2;
		public int entryIndex;
		public int exitIndex;
		public int causeCode;
		public int causeDetailCode;
		public int order;
		public BitRange startNode;
		public BitRange endNode;
		public int count;
		public int rank;
		public GuideRegInfo(){
			distance = 0;
			flags = 0;
			minLatitude = 999999.0;
			minLatitude2 = 999999.0;
			maxLatitude = 999999.0;
			maxLatitude2 = 999999.0;
			entryIndex = -1;
			exitIndex = -1;
			causeCode = -1;
			causeDetailCode = -1;
			order = -1;
			startNode = null;
			endNode = null;
			count = 0;
			rank = -1;
		}
		/**
		 * Object.clone is shallow, so startNode and endNode are shared with the copy.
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
	
	/**
	 * Fires once, inside the 60 to 150 m window, and never again until aroundGoalNotified is
	 * cleared.
	 */
	private void notifyAroundGoal(int distance) {
		if (aroundGoalNotified) {
			return;
		} else if (distance <= 150 && 60 <= distance) {
			long l = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_AROUND_GOAL);
			eventMap.put(l, new NaviEvent(YNNaviWrapperEventType.AroundGoal));
			aroundGoalNotified = true;
			return;
		}
	}
	
	/**
	 * Kind 2 clears the toll flag and kind 1 sets it; any other kind leaves the matcher unchanged.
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
	
	private boolean isRegionChanged(GuideRegInfo previous, PAGID_GUIDEINFO_REGINFO current) {
		if (current == null) {
			return false;
		}
		// entryIndex and exitIndex hold the region code and detail code. Doubles are compared
		// exactly, so any change in a bound counts as a new region.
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
	
	private void notifyAroundViaPoint(int distance) {
		if (distance <= 150 && 60 <= distance) {
			if (aroundViaNotified) {
				return;
			}
			long l = this.getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_AROUND_VIA_POINT);
			eventMap.put(l, new NaviEvent(YNNaviWrapperEventType.AroundViaPoint));
			aroundViaNotified = true;
			return;
		} else {
			aroundViaNotified = false;
			return;
		}
	}
	
	/**
	 * Same as applyTollState with the meaning of kinds 1 and 2 swapped.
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
		// Jams nearer than 500 m, or from a source isJamGuideType rejects, are stored without
		// being announced. Jams from 500 to 5000 m are announced and stored only while guidance is
		// enabled. Otherwise nothing is stored and false is returned.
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
	 * The first three characters are a hex code and the rest is the name; for example "01AXYZ"
	 * gives code 26 and name "XYZ". Null, empty, too-short or non-hex input gives null.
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
	
	private PARteTrfConfig buildTrafficConfig(PARouteInfo info) {
		if (info == null) {
			return (PARteTrfConfig)null;
		} else {
			PARteTrfConfig trfConfig = new PARteTrfConfig();
			// The request source is 3 only when countF1 is exactly 1, and 6 otherwise. holdSec
			// 1800 is thirty minutes.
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
	private boolean isRerouteSafe(PAGuidanceInfo info, PARouteInfo newRoute, RerouteSafetyResult result) {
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
			// On the last guidance leg the reference point is the destination and the distance is
			// the remaining distance to it.
			if (lastGuidanceFlag) {
				guidingDistance = info.travelDistance.destinationDistance;
				guidingPoint = routeInfo.getPointAtIndex(currentPointNum - 1);
			} else {
				guidingDistance = info.nextPointDistance;
				// A straight-through next point is skipped. Section distances are added until the
				// run passes 500 m or a turning point is reached. Example: 200 m plus two straight
				// sections of 180 m gives 560 m, which counts as far.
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
			// Index 0 of the new route is skipped and is taken as the start point.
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
							result.ngCause = YNOptimumRerouteNG_Couse.Safety_RecommendRoute_GP_UnderSafetyDistance;
							result.distance = newDistance;
						}
					} else {
						safe = true;
					}
				} else if (newFar) {
					if (result != null) {
						result.ngCause = YNOptimumRerouteNG_Couse.Safety_GuidingRoute_GP_UnderSafetyDistance;
						result.distance = guidingDistance;
					}
				} else {
					if (guidingPoint.latitude != newPoint.latitude || guidingPoint.longitude != newPoint.longitude
							|| guidingPoint.directionType != newPoint.directionType) {
						if (result != null) {
							result.ngCause = YNOptimumRerouteNG_Couse.Safety_BothRoute_GP_UnderSafetyDistance;
							result.distance = guidingDistance;
							result.recommendDistance = newDistance;
						}
					} else {
						safe = true;
					}
				}
				if (result != null) {
					result.isSafe = safe;
					return safe;
				}
			}
			return safe;
		}
		return safe;
	}
	
	/**
	 * Returns false without forwarding the location until traffic has started and a connection
	 * exists.
	 */
	private boolean updateTrafficLocation2(double latitude, double longitude) {
		if (!isTrafficStarted || trafficConnection == null) {
			return false;
		}
		trafficConnection.setLocation(latitude, longitude);
		return true;
	}
	
	/**
	 * Unlike notifyLane, 310 m itself is excluded here.
	 */
	private void notifyJuncture(int distance) {
		if (distance >= 310) {
			return;
		} else if (!junctureGuideEnabled) {
			return;
		} else {
			long l = this.getPhraseId(lastPhrase);
			eventMap.put(l, new NaviEvent(YNNaviWrapperEventType.Juncture));
			junctureNotified = true;
			return;
		}
	}
	
	private YNTYPE_TRAFFICINFO toTrafficCause(int cause) {
		// Codes 0 and 255 both map to the weather-disaster cause; codes not listed map to unknown.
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
	 * distance and accumulatedLength summed from the first link after the point. If no link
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
			if ((info.nextPointIndex == lastPointIndex)
					&& cachedCandidate != null) {
				return (GuidanceRoadInfo) cachedCandidate.clone();
			}

			final int size = this.routeData.links.size();
			int n = 0;
			int n2 = 0;
			GuidanceRoadInfo guidanceRoadInfo = null;
			for (int i = info.nextPointIndex + 1; i < size; ++i) {
				guidanceRoadInfo = (GuidanceRoadInfo) routeData.links.get(i).clone();
				n += guidanceRoadInfo.distance;
				n2 += guidanceRoadInfo.accumulatedLength;
				if (shouldAnnounce(guidanceRoadInfo)) {
					guidanceRoadInfo.distance = n;
					guidanceRoadInfo.accumulatedLength = n2;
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
	
	private void updateTunnelState(PAGuidanceInfo info, MatchingSnapshot matching) {
		if (info == null) {
			return;
		} else if (matching == null)  {
			return;
		}
		// The snapshot kind and matchingInfo.tunnel are kept in step. Flags other than 0 and 1
		// leave both as they were.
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
	
	private void notifyLane(int distance) {
		if (distance > 310) {
			return;
		} else if (!enableStopAlert) {
			return;
		} else {
			long l = this.getPhraseId(lastPhrase);
			eventMap.put(l, new NaviEvent(YNNaviWrapperEventType.Lane));
			junctureNotified = true;
			return;
		}
	}

	private YNTYPE_PHRASE findNextPhrase(final PAGuidanceInfo info, RouteGuidance dst) {
		if (routeCalcConnection == null) {
			return null;
		} else if (info == null) {
			return null;
		} else if (info.lastGuidanceFlag) {
			return null;
		} else {
			PARoutePoint next = routeInfo.getPointAtIndex(info.nextPointIndex);
			// The look-ahead window is 1200 m on a highway, unless the next point's type is 11,
			// and 350 m otherwise.
			int n = (info.hwyFlag && clearExtendedFlag(next.crossType) != 11) ? 1200 : 350;

			int pointNum = routeInfo.getPointNum();

			int dist = 0;
			boolean isHwy = false;

			YNTYPE_PHRASE found = null;
			for (int i = info.nextPointIndex + 1; i < pointNum; ++i) {
				next = routeInfo.getPointAtIndex(i);
				dist += next.sectionDistance;
				if (dist > n) {
					break;
				}
				isHwy = shouldAnnounceType(clearExtendedFlag(next.crossType), info.hwyFlag);
				found = phraseForPoint(next, isHwy);
				if (found == null) {
					continue;
				}
				break;
			}
			// dst is filled only when a phrase is found; otherwise it is left untouched.
			if (found != null) {
				fillRoadGuideInfo(next, dist, isHwy, dst);
			}
			return found;
		}
	}

	/**
	 * Format is "name,count,code,code,...". The array is sized by count: fewer codes leave null
	 * entries, while more codes than count, or a negative count, make the whole result null. A
	 * code that fails to parse leaves a null entry.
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
	
	private boolean isRegGuideActive() {
		return isTrafficStarted || isTrfDownloadAllowed;
	}

	/**
	 * Negative values and 254 are stored as the current limit without any announcement. The first
	 * valid limit after that is also stored silently. A change is announced only on highways with
	 * the synthesis engine and the guide enabled.
	 */
	private void updateLinkSpeedLimit(int speedLimit) {
		if (speedLimit >= 0 && speedLimit != 254) {
			if (linkSpeedLimit != -1 && linkSpeedLimit != -1) {
				if (linkSpeedLimit == speedLimit) {
					linkKind = matchingInfo.link_kind;
					return;
				} else if (this.getSoundEngineType() != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
					// With a non-synthesis engine the stored limit stays the old one, so every
					// later call keeps comparing against it.
					return;
				} else {
					if (speedLimitGuideEnabled && isOnHighway()) {
						RouteGuidance guidance = new RouteGuidance();
						guidance.distance = speedLimit;
						long phraseId = soundEngine
								.playPhraseWithContext(
										YNTYPE_PHRASE.PHRASE_NOTIFY_LIMIT_SPEED,
										guidance);
						// A zero phrase id returns before the limit is stored, so the same change
						// is tried again on the next call.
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
			// Types 9, 16 and 26 stay silent even at a turn, because they return before the
			// direction fallback below.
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
			// Unmapped types get a generic intersection phrase only when the point is not
			// straight-through.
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
	 * Layout read here is a little-endian header whose first 28 bytes are skipped, then one
	 * latitude precision byte, one longitude precision byte and a signed 16-bit record count. A
	 * count stored above 32767 reads as negative, and the loop then yields an empty list.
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
		// Each record is read in place from the buffer, so the latitude part must be read before
		// the longitude part. Too few bytes for the count throws BufferUnderflowException out of
		// this method.
		for (int i = 0; i < size; ++i) {
			MatchState coord = new MatchState();
			readCoordinate(buffer, latPrecision, coord);
			decodeCoordinate(buffer, lonPrecision, coord);
			results.add(coord);
		}
		return results;
	}

}
