package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import logging.AppLog;
import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;
import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_POINT;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.paprobe.PAProbeConnection;
import jp.co.garmeno.paprobe.struct.PAPROBE_LOCATION_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener, ProgressListener
{
    public static class ErrorInfo
    {
        // エラーコード
        public int code = -1;
        // エラー名
        public String name = "";
    }

    public static class RequestUrlPair
    {
        public String url = "";
        public String param = "";
    }

    //
    // ルートポイント情報
    //
    public static class RoutePoint
    {
        // 緯度
        public double latitude = 999999D;
        // 経度
        public double longitude = 999999D;
        public int attitude = 0;
        public int flags = 0;
        public double distance = 0d;
    }

    //
    // ルート探索リクエスト情報
    //
    public static class RouteRequest implements Cloneable
    {
        // 出発地
        public RoutePoint start = null;
        // 目的地
        public RoutePoint destination = null;
        // 中間点配列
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

        @Override
        public Object clone()
        {
            try
            {
                // Cannot fail because the class implements Cloneable, so the null branch is never
                // taken in practice.
                return super.clone();
            }
            catch (CloneNotSupportedException ex)
            {
                return null;
            }
        }
    }

    public static class RouteOptions
    {
        public String destinationName = "";
        public boolean enabled = true;
        public String label = "";
        public int mode = 0;
        public int distanceMeters = 300;
        public boolean isTunnel = false;
        public boolean avoidHighway = false;
        public int priority = 0;
    }

    public static class RouteSet
    {
        public RouteRequest route = null;
        public RouteOptions options = null;
    }

    // マッチングステータス
    public static enum YNMatchingStatus
    {
        // マッチングしていない
        OffRoad,
        // マッチング
        OnRoad,
        // マッチングしていない
        OffRoute,
        // マッチング
        OnRoute
    };

    private class EventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Failures are passed to reportError and then rethrown to the caller of onReceive.
                YNNaviWrapper.this.deleteMapCacheAsync();
            }
            catch (Exception e)
            {
                YNNaviWrapper.this.reportError(e);
                throw e;
            }
        }
    }

    // インスタンス
    private static YNNaviWrapper instance = null;

    private InitCallback listener;

    // アプリケーションコンテキスト
    private Context context = null;
    // コールバックインターフェース
    private NaviListener callback = null;
    // マップマッチング エンジンインターフェース
    private PAMapMatching mapMatching = null;
    // 誘導 エンジンインターフェース
    private PAGuidanceEngine guidanceEngine = null;
    // 経路探索 エンジンインターフェース
    private PARouteCalcConnection routeCalcConnection = null;
    // 音声再生 エンジンインターフェース
    private VoiceGuide soundEngine = null;
    // プローブ エンジンインターフェース
    private PAProbeConnection probeConnection = null;
    // 渋滞 エンジンインターフェース
    private PATrafficConnection trafficConnection = null;
    // 初期化フラグ
    private boolean initialized = false;
    // 誘導状態フラグ
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private boolean naviStarted = false;

    private int currentIndex = 0;
    private int attitude = 0;
    private int pendingCount = 0;
    // 現在位置
    private final GuideRange currentLocation = new GuideRange();
    private GuideRange lastLocation = null;
    private double defaultSpeed = 50d;
    // マッチングステータス
    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;
    // 位置情報受信失敗時のリセットタイマ
    private Timer recvFailedResetTimer = null;

    // プローブ開始済みか
    private boolean hasGuidance;
    private boolean gpsLoggingActive = false;
    private boolean offRouteFlag = false;
    private RouteRequest normalizeRoadType = null;
    private boolean flagD = false;
    private boolean isOnRoute = false;
    private PARouteInfo routeInfo = null;
    private PARouteInfo prevRouteInfo = null;
    private RouteSummary routeData = null;
    private PAGuidanceInfo guidanceInfo = null;
    private boolean aroundGoalNotified = false;
    private boolean junctureNotified = false;
    private YNTYPE_PHRASE lastPhrase = null;
    private GuideRegInfo firstTrigger = null;
    private GuideRegInfo lastRegulation = null;
    private List<JamGuideInfo> pendingAlerts = null;
    private List<GuideRegInfo> pendingSegments = null;
    private RoadLinkInfo guidanceEventHandler = null;
    private int linkSpeedLimit = -1;

    private PAPROBE_LOCATION_INFO probeLocation;

    private int alertDistance;
    private boolean isTrfDownloadAllowed;
    private int alertType;
    private GuidancePoint phraseSet;
    private int alertCount;
    private ArrayList<RoutePoint> routePoints;
    private YNNaviWrapper.RoutePoint currentTransitPoint;
    private boolean autoReroute;
    private int multiRoute;
    private String conditionText2;
    private boolean alertMuted;
    private boolean flagC1;
    private boolean flagD1;
    private int errorCount;
    private int countF1;
    // 経路探索接続が動作中か
    private boolean routeCalcStarted;
    private RouteRequest cachedRouteRequest;
    private PAGID_RTECALC_REQUEST routeRequest;
    private int countJ1Value;
    private YNNaviWrapper.EventReceiver activeReceiver;
    private IntentFilter intentFilter;

    private final HashMap<Long, NaviEvent> eventMap;

    private boolean routeStopPending;

    private PAMapMatching.MAP_MATCH_DEBUG_LOG debugLog;

    private boolean simulating;
    private int simulationMoveLength;
    private ScheduledFuture<?> simulationTask;
    private ScheduledExecutorService scheduler;
    private ScheduledTask pollTask;
    private GuideRange lastPosition;

    // 再生フラグ
    private boolean speechFromText;

    public boolean applyTrafficUrl(RequestUrlPair urlPair)
    {
        // Needs an initialized wrapper, a traffic connection and a non-empty URL; otherwise
        // returns false. The outcome is also recorded in phraseSet, which is created on first use.
        if (urlPair != null && initialized)
        {
            if (trafficConnection != null && urlPair.url != null && !urlPair.url.equals(""))
            {
                boolean f = trafficConnection.setTrafficRequestUrl(urlPair.url, urlPair.param);
                if (phraseSet == null)
                {
                    phraseSet = new GuidancePoint();
                }
                phraseSet.trafficUrlSet = f;
                return f;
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

    public void destroy()
    {
        // Teardown goes on after each failing step. Every failure is logged and the field is still
        // cleared, so one engine error does not keep later engines alive.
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
            if (isTrfDownloadAllowed)
            {
                stopTrafficDownload();
            }
            // The route calculation is stopped only during route guidance and only while it runs;
            // close is called in every case.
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
            // The guidance engine is stopped only when some guidance is active; close always
            // follows.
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
                // The traffic connection is stopped before it is destructed.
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
            // release is called only while speech is in progress; the reference is dropped either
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
        resetGuideState();
        routePoints = null;
        lastLocation = null;
        currentTransitPoint = null;

        // The static instance and the initialized flag are reset last, after every engine has been
        // released.
        instance = null;
        initialized = false;
    }

    public boolean resumeMapMatching()
    {
        if (mapMatching != null)
        {
            // Map matching is resumed before the map version check is requested.
            mapMatching.onResume();
            mapMatching.requestMapVersionCheck();
            return true;
        }
        return false;
    }

    public boolean startMapMatching()
    {
        // 地図ロケーション開始
        if (mapMatching != null)
        {
            return (mapMatching.start(this));
        }
        return false;
    }

    public boolean enableDebugLogSave()
    {
        if (mapMatching == null)
        {
            return false;
        }
        // getExternalFilesDir returns null when external storage is unavailable; no save directory
        // is set in that case.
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

    public void loadGpsLogFile(String fileName)
    {
        if (mapMatching == null)
        {
            // With no map matching the failure is reported at once through onReroute(false), on
            // the calling thread.
            if (callback != null)
            {
                callback.onReroute(false);
            }
            return;
        }
        // Pending state from an earlier log run is cleared before a new file is loaded.
        if (gpsLoggingActive)
        {
            clearPendingState();
        }
        mapMatching.setLoadFileGpsLogging(fileName);
        // The Handler is bound to the calling thread's looper, so onReroute runs on that thread.
        // The worker thread only reports 1 for success or 0 for failure.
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
        // Switching the logging mode to load runs off the calling thread. debugLog changes only if
        // the switch succeeds.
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

    public boolean requestRoute(RouteRequest req)
    {
        // flagD is set before the request; startRouteCalc clears it again if validation fails.
        flagD = true;
        return startRouteCalc(req);
    }

    public boolean forceProbeUpload()
    {
        if (probeConnection == null)
        {
            return false;
        }
        // An upload is forced only after startProbe has succeeded.
        if (!hasGuidance)
        {
            return false;
        }
        return probeConnection.forceUpload();
    }

    public boolean startProbe()
    {
        if (probeConnection == null)
        {
            hasGuidance = false;
            return false;
        }
        // Repeated calls do not restart the probe; they return true.
        if (hasGuidance)
        {
            return hasGuidance;
        }
        // The flag records whether start succeeded, so a failed start can be retried.
        hasGuidance = (probeConnection.start(3, 300));
        return hasGuidance;
    }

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
        // More than 15 pass points is rejected before any state changes, like the other checks
        // above.
        if (passPoints != null && passPoints.length > 15)
        {
            return false;
        }
        if (routeCalcConnection == null)
        {
            return false;
        }
        // A running simulation is cancelled before a new route calculation begins.
        if (simulating)
        {
            cancelRouteCalc(false, true);
        }
        offRouteFlag = true;
        PAGID_RTECALC_REQUEST request = new PAGID_RTECALC_REQUEST();
        if (validateRouteRequest(req, request))
        {
            // Object.clone copies fields shallowly, so the start and destination points and the
            // passPoints array stay shared with the caller's request. The saved copy is what
            // startRouteGuidance later requires to be non-null.
            normalizeRoadType = (RouteRequest) req.clone();
            // One value goes to both the outgoing request and multiRoute.
            multiRoute = (request.useMultipleRoute = mapCalcType(req.calcType));
            attitude = request.startPoint.attitude;
            countF1 = mapGuideLevel(req.guidanceLevel);
            // 最後の現在位置
            GuideRange pos = lastLocation;
            PAGID_RTECALC_POINT startPoint = request.startPoint;
            // Requires lastLocation to be set. Its position and direction are overwritten with the
            // validated start point before the request goes out.
            pos.latitude = startPoint.latitude;
            pos.longitude = startPoint.longitude;
            pos.direction = request.direction;
            // A calculation still running is stopped first, so only one request is active on the
            // connection at a time.
            if (routeCalcStarted)
            {
                routeCalcConnection.stop();
                routeCalcStarted = false;
            }
            sendRouteCalcRequest(req, request);
            return true;
        }
        // Validation failed: undo the flags set above and clear the saved request, so
        // startRouteGuidance refuses to run.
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
        String url = normalizeCondition(options.destinationName);
        PARouteInfo info = routeCalcConnection.getRouteInfoWithStr(url);
        // No route for this condition. If route guidance was not already running, stop the
        // calculation and restore road guidance when it was active before. An existing route
        // guidance keeps running.
        if (info == null)
        {
            if (guidanceStatus != YNGuidanceStatus.RouteGuide)
            {
                if (routeCalcStarted)
                {
                    routeCalcConnection.stop();
                    routeCalcStarted = false;
                }
                if (naviStarted)
                {
                    startGuidanceWithRoute();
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
        // Guidance is being rebuilt on a new route. The old route guidance is stopped first, and
        // naviStarted keeps the value recorded when the first route began.
        if (guidanceStatus == YNGuidanceStatus.RouteGuide)
        {
            rebuilt = true;
            stopRouteGuidance();
        }
        offRouteFlag = false;
        flagD = false;
        // Remember whether road guidance was running, so it can be restarted if the route fails to
        // start, here or at a later rebuild.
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
        routeData.routeKey = conditionText2;

        boolean result = mapMatching.setRouteData(routeInfo.routeData);
        // The guidance engine is not started when map matching rejects the route data.
        result = (result && guidanceEngine.startWithRouteInfo(routeInfo));

        // A nonzero pendingCount takes precedence over attitude and is used only once.
        if (pendingCount != 0)
        {
            applyTollStateInverted(pendingCount);
            pendingCount = 0;
        }
        else
        {
            applyTollState(attitude);
        }
        // Starting failed: drop the new route and fall back to road guidance if it was active
        // before.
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
                startGuidanceWithRoute();
            }
            matchingStatus = YNMatchingStatus.OnRoad;
        }
        else
        {
            guidanceEngine.setGuideEventMode(2);
            resetGuideFlags();
            resetGuideState();
            prepareGuidance();
            // When enabled, the standard start phrase plays. Otherwise a non-empty label is
            // spoken. Either id is mapped to a NaviStart event in eventMap.
            if (options.enabled)
            {
                // 音声再生
                soundEngine.markNavigationStart();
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
            // Alerts need mode 1 or 2 together with a positive distance. Any other combination
            // leaves alertType at 0.
            if (alertType == 1 && alertDistance > 0)
            {
                if (startTrafficEngine())
                {
                    updateTrafficLocation(currentLocation.longitude, currentLocation.latitude);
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
            // Multiple-route mode from the calculation is cleared once guidance is running.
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
                applyRequestUrl(buildRequestUrl(7));
            }
        }
        // Cleared on success and failure alike.
        normalizeRoadType = null;
        return result;
    }

    public RouteSet getRouteState()
    {
        RouteSet set = new RouteSet();
        // options is filled only when a route exists; otherwise both fields stay null.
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
                // Non-positive input returns -1. Otherwise the hex digits are re-read as a decimal
                // number: 16 gives "10" and returns 10, while 255 gives "ff", which fails to parse
                // and returns -1.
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
        // The move length is stored before the route points are copied, and then the simulation is
        // started.
        simulationMoveLength = value;
        // シミュレーション座標の設定
        copyRoutePoints();
        return startSimulation(false);
    }

    public void playSpeech(String text)
    {
        // Text given here always sets speechFromText; playSpeechWithFlag lets the caller choose
        // the flag.
        this.speechFromText = true;
        initTts(text, null, null, null, null, true);
    }

    public void resetSoundEngine()
    {
        getSoundEngineType();
        YN_SOUND_ENGINE_TYPE type = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    }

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
        // Location updates are re-enabled whether or not turning logging off succeeded.
        mapMatching.enableLocationUpdates();
        return result;
    }

    public boolean initProbe(RequestUrlPair p)
    {
        // Returns true at once if a connection already exists. On every failure below the fields
        // are left null, so a later call can try again.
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
        // A rejected URL drops the new connection, even though init has already run on it.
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

    public boolean stopProbe()
    {
        if (probeConnection == null)
        {
            hasGuidance = false;
            return false;
        }
        // Stopping a probe that never started counts as success. Otherwise remaining data is
        // uploaded before stopping.
        if (!hasGuidance)
        {
            return true;
        }
        probeConnection.forceUpload();
        probeConnection.stop();
        hasGuidance = false;
        return true;
    }

    public void playSpeechWithFlag(String speechText, boolean flag)
    {
        this.speechFromText = flag;
        initTts(speechText, null, null, null, null, false);
    }

    public void setVehicleSpeed(double speed)
    {
        AppLog.logValue("setspeed", speed);
        if (mapMatching != null)
        {
            // Any negative speed reaches map matching as -1.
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

}
