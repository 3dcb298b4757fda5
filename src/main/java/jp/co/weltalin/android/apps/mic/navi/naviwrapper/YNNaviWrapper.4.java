package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.navi.guide.ProgressListener;
import app.navi.guide.RouteGuidance;
import app.navi.guide.VoiceGuide;
import logging.AppLog;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARoutePoint;
import jp.co.garmeno.pagidctrl.struct.PAGID_GUIDEINFO_REGINFO;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_ROAD;

/**
 * Receives guidance, map matching, route calculation, traffic and progress callbacks, and keeps
 * the latest matched position and status between them. eventMap ties each sound-engine playback id
 * to the event that started it.
 */
public final class YNNaviWrapper implements
        PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener,
        PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener,
        ProgressListener {
    private Context context = null;
    private NaviListener callback = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private VoiceGuide soundEngine = null;
    private int currentIndex = 0;
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private final MatchedLocation currentLocation = new MatchedLocation();
    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;
    private boolean guideEnabled = true;
    private boolean isOnRoute = false;
    private boolean isRecording = false;
    private boolean isRegistered = false;
    private PAGuidanceInfo guidanceInfo = null;
    private boolean alertMuted;
    private NaviRouteRequest cachedRouteRequest;
    private RequestUrlPair positionFix;
    private int countValue;
    private String conditionText;
    private boolean routeUpdated;
    private int errorCount;
    private RouteRequest lastRouteRequest;
    private PAGID_RTECALC_REQUEST routeRequest;
    private EventReceiver activeReceiver;
    private IntentFilter intentFilter;
    private final HashMap<Long, NaviEvent> eventMap;
    private File logFile;
    private long lastTimestamp;

    public static class GuideRegInfo implements Cloneable {
        public int regType;
        public int length;
        public double minLatitude;
        public double minLongitude;
        public double maxLatitude;
        public double maxLongitude;
        public int entryIndex;
        public int exitIndex;
        public int causeCode;
        public int additionalCode;
        public int classCode;
        public BitRange startMesh;
        public BitRange endMesh;
        public int linkCount;
        public int id;

        /**
         * Coordinates start at 999999.0 and indices and codes at -1, not 0. Those are the values
         * of an unfilled instance.
         */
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
        }

        /**
         * The copy is shallow, so startMesh and endMesh are shared with the original. null is
         * returned only on CloneNotSupportedException, which Cloneable makes unreachable here.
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

    public static class GuidanceData {

        public GuidanceInfo current;
        public GuidanceInfo next;
        public GuideEntry highwayExit;
        public HwyRoute hwyRoute;

        public List<GuideRegInfo> regInfos;
        public List<JamGuideInfo> jamGuides;
        public int count;
        public List<TunnelSection> tunnels;

        public PoiInfo nextPoi;
        public ArrayList<TrafficEvent> links;
        public NodeInfo nodeInfo;
        public TunnelSection currentTunnel;
        public TunnelSection nextTunnel;
        public LaneMask laneMask;
        public ExtraGuideInfo extraGuide;
    }

    public static class MatchingSnapshot {
        public double latitude;
        public double longitude;
        public double direction;
        public double speed;
        public double haccuracy;
        public int currentIndex;
        public int parallelStatus;
        public int gpsStatus;
        public YNMatchingStatus status;
        public int tunnel;
        public double gpsSpeed;
        public double altitude;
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
        }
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

    public static class RouteSummary {
        public int distance;
        public int time;
        public int endX;
        public int endY;
        public int startIndex;
        public int endIndex;
        public String name;
        public boolean hasToll;
        public String code;
        public List<RouteNode> matchStates;
        public List<GuideEntry> links;
        public String code2;
        public List<RouteJam> sections;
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
        }
    }

    public static class GuidanceInfo {
        public int pointIndex;
        public boolean passed;
        public TravelTimeInfo travelTime;
        public TravelDistanceInfo travelDistance;
        public int distance;
        public int time;
        public int remaining;
        public int guideType;
        public double latitude;
        public double longitude;
        public String name;
        public String roadName;
        public String directionName;
        public String signName;
        public Bitmap image;
        public LaneInfo laneInfo;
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

    public static class ErrorInfo {
        public int id;
        public String message;

        public ErrorInfo() {
            id = -1;
            message = "";
        }
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                deleteMapCacheAsync();
            } catch (Exception e) {
                // The exception is reported and then rethrown, so it still leaves onReceive.
                reportError(e);
                throw e;
            }
        }
    }

    public static enum YNMatchingStatus {
        OffRoad,
        OnRoad,
        OffRoute,
        OnRoute
    }

    private static enum YNRoutePointRoadType {
        Highway,
        Normal,
        None,
    }

    /**
     * Walks the route links from the current guide point, adding up distance, and picks up to
     * three phrases for the first tunnel ahead: an in-tunnel phrase, a phrase for a guide point
     * just before the exit, and a phrase for a point just after the exit. Only tunnels.get(0) is
     * examined. If none apply, it calls onSoundEnabled(false) and plays nothing.
     */
    private void buildTunnelPhrases(GuidanceData ynGuide, RouteSummary routeSummary) {
        if (ynGuide == null || routeSummary == null || ynGuide.current == null || ynGuide.tunnels == null || ynGuide.tunnels.size() < 1) {
            return;
        }

        // The current point's index is used as the start position in routeSummary.links, and its
        // distance is the starting total. Later links each add their segmentLength. The first link
        // adds nothing, because current.distance already covers it.
        int preLength = ynGuide.current.pointIndex;
        int currLength = ynGuide.current.distance;
        TunnelSection tunnelSection = ynGuide.tunnels.get(0);

        YNTYPE_PHRASE tunnelInPhrase = null;
        YNTYPE_PHRASE tunnelOutPhrase = null;
        RouteGuidance enterGuide = null;
        RouteGuidance exitGuide = null;
        RouteGuidance tunnelGuide = null;

        List<RouteGuidance> enterGuideList = new ArrayList<RouteGuidance>();
        GuideEntry targetIndex;
        for (int i = preLength; i < routeSummary.links.size(); ++i) {
            targetIndex = (GuideEntry) routeSummary.links.get(i).clone();

            if (null == targetIndex) {
                break;
            } else {
                if (i > preLength) {
                    currLength += targetIndex.segmentLength;
                }
            }

            // 道路種別
            YNRoutePointRoadType currRoadType = getRoadType(targetIndex);

            // トンネル出口より先の地点
            if (currLength > tunnelSection.endDistance) {
                // A point past the exit is used only if it is outside any tunnel and not beyond
                // the start of a second tunnel. Otherwise the scan stops with no exit phrase.
                if (!targetIndex.inTunnel && (1 >= ynGuide.tunnels.size() || currLength <= ynGuide.tunnels.get(1).startDistance)) {
                    int length = currLength - tunnelSection.endDistance;
                    // ハイウェイ
                    if (currRoadType == YNRoutePointRoadType.Highway) {
                        // The exit window is 800 past endDistance on highways and 350 on ordinary
                        // roads. On a highway, pointType 11 gets the exit-specific phrase and any
                        // other type gets the intersection phrase.
                        if (length <= 800) {
                            if (targetIndex.pointType == 11) {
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
                        // While the road type is still None, scanning goes on within 800 of the
                        // exit so a later link can settle the type. Past 800 it falls through to
                        // the break.
                        if (length <= 800) {
                            continue;
                        }
                    }
                }
                // Every path that reaches past the tunnel end stops the scan, whether or not a
                // phrase was chosen.
                break;
            }

            // トンネル出口までの地点
            if (!targetIndex.inTunnel || currRoadType == YNRoutePointRoadType.None) {
                // Points before the exit matter only if they are inside the tunnel and have a
                // known road type.
                continue;
            }
            // In-tunnel points other than pointType 11 are all collected for selectTunnelPhrase.
            // tunnelGuide ends up holding the last one. roadNumber is reused here to carry the
            // running distance, not a road number.
            if (targetIndex.pointType != 11) {
                tunnelGuide = toRouteGuidance(targetIndex, true);
                if (null != tunnelGuide) {
                    tunnelGuide.roadType = (currRoadType == YNRoutePointRoadType.Highway ? YNTYPE_ROAD.ROAD_HIGHWAY : YNTYPE_ROAD.ROAD_COMMON);
                    tunnelGuide.roadNumber = currLength;
                    enterGuideList.add(tunnelGuide);
                }
                continue;
            }
            // The first in-tunnel point of pointType 11 becomes enterGuide and ends the scan.
            // Collected points before it are kept.
            enterGuide = toRouteGuidance(targetIndex, true);
            enterGuide.roadNumber = currLength;
            break;
        }

        int highwayMinDistance = 200;
        if (null != enterGuide) {
            int enterGuideDistance = enterGuide.roadNumber;
            if (tunnelSection.distanceToExit != -1) {
                // When distanceToExit is known (not -1), the running distance is rebased on it.
                // For example, endDistance 5000, roadNumber 4700 and distanceToExit 450 give 450 -
                // (5000 - 4700) = 150.
                enterGuideDistance = tunnelSection.distanceToExit - (tunnelSection.endDistance - enterGuideDistance);
            }
            // An enter point 200 or less from that measure is dropped, so no phrase is played for
            // it.
            if (enterGuideDistance <= 200) {
                enterGuide = null;
            }
        }

        if (null != tunnelGuide) {
            // The in-tunnel phrase is chosen only if the last in-tunnel point is more than 200
            // away on a highway, or more than 100 otherwise. If it is closer, tunnelGuide keeps
            // that point but tunnelInPhrase stays null.
            int distance = tunnelGuide.roadType == YNTYPE_ROAD.ROAD_HIGHWAY ? highwayMinDistance : 100;
            int targetDistance = tunnelGuide.roadNumber;
            if (tunnelSection.distanceToExit != -1) {
                targetDistance = tunnelSection.distanceToExit - (tunnelSection.endDistance - targetDistance);
            }
            if (targetDistance > distance) {
                // tunnelGuide is replaced by a fresh RouteGuidance before it is handed to
                // selectTunnelPhrase. The roadType and roadNumber set in the loop are not carried
                // into it.
                tunnelGuide = new RouteGuidance();
                tunnelInPhrase = selectTunnelPhrase(enterGuideList, tunnelGuide);
                // A straight-through intersection phrase gives way to an enter point, so only the
                // enter point is announced.
                if (null != enterGuide && tunnelInPhrase == YNTYPE_PHRASE.PHRASE_NOTIFY_TUNNEL_INTERSECTION_STRAIGHT) {
                    tunnelInPhrase = null;
                }
            }
        }

        if (null != tunnelOutPhrase) {
            // The exit-near-exit phrase is always kept. Any other after-exit phrase is dropped
            // when an enter point will be announced, or when an in-tunnel intersection phrase is
            // on a road type different from the exit point's.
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
        // Play order is fixed: the in-tunnel phrase first, then the enter point, then the
        // after-exit point. Each playback id is recorded in eventMap as a TunnelIn event.
        if (null == tunnelInPhrase) {
            // トンネル案内文言なし
            if (null == enterGuide) {
                if (null == tunnelOutPhrase) {
                    // With nothing to say, sound is reported disabled and no event is recorded.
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
     * States 2, 3 and 4 map to right, left and both. Any other state has no phrase and returns
     * null.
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
        // Latitude, longitude and direction come from currentLocation, while the remaining fields
        // come from matchingInfo and the wrapper's own fields. A new snapshot is built on every
        // call.
        info.parallelStatus = toParallelStatus(matchingInfo.parallel_status);
        info.gpsStatus = matchingInfo.gps_sts;
        info.status = matchingStatus;
        info.tunnel = matchingInfo.tunnel;
        info.gpsSpeed = matchingInfo.gps_speed;
        info.altitude = matchingInfo.altitude;
        info.roadKind = matchingInfo.road_kind;

        return info;
    }

    /**
     * Appends one comma-separated record of type 3 with the wall-clock time in seconds to three
     * decimals. Column order is the record layout, so inserting a field shifts every later column.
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

        // The file is opened in append mode and closed on each call. An IOException from opening
        // it is logged, not thrown. PrintWriter itself does not throw on write failure.
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
            pw.println(sb.toString());
            pw.close();
        } catch (IOException e) {
            AppLog.error("writeMapMatchingInfo:", e);
        }
    }

    /**
     * A null or unrecognised condition falls back to FREEROAD. Matching is case-sensitive.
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
     * Reads four bytes in this order: code byte, flag/seconds byte, minutes, degrees. The buffer
     * position advances by four. ByteBuffer.get throws BufferUnderflowException if fewer than four
     * bytes remain.
     */
    private static void decodeCoordinate(ByteBuffer bb, byte b, RouteNode node) {
        byte bearingCode = bb.get();
        // The top bit of the first byte is a flag, and its low 7 bits (0 to 127) add bearingRest /
        // 360000 degrees.
        node.extendedFlag = (bearingCode & 0x80) != 0;
        int bearingRest = bearingCode & 0x7F;
        byte dataAB = bb.get();
        // In the second byte, bit 7 is upperFlag, bit 6 is lowerFlag, and the low 6 bits are
        // seconds.
        node.upperFlag = (dataAB & 0x80) != 0;
        node.lowerFlag = (dataAB & 0x40) != 0;
        int minutes;
        minutes = bb.get() & 0xFF;
        int degrees;
        degrees = bb.get() & 0xFF;
        int seconds = dataAB & 0x3F;
        // For example, degrees 35, minutes 30, seconds 36 and bearingRest 0 give 35 + 0.5 + 0.01 =
        // 35.51.
        double degDbl = degrees + (minutes / 60.0d) + (seconds / 3600.0d) + (bearingRest / 360000.0d);
        // b == 0 keeps the value positive, and any other b negates it. Only latitude is written.
        degDbl *= (b == 0) ? 1 : -1;
        node.coordinate.latitude = degDbl;
    }

    /**
     * Only roadStatus 0 maps to OnRoad, and every other value maps to OffRoad. OffRoute and
     * OnRoute are never returned from here.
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
     * Appends a record of type 4. routeCalcConnection and both request points must be non-null
     * whenever logFile is set.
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
        // Pass-point slots 0 to 3 are written on every line, so the column count stays fixed
        // whatever the number of pass points.
        sb.append(formatPassPoint(routeCalcConnection.getPassPoints(), 0));
        sb.append(",");
        sb.append(formatPassPoint(routeCalcConnection.getPassPoints(), 1));
        sb.append(",");
        sb.append(formatPassPoint(routeCalcConnection.getPassPoints(), 2));
        sb.append(",");
        sb.append(formatPassPoint(routeCalcConnection.getPassPoints(), 3));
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
     * Returns true at the first special point. A null route or one with no points gives false.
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
     * Returns null when there is no POI or its distance is -1. The mesh code is converted with
     * convertToHex before it is stored on the link.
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

    private PAGID_LOCATION toLocation(MATCHING_INFO info) {
        if (info == null) {
            return null;
        }

        // Position and direction come from currentLocation, not from info. info supplies only
        // accuracy, link, road and matching attributes.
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

    /**
     * A null input gives null. Otherwise the fields are copied into a new GuideRegInfo.
     */
    private GuideRegInfo buildRegInfo(PAGID_GUIDEINFO_REGINFO regInfo) {
        if (regInfo == null) {
            return null;
        }

        GuideRegInfo r = new GuideRegInfo();
        copyRegInfo(r, regInfo);

        return r;
    }

    /**
     * Registers at most once, and does nothing without a context. The receiver reacts only to the
     * LocMapVerUpdate action.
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

}
