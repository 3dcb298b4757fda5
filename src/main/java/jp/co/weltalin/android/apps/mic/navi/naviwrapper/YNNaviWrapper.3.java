package jp.co.weltalin.android.apps.mic.navi.naviwrapper;
import android.content.Context;
import android.graphics.Bitmap;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.StringBundle;
import app.navi.guide.VoiceGuide;
import logging.AppLog;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.enums.PAGID_GUIDANCE_DIRECTION_TYPE;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_JAMINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener, ProgressListener
{
  public static class BitRange
  {
    public int low = 0;
    public int day = 0;
    public int hour = 31; // 0x1F
    public int maskB = 63; // 0x3F
  }

  public static class ErrorInfo
  {
    public int code = -1;
    public String name = "";
  }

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
  }

  public static class GuidanceData
  {
    public GuidanceInfo currentGuidance = null;
    public GuidanceInfo goal = null;
    public GuidanceRoadInfo current = null;
    public HwyRoute exit = null;
    public List<GuideRegInfo> regions = null;
    public List<JamGuideInfo> jams = null;
    public int count = 0;
    public List<RoadLinkInfo> events = null;
    public NextGuidance next = null;
    public ArrayList<TrafficEvent> branches = null;
    public RangeInfo bitRange = null;
    public RoadLinkInfo entry = null;
    public RoadLinkInfo exitPoint = null;
    public GeoPoint guide = null;
    public RoutePosition extra = null;
  }

  public static class GuideRegInfo implements Cloneable
  {
    public int distance = 0;
    public int flags = 0;
    /**
     * 999999 lies outside any latitude or longitude range, so an unfilled coordinate can be told
     * apart from a real one.
     */
    public double minLatitude = 999999d;
    public double minLatitude2 = 999999d;
    public double maxLatitude = 999999d;
    public double maxLatitude2 = 999999d;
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
     * super.clone is shallow, so a clone shares startNode and endNode with its source. Since
     * Cloneable is implemented, the null branch is not reached.
     */
    @Override
    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch (CloneNotSupportedException ex)
      {
        return null;
      }
    }
  }

  public static class JamGuideInfo implements Cloneable
  {
    public int distance = 0;
    public int flags = 0;
    public double jamStartLatitude = 999999d;
    public double jamStartLongitude = 999999d;
    public double jamEndLatitude = 999999d;
    public double jamEndLongitude = 999999d;
    public int jamLevel = 3;
    public int jamSource = -1;
    public int nodeId = -1;

    @Override
    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch (CloneNotSupportedException ex)
      {
        return null;
      }
    }
  }

  public static class LaneInfo
  {
    public int index = 0;
    public int count = 0;
    public int rightIncreaseNum = 0;
    public FlagInfo[] flags = null;
    public int limitedLaneInfo = 0;
  }

  private enum YNZone30Status
  {
    Zone30_NONE, Zone30_IN, Zone30_OUT;
  }

  private static YNNaviWrapper instance = null;
  private static int updateIntervalMs = 500;

  private Context context = null;
  private NaviListener callback = null;
  private PAMapMatching mapMatching = null;
  private PAGuidanceEngine guidanceEngine = null;
  private PARouteCalcConnection routeCalcConnection = null;
  private VoiceGuide soundEngine = null;
  private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
  private final MATCHING_INFO lastMatch = new MATCHING_INFO();
  private boolean busy = false;
  private boolean offRouteFlag = false;
  private boolean guidanceEnabled = true;
  private boolean enableSpeedAlert = true;
  private boolean isOnRoute = false;
  private boolean isRecording = false;
  private PARouteInfo routeInfo = null;
  private RouteSummary routeData = null;
  private boolean firstRun = true;
  private GuideRegInfo firstTrigger = null;
  private GuideRegInfo lastRegulation = null;
  private boolean hasGuidance = false;
  private boolean isTrafficStarted;
  private boolean hasNavigated;
  private boolean regulationAnnounced;
  private boolean optimumRequested;
  private String originName;
  private String adfDataVersion;
  private YNZone30Status zone30Status;
  private ArrayList<RoutePoint> routePoints;
  private PAGID_RTECALC_REQUEST routeRequest;
  private final HashMap<Long, NaviEvent> eventMap;
  private boolean simulating;
  private boolean loadVoiceFromFile;

  private void fillNextPoint(PAGuidanceInfo guidanceInfo, RouteGuidance routeGuidance)
  {
    boolean roadType = shouldAnnounceType(clearExtendedFlag(guidanceInfo.nextPointCrossType), guidanceInfo.hwyFlag);
    routeGuidance.roadType = (roadType ? (YNTYPE_ROAD.ROAD_HIGHWAY) : (YNTYPE_ROAD.ROAD_COMMON));
    // An index of -1 means there is no next point, so the distance to the destination is used
    // instead.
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
      // With no regulation, only a changed jam is reported. An unchanged one is ignored.
      if (isJamChanged(jam))
        handleJamInfo(guidanceInfo.nextJamInfo);
      return;
    }
    if (jam == null)
    {
      if (isRegionChanged(firstTrigger, reg))
        notifyRegulation(guidanceInfo.nextRegInfo);
      return;
    }
    // When both are present, the nearer one is handled first, and a tie goes to the regulation. At
    // most one notification is sent per call.
    if (reg.distance <= jam.distance)
    {
      if (isRegionChanged(firstTrigger, reg))
      {
        notifyRegulation(guidanceInfo.nextRegInfo);
        return;
      }
      if (isJamChanged(guidanceInfo.nextJamInfo))
      {
        handleJamInfo(guidanceInfo.nextJamInfo);
        return;
      }
    }
    else
    {
      if (isJamChanged(jam))
      {
        handleJamInfo(guidanceInfo.nextJamInfo);
        return;
      }
      if (isRegionChanged(firstTrigger, guidanceInfo.nextRegInfo))
      {
        notifyRegulation(guidanceInfo.nextRegInfo);
        return;
      }
    }
  }

  public static YNNaviWrapper getInstance(Context context, NaviListener listener)
  {
    if (instance == null)
    {
      YNNaviWrapper temp = new YNNaviWrapper();
      // If initialize fails, instance stays null and null is returned, so the next call builds a
      // fresh instance and tries again.
      instance = null;
      boolean success = temp.initialize(context, listener);
      if (success)
      {
        instance = temp;
      }
    }
    return instance;
  }

  private int toDirectionIndex(PAGID_GUIDANCE_DIRECTION_TYPE guidanceDirectionType)
  {
    final int direction;
    if (guidanceDirectionType == null)
    {
      // The result ranges from 0 to 7. Index 3 is the fallback for null and unlisted types and
      // sits between the left group (0–2) and the right group (4–6).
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

  private void updatePassPoints()
  {
    ArrayList<PAGID_RTECALC_POINT> localArrayList = new ArrayList<>();
    if (routePoints.size() > 0)
    {
      // When no pass points exist yet, passInfo is given a zero-filled buffer of 3540 bytes.
      if (routeInfo.getPassPoints() == null)
      {
        ByteBuffer localByteBuffer = ByteBuffer.allocate(3540);
        routeInfo.passInfo = localByteBuffer.array();
      }
      for (int i = 0; i < routePoints.size(); ++i)
      {
        // Null entries are skipped, so the list sent may be shorter than routePoints.
        if (routePoints.get(i) == null)
          continue;
        PAGID_RTECALC_POINT point = new PAGID_RTECALC_POINT();
        point.latitude = routePoints.get(i).latitude;
        point.longitude = routePoints.get(i).longitude;
        point.range = routePoints.get(i).distance;
        // The attitude and flags bits are merged into a single field.
        point.attitude = routePoints.get(i).attitude | routePoints.get(i).flags;
        localArrayList.add(point);
      }
    }
    // If every entry was null or routePoints was empty, the pass points are deleted rather than
    // set to an empty list.
    if (localArrayList.size() == 0)
      routeCalcConnection.deletePassPoints();
    else
      routeCalcConnection.setPassPoints(localArrayList);
  }

  private void copyRegInfo(GuideRegInfo dst, PAGID_GUIDEINFO_REGINFO src)
  {
    if (dst == null || src == null)
    {
      return;
    }
    
    dst.distance = src.distance;
    // Fields are copied by position: flags gets regLength, entryIndex and exitIndex get the
    // regulation codes, order gets regSource, count gets timeKind and rank gets roadType.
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
    // A new BitRange is created for each call, so destinations never share start or end ranges
    // with each other.
    BitRange localBitRange = new BitRange();
    dst.startNode = localBitRange;
    localBitRange.low = src.startMonth;
    localBitRange.day = src.startDay;
    localBitRange.hour = src.startHour;
    localBitRange.maskB = src.startMin;
    localBitRange = new BitRange();
    dst.endNode = localBitRange;
    localBitRange.low = src.endMonth;
    localBitRange.day = src.endDay;
    localBitRange.hour = src.endHour;
    localBitRange.maskB = src.endMin;
    dst.count = src.timeKind;
    dst.rank = src.roadType;
  }

  private void updateZone30Status(int i)
  {
    if (i == 0)
    {
      // The OUT event is queued only when the previous state was IN and recording is on. The state
      // becomes OUT regardless.
      if ((zone30Status == YNZone30Status.Zone30_IN) && (isRecording))
      {
        long l = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_ZONE30_OUT);
        eventMap.put(Long.valueOf(l), new NaviEvent(YNNaviWrapperEventType.Zone30OUT));
      }
      zone30Status = YNZone30Status.Zone30_OUT;
    }
    else
    {
      if ((zone30Status == YNZone30Status.Zone30_OUT) && (isOnRoute))
      {
        long l = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_ZONE30_IN);
        // A phrase id of 0 returns before zone30Status changes, so entry is tried again on the
        // next call.
        if (l == 0)
        {
          return;
        }
        else
        {
          eventMap.put(Long.valueOf(l), new NaviEvent(YNNaviWrapperEventType.Zone30IN));
        }
      }
      // Coming from Zone30_NONE, the state becomes IN without queuing an event. Only an OUT to IN
      // change while on route queues one.
      zone30Status = YNZone30Status.Zone30_IN;
    }
  }

  private static double readDmsCoordinate(ByteBuffer paramByteBuffer)
  {
    // Masking with 0xFF turns the signed byte into 0..255, so a byte such as 0xC8 counts as 200
    // rather than -56.
    int i = 0xFF & paramByteBuffer.get();
    int j = 0xFF & paramByteBuffer.get();
    int k = 0xFF & paramByteBuffer.get();
    int m = 0xFF & paramByteBuffer.get();
    // Bytes are read low unit first, and the last byte holds whole degrees. Since 360000 is 3600 ×
    // 100, the first byte counts hundredths of a second. For example, bytes 50, 30, 15, 135 give
    // 135 + 15/60 + 30/3600 + 50/360000 ≈ 135.258472.
    return m + k / 60.0D + j / 3600.0D + i / 360000.0D;
  }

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
      // cost receives the latitude and latitude receives the longitude, matching the field
      // comments in GuidanceInfo.
      localYsusGuidance.cost = guidanceInfo.nextPointLatitude;
      localYsusGuidance.latitude = guidanceInfo.nextPointLongitude;
      localYsusGuidance.name = guidanceInfo.nextPointCrossName;
      localYsusGuidance.address = guidanceInfo.nextPointCrossKana;
      localYsusGuidance.description = guidanceInfo.nextPointRouteName;
      localYsusGuidance.address2 = guidanceInfo.nextPointDestinationName;
      localYsusGuidance.icon = guidanceInfo.nextPointDestinationSign;
      localYsusGuidance.laneInfo = toLaneInfo(guidanceInfo.nextPointLaneInfo);
      localYsusGuidance.laneInfo.limitedLaneInfo = guidanceInfo.nextPointLimitedLaneInfo;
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

  private void notifyDirection(PAGuidanceInfo paramPAGuidanceInfo)
  {
    YNTYPE_DIRECTION direction = directionFromGuidance(paramPAGuidanceInfo.nextPointDirectionType);
    callback.onDirectionVoice(direction);
  }

  private void refreshRouteData()
  {
    // With no guidance engine this returns silently. With no route, it only logs.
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
      // Map matching receives the route data before the guidance engine is updated with the route.
      mapMatching.setRouteData(routeInfo.routeData);
      guidanceEngine.updateRouteInfo(routeInfo);
    }
  }

  private RouteGuidance toJamEvent(PAGID_GUIDEINFO_JAMINFO jaminfo)
  {
    if (jaminfo == null)
      return null;
    // Jams shorter than 100 produce no event. roadNumber carries the distance and lanes carries
    // the jam length.
    if (jaminfo.jamLength < 100)
      return null;
    RouteGuidance localYsusRoute = new RouteGuidance();
    localYsusRoute.roadNumber = jaminfo.distance;
    localYsusRoute.lanes = jaminfo.jamLength;
    return localYsusRoute;
  }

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
      // flags receives the jam length and nodeId receives the road type.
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

  private boolean startVoiceEngine(String voicePath, String voiceEngine, boolean bicycleMode)
  {
    // All data arrays are null here, so loadVoiceFromFile decides whether they are used.
    return initVoiceEngine(voicePath, voiceEngine, null, null, null, null, bicycleMode);
  }

  private void checkTunnelExit(PAGuidanceInfo currentInfo, PAGuidanceInfo previousInfo, GuidanceData guidanceData)
  {
    // The early returns also skip the copy into lastMatch.
    if (getSoundEngineType() != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS)
      return;
    if (!enableSpeedAlert)
      return;
    // leaving a tunnel
    if (matchingInfo.tunnel == 1 && lastMatch.tunnel == 0)
      notifyTunnelExit(guidanceData, routeData);
    matchingInfo.copy(lastMatch);
  }

  private boolean checkRegulations(List<GuideRegInfo> regInfos)
  {
    boolean announced = false;
    if (regInfos == null)
    {
      // An empty or null list clears lastRegulation, so a regulation seen again later counts as
      // new.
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
      // A null entry, or one at 30000 or more, ends the scan with no announcement and leaves
      // lastRegulation as it was.
      if (regInfo == null)
        return false;
      if (regInfo.distance >= 30000)
        return false;
      if (!isTargetRegulation(regInfo))
      {
        i++;
        continue;
      }
      // Only the first target regulation is examined, because every path below ends in a return or
      // the break.
      if (isRegionDifferent(lastRegulation, regInfo))
      {
        // A regulation closer than 50 is remembered without being announced, so it is not
        // announced later either.
        if (regInfo.distance < 50)
        {
          lastRegulation = (GuideRegInfo) regInfo.clone();
          return false;
        }
        // This returns without updating lastRegulation, so the same regulation is retried on the
        // next call.
        if (!isAnnounceReady() && !simulating)
          return false;
        // When busy or off route, lastRegulation stays unchanged and the announcement is retried
        // later.
        if (!busy && !offRouteFlag)
        {
          regulationAnnounced = true;
          updateVoiceState(false);
          lastRegulation = (GuideRegInfo) regInfo.clone();
          announced = true;
        }
      }
      break;
    }
    return announced;
  }

  private YNTYPE_PHRASE toJunctionPhrase(PAGID_GUIDANCE_DIRECTION_TYPE guidanceDirectionType)
  {
    YNTYPE_PHRASE phrase;
    // Unlike toDirectionIndex, a null type is not handled here. A switch on a null enum throws
    // NullPointerException.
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

      // Backward and any other type has no junction phrase and yields null.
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
    laneInfo.flags = toLaneFlags(laneinfo.laneDetail);
    return laneInfo;
  }

  private boolean initVoiceEngine(String voicePath, String voiceEngine, byte[] dictionaryData, byte[] voiceData,
                                  byte[] settingData, byte[][] waveTables, boolean bicycleMode)
  {
    if (soundEngine == null)
    {
      soundEngine = new VoiceGuide();
    }
    try
    {
      // An already initialized engine is released and replaced rather than reinitialized in place.
      if (soundEngine.isInitialized())
      {
        soundEngine.release();
        soundEngine = null;
        soundEngine = new VoiceGuide();
      }
      // A null or empty engine name falls back to "female".
      String voice = (voiceEngine == null || voiceEngine.equals("")) ? "female" : voiceEngine;
      StringBundle bundle = new StringBundle();
      // Bicycle mode loads a separate phrase file and also turns car mode off.
      String phraseFile = bicycleMode ? "/phrase_bicycle.xml" : "/phrase.xml";
      setCarMode(!bicycleMode);
      bundle.phrasePath = voicePath + phraseFile;
      bundle.voiceType = voice;
      bundle.basePath = voicePath;
      // When loading from files, the byte arrays are ignored. Otherwise they are passed to the
      // engine as given.
      if (loadVoiceFromFile)
      {
        soundEngine.initialize(bundle, context, this);
      }
      else
      {
        soundEngine.initializeWithData(bundle, context, this, dictionaryData, voiceData, settingData, waveTables);
      }
    }
    catch (Exception e)
    {
      // On failure the engine is dropped and the guidance engine's own voice guidance stays as it
      // was.
      soundEngine = null;
      AppLog.log("ERROR", "\u97f3\u58f0\u30a8\u30f3\u30b8\u30f3\u521d\u671f\u5316\u30a8\u30e9\u30fc");
      return false;
    }
    // The guidance engine's voice is disabled only after VoiceGuide has initialized successfully.
    guidanceEngine.disableVoiceGuidance();
    soundEngine.setActive(true);
    // After the first run, a newly created engine starts paused.
    if (!firstRun)
    {
      soundEngine.setPaused(true);
    }
    return true;
  }
}
