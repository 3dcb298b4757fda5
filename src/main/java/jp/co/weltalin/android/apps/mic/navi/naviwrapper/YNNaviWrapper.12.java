package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import logging.AppLog;
import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;
import app.navi.guide.VoiceResourceInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PAGuidanceInfo;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.PARouteRecvInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

/**
 * A single instance listens to the guidance, matching, route, traffic and voice engines and
 * forwards their results to the NaviListener.
 */
public final class YNNaviWrapper implements PAGuidanceEngine.PAGuidanceEngineListener, PAMapMatching.PAMapMatchingListener, PARouteCalcConnection.PARouteCalcConnectionListener, PATrafficConnectionListener, ProgressListener {
    private static final NaviEvent UNKNOWN_EVENT = new NaviEvent( YNNaviWrapperEventType.Unknown );
    private InitCallback listener;
    private Context context = null;
    private NaviListener callback = null;
    private PAMapMatching mapMatching = null;
    private PAGuidanceEngine guidanceEngine = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private VoiceGuide soundEngine = null;
    private PATrafficConnection trafficConnection = null;
    private boolean initialized = false;
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private boolean guidanceRunning = false;
    private int currentIndex = 0;
    private int attitude = 0;
    private int pendingCount = 0;
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private final NaviLocation currentLocation = new NaviLocation();
    private boolean busy = false;
    private boolean destroyed = false;
    private boolean guidanceActive = false;
    private boolean naviRouteCalc = false;
    private String conditionText = "";
    private boolean naviNewRequested = false;
    private PARouteInfo lastRouteInfo = null;
    private RouteSummary routeData = null;
    private PAGuidanceInfo guidanceInfo = null;
    private boolean voiceEnabled = true;
    private boolean routeChanged = false;
    private int lastRemainDistance = -1;
    private int lastRemainTime = -1;
    private YNTYPE_PHRASE lastPhrase = null;
    private RouteSearchOption routeSearchOption = null;
    private Waypoint currentWaypoint = null;
    private List<Waypoint> waypoints = null;
    private RoadLinkInfo currentLink = null;
    private boolean destinationEventPending = false;
    private boolean destinationReached = false;
    private RoadLinkInfo previousLink = null;
    private int lastLinkIndex = -1;
    private int alertDistance;
    private boolean isTrafficStarted;
    private boolean highwayPreferred;
    private boolean hasNavigated;
    private int alertType;
    private boolean optimumRequested;
    private int guidanceMode;
    private int alertCount;
    private ArrayList<RouteSegment> routeSegments;
    private int multiRoute;
    private final String[] defaultConditions;
    private String conditionText2;
    private boolean trafficEnabled;
    private boolean alertCountPending;
    private boolean skipNextRouteData;
    private int retryCount;
    private int retryLimit;
    private int selectedRouteIndex;
    private List<RouteSummary> laneGuides;
    private IntentFilter intentFilter;
    /**
     * Maps a phrase id to the event to report when speech for that phrase progresses or completes.
     */
    private final HashMap<Long, NaviEvent> eventMap;
    private boolean simulating;
    private NaviLocation lastPosition;
    private boolean useTtsDictionary;

    public enum YNRouteCalcType {
        Calc_New,
        Calc_Reroute,
        Calc_Reroute_Reg,
        Calc_Reroute_Optimum,
        Calc_Restore,
        Calc_Navi_New,
    }

    public boolean requestRoute() {
        if( routeCalcConnection == null ) {
            return false;
        }
        // The alert counter is reset before each new request.
        alertCountPending = false;
        alertCount = 0;
        PAGID_RTECALC_REQUEST req = new PAGID_RTECALC_REQUEST();
        fillRouteRequest( req );
        routeCalcConnection.setRouteRequest( req );
        return true;
    }

    public void resumeRouteCalc() {
        // Both pending calculations are cancelled before the request is reset.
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
            // This drops exactly one delivery. The flag is cleared before returning, so the
            // following result is processed normally.
            if( skipNextRouteData ) {
                skipNextRouteData = false;
                return;
            }
            PARouteRecvInfo recvInfo = routeCalcConnection.getRouteRecvStatus();
            // routeInfo is assigned only in the single-condition branch below. In multi-route mode
            // it stays null for the rest of this method.
            PARouteInfo routeInfo = null;

            // In multi-route mode, one entry is added per default condition, and a null summary is
            // still added, so list positions stay aligned with defaultConditions. The list becomes
            // null only when every condition failed.
            if( multiRoute == 1 ) {
                laneGuides = new ArrayList<>();
                boolean hasError = true;
                for( int i = 0; i < defaultConditions.length; i++ ) {
                    RouteSummary summary = buildRouteSummary( routeCalcConnection.getRouteInfoWithStr( defaultConditions[i] ) );
                    if( summary != null ) {
                        summary.condition = defaultConditions[i];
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
                String cond = naviRouteCalc ? conditionText : conditionText2;
                RouteSummary summary = new RouteSummary();
                routeInfo = routeCalcConnection.getRouteInfoWithStr( cond );
                summary = buildRouteSummary( routeInfo );
                if( summary == null ) {
                    laneGuides = null;
                } else {
                    summary.condition = cond;
                    laneGuides.add( summary );
                }
            }

            // No usable route: busy stays set and the route timer is started. Any usable route
            // clears busy.
            if( laneGuides == null ) {
                busy = true;
                startRouteTimer();
            } else {
                busy = false;
            }

            // A navi-start calculation is fully handled in this block and returns. It never
            // reaches the reroute handling below.
            if( naviRouteCalc ) {
                if( laneGuides == null ) {
                    boolean retried = false;
                    int savedToll = 0;
                    // A failed calculation is retried only when match_sts is 2 and attitude is
                    // non-zero. attitude is saved in pendingCount so the inverted toll state can
                    // be applied once a retry succeeds. guidanceActive marks that a retry is in
                    // flight.
                    if( matchingInfo.match_sts == 2 && (attitude != 0) ) {
                        savedToll = attitude;
                        pendingCount = savedToll;
                        guidanceActive = retried = retryRouteCalc();
                    }
                    // Without a retry, all navi-start state is reset and the failure is reported
                    // with laneGuides null. naviNewRequested decides between Calc_Navi_New and
                    // Calc_New.
                    if( !retried ) {
                        pendingCount = 0;
                        guidanceActive = false;
                        naviRouteCalc = false;
                        RouteCalcResult result = RouteCalcResult.fromRecvInfo( recvInfo );
                        if( naviNewRequested ) {
                            callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_Navi_New );
                        } else {
                            callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_New );
                        }
                        naviNewRequested = false;
                    }
                } else {
                    // This is the success path after a retry. The saved toll state is applied only
                    // when the status is not RouteGuide, and pendingCount is consumed.
                    if( guidanceActive ) {
                        if( guidanceStatus != YNGuidanceStatus.RouteGuide ) {
                            applyTollStateInverted( pendingCount );
                            pendingCount = 0;
                        }
                        guidanceActive = false;
                    }
                    RouteCalcResult result = new RouteCalcResult();
                    result.status = YN_ROUTECALC_STATUS.OK;
                    // Calc_Navi_New is reported only when it was requested and at least one
                    // summary exists.
                    if( naviNewRequested && laneGuides.size() > 0 ) {
                        callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_Navi_New );
                    } else {
                        callback.onRouteCalculated( result, laneGuides, YNRouteCalcType.Calc_New );
                    }
                }
                return;
            }

            // The reroute type is chosen by precedence: highwayPreferred, then hasNavigated, then
            // an optimum check. The optimum path returns without any callback when there is no
            // route or the check declines.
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

            // A reroute failure also retries through the same match_sts/attitude rule. The trigger
            // flags are cleared and the failure is reported only when no retry was started.
            if( laneGuides == null ) {
                boolean retried = false;
                int savedToll = 0;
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

            // An optimum reroute leaves the toll state untouched. Other types apply the inverted
            // pending state after a retry, or the current attitude otherwise.
            if( calcType != YNRouteCalcType.Calc_Reroute_Optimum ) {
                if( guidanceActive ) {
                    applyTollStateInverted( pendingCount );
                    guidanceActive = false;
                } else {
                    applyTollState( attitude );
                }
            }

            lastRouteInfo = routeInfo;
            routeData = buildRouteSummary( routeInfo );

            if( calcType == YNRouteCalcType.Calc_Reroute ) {
                if( isTrafficStarted ) {
                    updateTrafficLocation( currentLocation.longitude, currentLocation.latitude );
                }
                highwayPreferred = false;
            } else if( calcType == YNRouteCalcType.Calc_Reroute_Reg ) {
                hasNavigated = false;
            } else if( optimumRequested ) {
                // The event is registered under the phrase id so that onComplete and onProgress
                // can resolve it when speech for that phrase reports back.
                long phraseId = getPhraseId( YNTYPE_PHRASE.PHRASE_OPTIMUM_REROUTE );
                eventMap.put( phraseId, new NaviEvent( YNNaviWrapperEventType.OptimumReroute ) );
            }

            // The stored summary always takes conditionText2, whatever condition was used to
            // calculate it.
            routeData.condition = conditionText2;
            stopTrafficDownload();

            // While simulating, the result is reported first, then calculation is cancelled and
            // the simulation restarted. The simulation argument is true only for Calc_Reroute_Reg,
            // and the second cancel flag is true only for Calc_Reroute.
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
                // Old guide state is cleared before the new route is handed to map matching and
                // then to the guidance engine.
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
                        currentLocation.speed,
                        currentIndex );
                    guidanceEngine.updateLocation( location );
                }
            }

            // The traffic download is refreshed only for alert type 2 with a positive distance.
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

    @Override
    public void didReceiveResourceData( String strKey, int resourceType, int result ) {
        // Only resource type 0 is handled; other types are ignored without a callback.
        if( resourceType != 0 ) {
            return;
        }
        try {
            Bitmap bitmap = null;
            // The callback always fires. The bitmap is null for a non-zero result, missing data or
            // a failed decode.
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

    @Override
    public void didGuidancePoint( int result, int eventType ) {
        try {
            // Progress is forwarded only while RoadGuide_ON. Result 23 finishes in any state
            // except RoadGuide_OFF and marks the destination as reached and pending.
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

    public static class RequestUrlPair {
        public String url = "";
        public String param = "";
    }

    public boolean initTraffic( RequestUrlPair trafficUrl, RequestUrlPair vicsUrl ) {
        // If a connection already exists, this returns true without checking the new arguments.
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
            // The connection is dropped on each setter failure so that a later call rebuilds it
            // from the start.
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

    public static class ErrorInfo {
        public int code = -1;
        public String name = "";
    }

    public void destroyTts( ) {
        if( this.soundEngine == null ) {
        } else {
            try {
                // A release failure is only logged. The soundEngine reference is kept afterwards.
                this.soundEngine.release();
            } catch( Exception e ) {
                AppLog.error( "ERROR", "失敗：m_ynTtsPhraseManager.destroy()" );
            }
        }
    }

    @Override
    public void onComplete( long arg0 ) {
        // Unknown ids report the shared UNKNOWN_EVENT. A known event is removed once it completes,
        // so each id completes at most once.
        NaviEvent event = UNKNOWN_EVENT;
        if( eventMap.containsKey( arg0 ) ) {
            event = eventMap.get( arg0 );
            eventMap.remove( arg0 );
        }
        callback.onEvent( arg0, event );
    }

    @Override
    public void onProgress( long arg0, int arg1 ) {
        // Progress keeps the event in the map and marks it progressed. An event already flagged
        // canceled is cancelled here, once speech has started.
        NaviEvent event = UNKNOWN_EVENT;
        if( eventMap.containsKey( arg0 ) ) {
            event = eventMap.get( arg0 );
            if( event != null ) {
                event.progressed = true;
                if( event.canceled ) {
                    cancelPhrase( arg0 );
                }
            }
        }
        callback.onEventWithCode( arg0, arg1, event );
    }

    @Override
    public void onInitialized( Exception error ) {
        if( error == null ) {
            if( callback != null ) {
                callback.onSoundEngineInitialized( YNSoundEngineInitResult.Succeeded );
                // When voice is disabled, mute is applied only after the engine reports success
                // and is ready.
                if( !voiceEnabled ) {
                    if( soundEngine != null && soundEngine.isReady() ) {
                        soundEngine.setMute( true );
                    }
                }
            }
        } else {
            // On failure the TTS files are deleted and the engine is released if ready. The engine
            // is then nulled, so later calls see no engine.
            deleteTtsFiles();
            if( soundEngine != null ) {
                if( soundEngine.isReady() ) {
                    try {
                        soundEngine.release();
                    } catch( Exception e ) {
                        AppLog.error( "ERROR", "失敗：m_ynTtsPhraseManager.destroy()" );
                    }
                }
                soundEngine = null;
            }
            if( callback != null ) {
                callback.onSoundEngineInitialized( YNSoundEngineInitResult.FailedSoundengine );
            }
        }
    }

    public void initTts( String voiceId, byte[] dictData, byte[] phraseData, byte[] jingleData, byte[][] extraData, boolean useStart ) {
        File externalFilesDir = context.getExternalFilesDir( "TTS" );
        if( externalFilesDir == null ) {
            if( callback != null ) {
                callback.onSoundEngineInitialized( YNSoundEngineInitResult.FailedExternalfilesDir );
            }
            return;
        }
        VoiceResourceInstaller installer = new VoiceResourceInstaller();
        try {
            // An install failure is only printed. The file check below decides whether the engine
            // starts.
            installer.install( context, externalFilesDir.getPath(), useTtsDictionary );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        String[] requiredFiles;
        // The dictionary mode needs the full dictionary set. The plain mode needs only the phrase
        // file and a tone file.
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
            // useStart selects starting the engine over initialising it with the given data.
            // Either failure deletes the TTS files.
            if( useStart ? !startVoiceEngine( externalFilesDir.getAbsolutePath(), voiceId, useStart )
                    : !initVoiceEngine( externalFilesDir.getAbsolutePath(), voiceId, dictData, phraseData, jingleData, extraData, false ) ) {
                deleteTtsFiles();
                if( callback != null ) {
                    callback.onSoundEngineInitialized( YNSoundEngineInitResult.FailedSoundengine );
                }
            }
            return;
        }
        // Missing files are reported as an engine failure without deleting anything.
        if( callback != null ) {
            callback.onSoundEngineInitialized( YNSoundEngineInitResult.FailedSoundengine );
        }
    }

    public void restartRoute() {
        sendRouteRequest();
        // Guidance is restarted only if it was running before the new request.
        if( guidanceRunning ) {
            startGuidanceWithRoute();
        }
    }

    public void setFuelConsumptionCondition( FuelConsumptionCondition condition ) {
        routeCalcConnection.setFuelConsumptionConditions( condition.getConditionValue() );
    }

    public void terminate() {
        // This does nothing before initialisation, and nothing after the first completed call.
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

    public void setBicycleMode( boolean enabled ) {
        if( mapMatching == null ) {
            return;
        }
        mapMatching.setBicycleMode( enabled );
    }

    public void setInitCallback( InitCallback callback ) {
        listener = callback;
        // A callback registered after initialisation is notified immediately, so it must be
        // non-null in that case.
        if( initialized ) {
            callback.onReady();
        }
    }

    public static class RouteSummary {
        public int distance;
        public int duration;
        public int toll;
        public int fuelCost;
        public int startIndex;
        public int endIndex;
        public String routeName;
        public boolean hasToll;
        public String summaryText;
        public List<MatchState> matchStates;
        public List<GuidanceRoadInfo> roadInfos;
        public String condition;
        public List<RouteJam> jams;
        public List<RoadLinkInfo> links;

        public RouteSummary() {
            this.distance = 0;
            this.duration = 0;
            this.toll = 0;
            this.fuelCost = 0;
            // -1 marks an index that has not been set. The list fields start as null.
            this.startIndex = -1;
            this.endIndex = -1;
            this.routeName = "";
            this.summaryText = "";
            this.condition = "";
        }
    }

    public enum YNSoundEngineInitResult {
        Succeeded,
        FailedSoundengine,
        FailedExternalfilesDir,
        FailedArchive,
    }

    public interface InitCallback {
        void onReady();
    }

}
