package jp.co.weltalin.android.apps.mic.navi.naviwrapper;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.VoiceGuide;
import logging.AppLog;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.pagidctrl.struct.PAGID_SECTIONINFO;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.paprobe.PAProbeConnection;
import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;

public final class YNNaviWrapper implements
    PAGuidanceEngine.PAGuidanceEngineListener,
    PAMapMatching.PAMapMatchingListener,
    PARouteCalcConnection.PARouteCalcConnectionListener,
    PATrafficConnectionListener,
    ProgressListener {

  private static final NaviEvent UNKNOWN_EVENT
      = new NaviEvent(YNNaviWrapperEventType.Unknown);

  // 设定
  private Context context = null;
  private NaviListener callback = null;

  // エンジン
  private PAGuidanceEngine guidanceEngine = null;
  private PARouteCalcConnection routeCalcConnection = null;
  private VoiceGuide soundEngine = null;
  private PAProbeConnection probeConnection = null;
  private PATrafficConnection trafficConnection = null;

  // ガイド状態
  private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
  private int currentIndex = 0;

  // マップマッチング情報
  private final MATCHING_INFO matchingInfo = new MATCHING_INFO();

  // 位置
  private final GuideRange currentLocation = new GuideRange();

  // 経路情報
  private RouteRequest routeSnapshot = null;

  private boolean flagD = false;

  private RoutePoint currentTransitPoint;

  // 音声
  private YN_SOUND_ENGINE_TYPE soundEngineType = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;

  private boolean enableLaneAlert = true;

  private boolean enableZoneAlert = true;

  private boolean enableSpeedAlert = true;

  private boolean gpsEnabled = false;

  // フラグ
  private boolean flagP = false;
  private boolean flagQ = false;

  // その他
  private List<GuidanceRoadInfo> guidePoints = null;
  private boolean firstRun = true;
  private int lastPointIndex = -1;
  private JamGuideInfo jamInfo = null;
  private GuideRegInfo firstTrigger = null;
  private GuideRegInfo lastRegulation = null;
  private final int locationIntervalSec;
  private PAPROBE_LOCATION_INFO probeLocation;
  private boolean hasGuidance;
  private int gpsStatus;

  private int alertDistance;
  private boolean isTrafficStarted;
  private boolean isTrfDownloadAllowed;
  private boolean hasNavigated;
  private int alertType;
  private String adfDataVersion;
  private int hwyFlag;
  private int countValue;
  private int guidanceDistance;
  private int lastPhraseId;
  private int alertCount;
  private ArrayList<RoutePoint> routePoints;
  private boolean autoReroute;
  private int multiRoute;
  private int lastCrossType;
  private int carType;
  private double bearing;
  private String conditionText2;
  private boolean alertMuted;
  private boolean flagC1;
  private int errorCount;
  private int countF1;
  private RouteRequest cachedRouteRequest;
  private PAGID_RTECALC_REQUEST routeRequest;
  private int countJ1;
  private EventReceiver activeReceiver;
  private boolean flagO1;
  private boolean simulating;
  private ScheduledFuture<?> simulationTask;
  private ScheduledExecutorService scheduler;
  /**
   * Position saved for cancelRouteCalc to restore, together with pendingEvents as the event index.
   */
  private GuideRange pendingLocation;
  private int pendingEvents;

  private enum YNHwyRoutePointType {
    HwyFacility,
    HwyPassPoint,
    // 入口
    HwyIn,
    // 出口
    HwyExit,
    // スタート
    HwyStart,
    // 高速ではない
    HwyNone
  }

  public static class ErrorInfo {

    public int code = -1;
    public String name = "";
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
    public Bitmap icon = null;
    public LaneInfo laneInfo = null;
    public Bitmap image = null;
    public boolean hwyFlag = false;
    public int lanes = 0;
    public int distance2 = 0;
    public String description2 = "";
    public String linkId = "";
    public GroupList groupInfo = null;
    public boolean active = false;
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
     * super.clone() is a shallow copy, so the clone shares start, destination and the passPoints
     * array with the original.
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

  public static class RoutePoint {

    public double latitude = 999999.0;
    public double longitude = 999999.0;
    public int attitude = 0;
    public int flags = 0;
    public double distance = 0.0d;
  }

  public static class MatchingSnapshot {

    public double latitude = 999999.0d;
    public double latitude2 = 999999.0d;
    public double direction = -1.0;
    public double speed = -1.0;
    public double accuracy = -1.0;
    public int laneIndex = 0;
    public int linkIndex = 0;
    public int nodeIndex = 0;
    public YNMatchingStatus status = YNMatchingStatus.OffRoad;
    public int kind = -1;
    public double offset = -1.0;
    public double distance = 999999.0d;
    public int count = -1;
  }

  private boolean playNextPhrase(PAGuidanceInfo info) {
    YN_SOUND_ENGINE_TYPE engineType = getSoundEngineType();
    if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
      return false;
    }
    // Seeing the same next-point index again counts as already announced, so it reports success
    // without queuing a repeat phrase.
    if (info.nextPointIndex == lastPointIndex) {
      return true;
    }
    // The extended flag is cleared first so flagged and plain crossing types pick the same phrase;
    // no phrase for the crossing means nothing is queued.
    YNTYPE_PHRASE searchedId = phraseForCross(clearExtendedFlag(info.nextPointCrossType), info.hwyFlag);
    if (searchedId == null) {
      return false;
    }
    RouteGuidance searchedGuide = new RouteGuidance();
    fillNextPoint(info, searchedGuide);
    RouteGuidance foundGuide = new RouteGuidance();
    // When a following phrase is also found, synthesis queues both together as one continuous
    // phrase; otherwise only the single phrase is queued.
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
        // For code 2 only details 1, 2 and 11 map to a phrase; any other detail yields null.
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
        // For code 7, details 1, 2, 4 and 5 map to one-side and 11 to 15 map to turn; anything
        // else yields null.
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
    // The mapping is worked out first, but while alerts are muted the special restriction codes
    // are suppressed to null.
    if (alertMuted && isSpecialTraffic(restCode, restCodeDetail)) {
      return null;
    }
    return ynTypeTrafficInfo;
  }

  /**
   * Codes 1, 7 and 10 are always special; code 8 is special only for the two car type values
   * listed.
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
   * Does nothing unless a simulation is running with the engine, the route connection and the task
   * all present.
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
    // The task is cancelled before any state is reset, so it cannot write over the restored
    // values; cancel(true) also interrupts it if it is running.
    future.cancel(true);
    // Needs pendingLocation to be set; it copies the saved position and event index back before
    // the guide state is cleared.
    if (restorePosition) {
      currentLocation.bestDistance = pendingLocation.bestDistance;
      currentLocation.bestTime = pendingLocation.bestTime;
      currentLocation.bestScore = pendingLocation.bestScore;
      currentIndex = pendingEvents;
      clearTransitState();
    }
    simulating = false;
    resetGuideFlags();
    clearGuideState();
    if (refreshRoute) {
      refreshRouteData();
    }
    // The listener is called last, so the snapshot it gets reflects the restored position and the
    // cleared state.
    if (restorePosition) {
      MatchingSnapshot geometry = buildMatchingSnapshot();
      callback.onSpeechText(geometry);
    }
  }

  private void sendRouteRequest() {
    if (routeCalcConnection == null) {
      return;
    }
    PAGID_RTECALC_REQUEST paRequest = new PAGID_RTECALC_REQUEST();
    fillRouteRequest(paRequest);
    // Set after fillRouteRequest, so it always overrides whatever interval the fill put there.
    paRequest.intervalSec = 0;
    routeCalcConnection.setRouteRequest(paRequest);
  }

  /**
   * This numbering differs from getRestControlInfo: here 2 means turn and 8 means stop-large,
   * while there 2 with detail 1 means stop-large.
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
    // Muting suppresses the codes isSpecialRoadCode accepts, checked against this type code.
    if (alertMuted && isSpecialRoadCode(trafficType)) {
      return null;
    }
    return trafficInfo;
  }

  private YNHwyRoutePointType getHwyRoutePointType(
      GuidanceRoadInfo roadInfo) {

    final YNHwyRoutePointType type;
    // The extended flag is cleared so flagged point types fall into the same cases as the base
    // code.
    final int modeCode = clearExtendedFlag(roadInfo.pointType);
    
    switch (modeCode) {
        case 0:
        case 23:
            // A non-empty facility name makes the point a facility; a null or empty name makes it
            // a pass point.
            type = roadInfo.facilityName != null && !roadInfo.facilityName.equals("") ? YNHwyRoutePointType.HwyFacility : YNHwyRoutePointType.HwyPassPoint;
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
            type = roadInfo.facilityName != null && !roadInfo.facilityName.equals("") ? YNHwyRoutePointType.HwyFacility : YNHwyRoutePointType.HwyPassPoint;
            break;
            
        case 100: // 出発
            type = YNHwyRoutePointType.HwyStart;
            break;
            
        // Unlisted codes count as not on the highway.
        default:
            type = YNHwyRoutePointType.HwyNone;
            break;
        }
    return type;
  }

  private boolean stopTrafficEngine() {
    PATrafficConnection connection = trafficConnection;
    if (connection == null) {
      return false;
    }
    // Stopping when already stopped still reports success.
    if (!isTrafficStarted) {
      return true;
    }
    try {
      // The flag is cleared before stop(), so after a failed stop the engine still counts as
      // stopped and false is returned.
      isTrafficStarted = false;
      connection.stop();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.error("\u4ea4\u901a\u60c5\u5831", "\u4f8b\u5916\u767a\u751f\uff1astopTrafficEngine");
      return false;
    }
  }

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
    // Types 8, 10, 23, 100 and 101 defer to the caller's default; every unlisted type is never a
    // guide point.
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

  private boolean sendProbeLocation(MATCHING_INFO info, PAGuidanceInfo guidanceInfo) {
    if (probeConnection == null) {
      return false;
    }
    if (!hasGuidance) {
      return false;
    }
    // A probe is sent only when the connection exists, guidance is active and the probe location
    // could be updated.
    if (!updateProbeLocation(info, guidanceInfo)) {
      return false;
    }
    return probeConnection.setLocationInfo(probeLocation);
  }

  /**
   * Any exception from the listener is swallowed, including the one raised when no listener is
   * set, so error reporting never throws to its caller.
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
    // The location is set first so the download that follows uses it.
    connection.setLocation(latitude, longitude);
    trafficConnection.download();
    return true;
  }

  /**
   * Returns null when there is no transit point. routePoints must already exist; applyRouteData
   * creates it.
   */
  private RouteRequest buildRouteData() {

    if (currentTransitPoint == null || currentLocation == null) {
      return null;
    }

    final RouteRequest d = new RouteRequest();

    // request.start
    d.start = new RoutePoint();
    d.start.latitude = currentLocation.bestDistance;
    d.start.longitude = currentLocation.bestTime;
    d.start.attitude = currentIndex;
    d.start.distance = bearing;

    // request.destination
    d.destination = new RoutePoint();
    d.destination.latitude = currentTransitPoint.latitude;
    d.destination.longitude = currentTransitPoint.longitude;
    d.destination.attitude = currentTransitPoint.attitude;
    d.destination.distance = currentTransitPoint.distance;

    // request.passPoints
    if (routePoints.size() <= 0 || routePoints.size() > 15) {
      d.passPoints = null;
    } else {
      d.passPoints = new RoutePoint[routePoints.size()];
      for (int i = 0; i < routePoints.size(); i++) {
        d.passPoints[i] = new RoutePoint();
        d.passPoints[i].latitude = routePoints.get(i).latitude;
        d.passPoints[i].longitude = routePoints.get(i).longitude;
        d.passPoints[i].attitude = routePoints.get(i).attitude;
        d.passPoints[i].flags = routePoints.get(i).flags;
        d.passPoints[i].distance = routePoints.get(i).distance;
      }
    }

    // request.closed
    d.closed = (hwyFlag == 1);

    // request.jamType
    d.jamType = countValue;

    // request.level
    d.level = guidanceDistance;

    // request.limit
    d.limit = lastPhraseId;

    // request.avoidToll
    d.avoidToll = autoReroute;

    // request.calcType
    d.calcType = 0;

    // request.conditionText
    d.conditionText = conditionText2;

    d.mode = lastCrossType;

    d.carType = carType;

    d.guidanceLevel = countF1;

    return d;
  }

  /**
   * -1 when there is no info. Without tunnel info the result is 0 only while simulating. A start
   * distance of -1 with an end distance of 0 or more gives 1, a start distance of 0 or more gives
   * 0, and anything else gives -1.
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
   * Each value is normalized as it is stored. currentTransitPoint and request.destination must be
   * non-null; start is optional.
   */
  private void applyRouteData(RouteRequest request) {

    if (request == null) {
      return;
    }

    // currentTransitPoint
    currentTransitPoint.latitude = request.destination.latitude;
    currentTransitPoint.longitude = request.destination.longitude;
    currentTransitPoint.attitude = normalizeAttitude(request.destination.attitude);
    currentTransitPoint.distance = request.destination.distance;

    // hwyFlag
    hwyFlag = (request.closed ? 1 : 0);

    // countValue
    countValue = normalizeJamType(request.jamType);

    // guidanceDistance
    guidanceDistance =  normalizeLevel(request.level);

    // lastPhraseId
    lastPhraseId =  normalizeLimit(request.limit);

    // lastCrossType
    lastCrossType =  normalizeMode(request.mode);

    // countF1
    countF1 = normalizeRoadType(request.guidanceLevel);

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
          // The request's own RoutePoint objects are stored, so normalizing attitude and flags
          // below also changes them in the caller's request. Null entries are skipped.
          routePoints.add(request.passPoints[i]);
          routePoints.get(routePoints.size() - 1).attitude
              = normalizeAttitude(request.passPoints[i].attitude);
          routePoints.get(routePoints.size() - 1).flags
              = normalizeFlag(request.passPoints[i].flags);
        }
      }
    }
  }

  /**
   * Removes the fixed set of TTS data files from the app's external "TTS" folder; files that do
   * not exist are skipped.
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

    // Route data exists only during route guidance; in any other state null is returned.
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
    if (engine == null) {
      return;
    }
    // Guide info is built only while road guidance is on.
    if (guidanceStatus != YNGuidanceStatus.RoadGuide_ON) {
      return;
    }

    PAGuidanceInfo info = engine.getGuidanceInfo();
    GuidanceData guidanceData = null;
    if (info != null) {
      GuidanceData data = new GuidanceData();
      data.currentGuidance = buildCurrentGuidance(info);
      data.events = buildRoadLinks(null, info);
      data.branchInfo = buildBranchInfo(info);
      data.nextGuideInfo = buildNextGuideInfo(info);
      data.railwayCrossing = toRoadLinkInfo(info.nextRailwayInfo);
      data.stopSection = toRoadLinkInfo(info.nextStopInfo);
      notifyStop(data.stopSection);
      data.zone30 = toPointInfo(info.nextZone30Info);
      data.speedInfo = toSpeedInfo(info.nextSpeedInfo);
      adfDataVersion = getFiveCharPrefix(info.getADFDataVersion());
      // Branch links are read only when the ADF version prefix has exactly 5 characters.
      if (adfDataVersion.length() == 5) {
        data.branches = toLinkList(getAdfLinks(info));
      }
      // 何も取得できなかった場合は通知しない
      boolean isEmpty = data.currentGuidance == null && data.branchInfo == null && data.events == null
          && (data.branches == null || data.branches.size() == 0)
          && data.nextGuideInfo == null && data.railwayCrossing == null && data.stopSection == null
          && data.zone30 == null && data.speedInfo == null;
      if (!isEmpty) {
        GuidanceInfo current = data.currentGuidance;
        if (current != null) {
          // The category is reset to -1 before the data is handed to the listener.
          current.category = -1;
        }
        guidanceData = data;
      }
    }
    // The listener is always called; null tells it there is no guide info this time.
    callback.onGuideInfo(guidanceData);
    if (guidanceData != null) {
      boolean receiving = flagO1;
    }
    // Position and sound updates run even when guidanceData is null.
    updateNowPosInfo(info, guidanceData);
    notifySoundEngine(buildMatchingSnapshot(), guidanceData, guidanceStatus, gpsStatus);
    // Probe locations are not sent while simulating.
    if (!simulating) {
      sendProbeLocation(matchingInfo, info);
    }
  }

  private RouteOptions getGuideDisplayData() {

    // Display options are available only during route guidance.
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
}
