package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import jp.co.garmeno.pagidctrl.PAGuidanceEngine;
import jp.co.garmeno.pagidctrl.PARouteCalcConnection;
import jp.co.garmeno.pagidctrl.PARouteInfo;
import jp.co.garmeno.pagidctrl.struct.PAGID_LOCATION;
import jp.co.garmeno.pagidctrl.struct.PAGID_RTECALC_REQUEST;
import jp.co.garmeno.palocctrl.PAMapMatching;
import jp.co.garmeno.palocctrl.struct.MATCHING_INFO;
import jp.co.garmeno.paprobe.PAProbeConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnection;
import jp.co.garmeno.patrfsrvr.PATrafficConnectionListener;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import logging.AppLog;
import app.navi.guide.ProgressListener;
import app.navi.guide.VoiceGuide;

public final class YNNaviWrapper implements
        PAGuidanceEngine.PAGuidanceEngineListener,
        PAMapMatching.PAMapMatchingListener,
        PARouteCalcConnection.PARouteCalcConnectionListener,
        PATrafficConnectionListener,
        ProgressListener {
    /**
     * 経路マッチング状態定義
     */
    public enum YNMatchingStatus {
        /**
         * off_road
         */
        OffRoad,
        /**
         * on_road
         */
        OnRoad,
        /**
         * off_route
         */
        OffRoute,
        /**
         * on_route
         */
        OnRoute
    }

    /**
     * PAGuidanceEngine から通知される案内状態変化イベント
     */
    @Override
    public void guidanceChangeState(int event, PAGuidanceEngine engine) {
        try {
            if (null == engine) {
                return;
            }
            if (0 == event) {
                if (matchingStatus != YNMatchingStatus.OnRoute) {
                    matchingStatus = YNMatchingStatus.OnRoute;
                    // Rejoining clears the off-route start time. The callback fires only on the
                    // transition, not on repeated events.
                    lastTimestamp = 0;
                    callback.onMatchingStatus(matchingStatus);
                }

                // Lowers the reroute distance used by the off-route branch from its initial 50.0.
                defaultSpeed = 30.0d;

            } else if (1 == event) {

                // While simulating, this branch does nothing at all: no status change, snapshot or
                // probe update.
                if (simulating) {
                    return;
                }

                if (guidanceStatus == YNGuidanceStatus.RouteGuide && isOffRouteCheckEnabled()) {

                    // bestTime holds longitude and bestDistance latitude (see
                    // updateMapMatchingInfo), so each point is passed longitude first. The result
                    // is compared with the 5.0 and defaultSpeed thresholds below.
                    double distance = calcDistanceMeters(currentLocation.bestTime, currentLocation.bestDistance, lastLocation.bestTime, lastLocation.bestDistance);
                    matchingStatus = YNMatchingStatus.OffRoute;
                    callback.onMatchingStatus(matchingStatus);

                    // Records when the drift first reached 5.0. It stays 0 for smaller drifts and
                    // is reset to 0 on rejoining the route or after a reroute.
                    if (lastTimestamp == 0 && 5.0 <= distance) {
                        lastTimestamp = new Date().getTime();
                    }

                    // defaultSpeed is the drift distance that triggers a reroute: 50.0 until the
                    // first on-route event, then 30.0. For example, a drift of 12.0 only starts
                    // the timer, and a later drift of 35.0 (after one rejoin) reroutes. Any drift
                    // at or above the threshold is also at least 5.0, so lastTimestamp is non-zero
                    // when onTimeUpdate receives it.
                    if (distance >= defaultSpeed && !rerouteSuppressed && !hasNavigated) {
                        reroutePending = true;
                        manualReroute = false;
                        requestRoute(false);
                        Date now = new Date();
                        callback.onTimeUpdate(lastTimestamp, now.getTime());
                        lastTimestamp = 0;
                    }
                }

                MatchingSnapshot info = buildMatchingSnapshot();
                callback.onSpeechText(info);
                setProbeLocation(matchingInfo, null);

            } else if (2 == event) {

                // The goal phrase is registered only when matchingInfo.tunnel is not 1. Its id
                // keys an event in eventMap.
                if (matchingInfo.tunnel != 1) {
                    long phraseId = getPhraseId(YNTYPE_PHRASE.PHRASE_NOTIFY_GOAL);
                    eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.Goal));
                }

                if (simulating) {
                    cancelRouteCalc(false, false);
                }

                // State is cleared before restart() and onStart(), so the listener sees a reset,
                // on-road wrapper.
                resetGuideFlags();
                clearGuideState();
                clearTransitState();

                matchingStatus = YNMatchingStatus.OnRoad;
                restart();
                callback.onStart();
                setProbeLocation(matchingInfo, null);
            }
        } catch (Exception e) {
            // Errors are reported, then rethrown to the caller. Only unchecked exceptions can
            // arrive here, which lets `throw e` compile without a throws clause.
            reportError(e);
            throw e;
        }
    }

    /**
     * 経路更新
     */
    @Override
    public void guidanceUpdate(PAGuidanceEngine engine) {
        try {
            if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
                updateGuidance(engine);
            } else if (guidanceStatus == YNGuidanceStatus.RoadGuide_ON) {
                updateGuidanceInfo(engine);
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * ナビ状態復元
     */
    public void resumeGuidance() {

        // This is a no-op unless initialized and previously paused. paused is cleared only after
        // every restart step has run.
        if (!initialized) {
            return;
        }

        if (!paused) {
            return;
        }

        setSoundActive(true);

        if (mapMatching != null) {
            mapMatching.start(this);
        }

        restartRouteRequest();
        startProbe();

        if (guidanceStatus == YNGuidanceStatus.RouteGuide) {
            // Traffic restarts only during route guidance with a positive alertDistance. Type 1
            // starts the live engine; type 2 starts the download.
            if (alertType == 1 && alertDistance > 0) {
                startTrafficEngine();
            }
            if (alertType == 2 && alertDistance > 0) {
                updateTrafficDownload();
            }
        }

        paused = false;
    }

    /**
     * 経路再探索を行う
     *
     * @param searchOption 探索オプション
     * @return 再探索を要求した場合 true
     */
    public boolean requestRecalc(int searchOption) {
        if (routeCalcConnection == null) {
            return false;
        }

        // Zero or negative options return false without changing any state.
        if (searchOption <= 0) {
            return false;
        }

        if (guidanceStatus != YNGuidanceStatus.RouteGuide) {
            return false;
        }

        // searchOption is kept in alertCount. A positive alertCount also makes later
        // setRouteRequestUrl calls build the URL with a routing type appended.
        recalcRequested = true;
        alertCount = searchOption;
        RequestUrlPair info = buildRouteRequest(7);
        applyRouteRequest(info);

        PAGID_RTECALC_REQUEST requestInfo = new PAGID_RTECALC_REQUEST();
        fillRouteRequest(requestInfo);
        routeCalcConnection.setRouteRequest(requestInfo);

        return true;
    }

    /**
     * 現在地の経緯度が未取得かどうか
     */
    public boolean isLocationUnknown() {
        // True when either coordinate still holds the 999999.0 sentinel.
        return ((currentLocation.bestDistance != 999999.0) && (currentLocation.bestTime != 999999.0)) == false;
    }

    /**
     * サウンドエンジンを active 状態に変更する
     */
    public void setSoundActive(boolean enabled) {

        YN_SOUND_ENGINE_TYPE engineType = getSoundEngineType();

        // With no engine type set, soundActive is left unchanged.
        if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE) {
            return;
        }

        if (enabled) {
            // Only the synthesis engine is paused or resumed. The recording type only records the
            // flag.
            if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
                if (soundEngine != null) {
                    soundEngine.setPaused(false);
                }
                soundActive = enabled;

            } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                soundActive = enabled;
            }

        } else {
            if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
                if (soundEngine != null) {
                    soundEngine.setPaused(true);
                }
                soundActive = enabled;

            } else if (engineType == YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_RECORDING) {
                soundActive = enabled;
            }
        }
    }

    /**
     * エラー回数を設定する
     */
    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }


    /**
     * 最適ルートを要求するかどうか
     */
    public void setOptimumRequested(boolean requestSearchOptimum) {
        this.optimumRequested = requestSearchOptimum;
    }

    /**
     * 速度超過アラート機能を有効化するかどうか
     */
    public void setSpeedAlertEnabled(boolean enabled) {
        this.enableSpeedAlert = enabled;
    }

    /**
     * 認証用セキュリティキーをセットする
     */
    public boolean setSecurityKey(byte[] key1, byte[] key2) {
        if (this.routeCalcConnection == null) {
            return false;
        }
        return this.routeCalcConnection.setSecurityKey(key1, key2);
    }

    /**
     * 探索タイプ付きの経路探索要求URLを生成する
     */
    RequestUrlPair buildRouteRequest(int searchSide) {

        // Without a stored route URL there is nothing to build, so null is returned.
        if (positionFix == null || positionFix.url == null || positionFix.url.equals("")) {
            return null;
        }

        RequestUrlPair pair = new RequestUrlPair();
        pair.url = positionFix.url;

        // A null param becomes "" so the concatenation never yields the text "null". For example,
        // param "a=1" with side 7 gives "a=1&routing_type=7".
        if (positionFix.param == null) {
            positionFix.param = "";
        }
        pair.param = positionFix.param + routingTypeParam(searchSide);
        return pair;
    }

    /**
     * シミュレーション時の移動距離を設定する
     */
    public void setSimulationMoveLength(int moveLength) {
        simulationMoveLength = moveLength;
        // guidanceEngine must already exist. The value is also kept in simulationMoveLength.
        guidanceEngine.setSimulationMoveLength(moveLength);
    }

    @Override
    public void onDeleteData() {
        try {
            if (guidanceEngine != null) {
                guidanceEngine.clearTrafficWithData();
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void onDeleteTrfData() {
        try {
            if (guidanceEngine != null) {
                guidanceEngine.setTrafficWithData(null, null, null, null);
            }
        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }


    @Override
    public void onDownloadFinish(int arg0) {
        try {
            // Handled only during route guidance with a traffic connection.
            if (YNGuidanceStatus.RouteGuide != guidanceStatus || trafficConnection == null) {
                return;
            }

            byte[] jamData = trafficConnection.getVicsJamData();
            AppLog.debug("交通情報", "jamData" + jamData);

            byte[] regData = trafficConnection.getVicsRegData();
            AppLog.debug("交通情報", "regData" + regData);
            byte[] probe = trafficConnection.getProbeData();
            AppLog.debug("交通情報", "probeData" + probe);

            // When all three buffers are null, the engine's traffic is cleared. Otherwise whatever
            // is present is passed, with probe before regData, unlike the fetch order.
            if (jamData == null && regData == null && probe == null) {
                if (guidanceEngine != null) {
                    guidanceEngine.clearTrafficWithData();
                }

            } else if (guidanceEngine != null) {
                guidanceEngine.setTrafficWithData(jamData, probe, regData, 0);
            }

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void onFinishTrfDownload() {
        try {
            if (YNGuidanceStatus.RouteGuide != guidanceStatus) {
                return;
            }

            // prevRouteInfo is overwritten even when the result is null. In that case the engine's
            // traffic and travel time stay as they were.
            prevRouteInfo = routeCalcConnection.getRouteInfo(8);
            if (prevRouteInfo == null) {
                return;
            }

            byte[] jamData = prevRouteInfo.routeJam;
            String jamDetail = prevRouteInfo.routeJamInfoDetail;

            byte[] regData = prevRouteInfo.routeReg;
            String regDetail = prevRouteInfo.routeRegInfoDetail;

            byte[] time = prevRouteInfo.getReCalcTime();

            guidanceEngine.setTrafficWithData(jamData, jamDetail, regData, regDetail);
            guidanceEngine.setTravelTimeWithData(time);

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * 探索タイプのパラメータ文字列を返す
     */
    String routingTypeParam(int searchSide) {
        return "&routing_type=" + String.valueOf(searchSide);
    }

    /**
     * 使用される音声エンジンの種類を設定する
     */
    public void setSoundEngineType(YN_SOUND_ENGINE_TYPE engineType) {
        soundEngineType = engineType;
    }

    /**
     * 現在シミュレーション中かどうか
     */
    public boolean isSimulating() {
        return simulating;
    }

    /**
     * 道路ID-リンクマッピングURL設定
     */
    public boolean setAdfLinkTableUrl(RequestUrlPair value) {
        if (value == null || initialized == false) {
            return false;
        }

        if (this.guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setADFLinkTableUrl(value.url, value.param);
        // Each URL setter records its own result in phraseSet, which is created on first use.
        // areUrlsSet reports false until phraseSet exists. Invalid input returns false before any
        // flag is written, so an earlier success stays recorded.
        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.adfLinkSet = result;
        return result;
    }

    /**
     * VICS情報要求URL
     */
    public boolean setVicsRequestUrl(RequestUrlPair value) {
        if (value == null || initialized == false) {
            return false;
        }

        if (trafficConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = trafficConnection.setVicsRequestUrl(value.url, value.param);
        if (phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.vicsRequestSet = result;
        return result;
    }

    /**
     * 現在設定されているサウンドエンジンを取得する
     */
    public YN_SOUND_ENGINE_TYPE currentSoundEngineType() {
        return soundEngineType;
    }

    /**
     * すべてのURLが正しく設定済みかどうか
     */
    public boolean areUrlsSet() {
        if (phraseSet == null) {
            return false;
        }
        return phraseSet.allUrlsSet();
    }

    /**
     * ナビゲーション 案内情報／施設名 要求URL
     */
    public boolean setGuidanceDataRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (this.guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setGuidanceDataRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.guidanceDataSet = result;

        return result;
    }

    /**
     * PAMapMatching から通知されるマッチング情報更新イベント
     */
    @Override
    public void updateMapMatchingInfo(MATCHING_INFO info) {
        try {
            if (null == info) {
                return;
            }

            // 999999.0 is the unknown-coordinate sentinel used throughout. Such fixes are dropped
            // before any state changes.
            if (info.latitude == 999999.0d || info.longitude == 999999.0d) {
                return;
            }

            logMapMatchingInfo(info);
            resetSoundEngine(info);

            // Reported only when the new value is 0 or 1 and differs from the stored one. The
            // callback gets the old value first, then gpsStatus is updated.
            if (isGpsEnabled(info.gps_enabled) && gpsStatus != info.gps_enabled) {
                callback.onPositionChanged(gpsStatus, info.gps_enabled);
                gpsStatus = info.gps_enabled;
            }

            // While simulating, the fix goes only to pendingLocation, and matchingInfo gets speed
            // -1.0 and match_sts 0. currentLocation and the engine are left untouched.
            if (simulating || isSimulatingRoute()) {

                pendingLocation.bestDistance = info.latitude;
                pendingLocation.bestTime = info.longitude;
                pendingLocation.bestScore = info.course;

                pendingEvents = toTurnDirection(info.toll_way);
                matchingInfo.speed = -1.0;
                matchingInfo.match_sts = 0;

                return;
            }

            currentLocation.bestDistance = info.latitude;
            currentLocation.bestTime = info.longitude;
            // The course is validated here but stored raw in pendingLocation during simulation.
            currentLocation.bestScore = validateBearing(info.course);

            currentIndex = toTurnDirection(info.toll_way);
            info.copy(matchingInfo);

            PAGID_LOCATION location = toLocation(info);
            matchingStatus = toMatchingStatus(info.match_sts);

            boolean flag = false;

            if (guidanceStatus == YNGuidanceStatus.RouteGuide) {

                if (currentLocation == null || currentLocation.bestDistance == 999999.0 || currentLocation.bestTime == 999999.0) {
                    MatchingSnapshot snapshot = buildMatchingSnapshot();
                    callback.onSpeechText(snapshot);

                } else if (!(matchingInfo.haccuracy <= 100.0 && matchingInfo.haccuracy != -1.0 && matchingInfo.haccuracy != 0.0)) {
                    // Reached when accuracy is 0, -1 or above 100.0. Such fixes only publish a
                    // snapshot and never reach the engine.
                    MatchingSnapshot snapshot = buildMatchingSnapshot();
                    callback.onSpeechText(snapshot);

                } else {

                    if (guidanceEngine == null) {
                        return;
                    }

                    // Both modes need alertDistance above 0. Type 1 feeds the live traffic engine,
                    // stopping any download before starting it. Type 2 stops the live engine and
                    // starts the download only once.
                    if (alertType == 1 && alertDistance > 0) {
                        if (isTrafficStarted) {
                            updateTrafficLocation(currentLocation.bestTime, currentLocation.bestDistance);
                        } else {
                            if (isTrafficDownloadStarted) {
                                stopTrafficDownload();
                            }
                            startTrafficEngine();
                        }
                    } else if (alertType == 2 && alertDistance > 0) {

                        if (isTrafficStarted) {
                            stopTrafficEngine();
                        }
                        if (!isTrafficDownloadStarted) {
                            updateTrafficDownload();
                        }
                    }

                    guidanceEngine.updateLocation(location);
                    // flag marks that the engine received the fix. Otherwise the raw info goes to
                    // setProbeLocation below.
                    flag = true;
                }

            } else {
                // マッチング成功した場合にガイド情報更新
                boolean matched = (info.match_sts == 0);
                // Only match_sts 0 counts as matched. A snapshot is published either way.
                if (matched && guidanceStatus == YNGuidanceStatus.RoadGuide_ON && location != null && guidanceEngine != null) {
                    guidanceEngine.updateLocation(location);
                    flag = true;
                }

                MatchingSnapshot snapshot = buildMatchingSnapshot();
                callback.onSpeechText(snapshot);
            }

            if (!flag) {
                setProbeLocation(info, null);
            }

        } catch (Exception e) {
            reportError(e);
            throw e;
        }
    }

    /**
     * イラスト画像要求URLを設定する
     */
    public boolean setIllustRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (routeCalcConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.guidanceEngine.setIllustRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.illustSet = result;

        return result;
    }

    /**
     * データバージョン要求URL
     */
    public boolean setDataVersionRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (mapMatching == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.mapMatching.setDataVersionRequestUrl(value.url, value.param);

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.dataVersionSet = result;
        return result;
    }

    /**
     * 音声を再生
     */
    public long speakPhrase(String text, int priority, boolean disposable) {
        long result = speakFreePhrase(text, priority, disposable, null);
        return result;
    }

    /**
     * 現在標準のシミュレーションを行っているかどうか
     */
    public boolean isSimulatingRoute() {
        // A non-null lastPosition is what marks route simulation.
        return lastPosition != null;
    }

    /**
     * データ要求URLを設定する
     */
    public boolean setDataRequestUrl(RequestUrlPair value) {

        if (value == null || !initialized) {
            return false;
        }

        // guidanceEngine must exist as well, although only mapMatching receives the URL.
        if (mapMatching == null || guidanceEngine == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = (mapMatching.setDataRequestUrl(value.url, value.param));

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.dataRequestSet = result;

        return result;
    }

    /**
     * フリー音声を再生
     */
    public long speakFreePhrase(String text, int priority, boolean disposable, String eventName) {

        // A return of 0 means nothing was played. That happens for a non-synthesis engine, no
        // engine, isSpeaking() false, empty text, or a priority isErrorCode rejects.
        if (soundEngineType != YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_SYNTHESIS) {
            return 0L;
        }

        if (soundEngine == null || !soundEngine.isSpeaking()) {
            return 0L;
        }

        if (text == null || text.equals("")) {
            return 0L;
        }

        if (!isErrorCode(priority)) {
            return 0L;
        }

        long phraseId = soundEngine.playText(text, priority, disposable);
        // Stored in eventMap under the returned id, together with eventName.
        eventMap.put(phraseId, new NaviEvent(YNNaviWrapperEventType.FreePhrase, eventName));

        return phraseId;
    }

    /**
     * プローブ情報要求URLを設定する
     */
    public boolean setProbeUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (probeConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        boolean result = this.probeConnection.setProbeUrl(value.url, value.param);
        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.probeSet = result;
        return result;
    }

    /**
     * 経路探索要求URLを設定する
     */
    public boolean setRouteRequestUrl(RequestUrlPair value) {
        if (value == null || !initialized) {
            return false;
        }

        if (routeCalcConnection == null) {
            return false;
        }

        if (value.url == null || value.url.equals("")) {
            return false;
        }

        // The URL is kept so buildRouteRequest can append a routing type later.
        if (positionFix == null) {
            positionFix = new RequestUrlPair();
        }

        positionFix.url = value.url;
        positionFix.param = value.param;

        boolean result;

        // Once requestRecalc has set alertCount, the URL is rebuilt with routing_type=7 and
        // applied, instead of being set on the connection directly.
        if (alertCount > 0) {
            RequestUrlPair info = buildRouteRequest(7);
            result = applyRouteRequest(info);
        } else {
            result = routeCalcConnection.setRouteRequestUrl(value.url, value.param);
        }

        if (this.phraseSet == null) {
            this.phraseSet = new GuidancePoint();
        }

        this.phraseSet.routeRequestSet = result;

        return result;
    }

    private int checkRouteSide(int value) {
        // Any side other than 1 or 2 becomes 2.
        return value != 1 && value != 2 ? 2 : value;
    }

    private boolean isGpsEnabled(int value) {
        return value == 0 || value == 1;
    }

    private int checkLaneKind(int value) {
        return value != 0 && value != 3 ? 0 : value;
    }

    private int calcDifference(int from, int to) {
        // -1 on either side yields -1. For example, 3 to 10 gives 7.
        return from != -1 && to != -1 ? to - from : -1;
    }

    private int checkBinaryFlag(int value) {
        return value != 0 && value != 1 ? 0 : value;
    }

    private int checkDirectionMask(int value) {
        return value != 16 && value != 32 ? 0 : value;
    }

    private int checkSignKind(int value) {
        return value != 0 && value != 3 ? 0 : value;
    }

    private int checkTripleState(int value) {
        return value != 0 && value != 1 && value != 2 ? 0 : value;
    }

    private int combineStatus(int first, int second) {
        // Returns 2 when either input is 3, otherwise 0.
        return first != 3 && second != 3 ? 0 : 2;
    }

    private int checkOnOff(int value) {
        // Unlike the other checks, an out-of-range value defaults to 1 rather than 0.
        if (value != 0 && value != 1) {
            return 1;
        }
        return value;
    }

    private int checkRoadClass(int value) {
        return value != 0 && value != 2 && value != 3 ? 0 : value;
    }

    public static class RequestUrlPair {
        public String url = "";
        public String param = "";
    }

    public static class ErrorInfo {
        public int code = -1;
        public String name = "";
    }

    public static class MatchingSnapshot {
        /**
         * 999999.0 marks an unknown coordinate or distance. -1 marks an unknown direction, speed,
         * accuracy, kind, offset or count.
         */
        public double latitude = 999999.0;

        public double longitude = 999999.0;

        public double direction = -1;

        public double speed = -1;

        public double accuracy = -1;

        public int laneIndex = 0;

        public int linkIndex = 0;

        public int nodeIndex = 0;

        public YNMatchingStatus status = YNMatchingStatus.OffRoad;

        public int kind = -1;

        public double offset = -1;

        public double distance = 999999.0;

        public int count = -1;
    }

    private NaviListener callback = null;
    private PAMapMatching mapMatching = null;
    private PAGuidanceEngine guidanceEngine = null;
    private PARouteCalcConnection routeCalcConnection = null;
    private VoiceGuide soundEngine = null;
    private PAProbeConnection probeConnection = null;
    private PATrafficConnection trafficConnection = null;
    private boolean initialized = false;

    private int currentIndex = 0;
    /**
     * 0 means no off-route start has been recorded.
     */
    private long lastTimestamp;
    private YNGuidanceStatus guidanceStatus = YNGuidanceStatus.RoadGuide_OFF;
    private final GuideRange currentLocation = new GuideRange();
    private final MATCHING_INFO matchingInfo = new MATCHING_INFO();
    private GuideRange lastLocation = null;
    /**
     * The off-route reroute distance. guidanceChangeState lowers it to 30.0 on the first on-route
     * event.
     */
    private double defaultSpeed = 50.0;
    private YNMatchingStatus matchingStatus = YNMatchingStatus.OffRoad;
    private boolean rerouteSuppressed = false;
    private boolean paused = false;
    private boolean busy = false;
    private boolean hasNavigated = false;
    private RouteRequest cachedRouteRequest = null;
    private String conditionText = "";
    private boolean debugMode = false;
    private YN_SOUND_ENGINE_TYPE soundEngineType = YN_SOUND_ENGINE_TYPE.YN_SOUND_ENGINE_NONE;
    private boolean optimumRequested;
    private boolean enableZoneAlert = true;
    private boolean enableSpeedAlert = true;
    private boolean enableLaneAlert = true;
    private boolean traceEnabled = false;
    private boolean firstRun = true;
    private boolean guidanceActive = false;
    private PARouteInfo prevRouteInfo = null;
    private boolean soundActive = true;
    private List<JamGuideInfo> jamGuideInfos = null;
    private List<GuideRegInfo> guideRegInfos = null;
    private NaviWorker mainWorker = null;
    private NaviWorker subWorker = null;
    private boolean routeChanged = false;
    private boolean routeCleared = false;
    private String routeId;
    private boolean simulating;
    private int simulationMoveLength;
    private ScheduledFuture<?> simulationTask;
    private ScheduledExecutorService scheduler;
    private GuideRange pendingLocation;
    private int pendingEvents;
    private File logFile;
    private boolean debugLogEnabled;
    private PAMapMatching.MAP_MATCH_DEBUG_LOG debugLog;
    private boolean reroutePending;
    private boolean manualReroute;
    private final HashMap<Long, NaviEvent> eventMap;
    private RequestUrlPair positionFix;
    private GuidancePoint phraseSet;
    private RouteRequest pendingRouteRequest;
    private PAGID_RTECALC_REQUEST routeRequest;
    private GuideRange lastPosition;
    private int errorCount;
    private int retryCount;
    private int requestCount;
    private EventReceiver activeReceiver;

    private int gpsStatus;
    private int alertCount;
    private boolean recalcRequested;
    private boolean routeReceived;
    private boolean recalcFinished;
    private boolean locationReceived;
    private int routeIndex;
    private int routeCount;
    private String routeKey;

    private int alertDistance;
    private int alertType;
    private int alertInterval;
    private boolean isTrafficStarted;
    private boolean isTrafficDownloadStarted;
}
