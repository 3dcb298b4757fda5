package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;

/**
 * 各種イベントに対応したハンドラ処理を並べた、リスナーのインターフェース。
 */
public interface NaviListener {
    /**
     * 音声エンジンの初期化完了通知
     * 
     * @param result
     *            初期化結果
     */
    void onSoundEngineInit(YNNaviWrapper.YNSoundEngineInitResult result);

    /**
     * 経路計算が完了した時に実行される。
     * 
     * @param result
     *            経路計算結果
     * @param summary
     *            経路概要の一覧
     * @param type
     *            経路計算種別
     */
    void onRouteCalculated(final RouteCalcResult result, final List<YNNaviWrapper.RouteSummary> summary, YNNaviWrapper.YNRouteCalcType type);

    /**
     * 案内開始時に実行される。
     */
    void onStart();

    /**
     * 停止された場合に実行される。
     */
    void onFinish();

    /**
     * 目的地に近づいてきた場合に実行される。
     */
    void onGoal();

    /**
     * 目的地に到着時に実行される。
     */
    void onArrival();

    /**
     * マッチング状態が変化した場合に実行される。
     */
    void onMatchingStatus(YNNaviWrapper.YNMatchingStatus status);

    /**
     * エラー発生時に実行される。
     */
    void onError(final Exception ex);

    /**
     * リルート時に発生する通知。
     */
    void onReroute(boolean isOnline);

    /**
     * リルートより早いと思われるルートが見付かった場合の通知。
     */
    void onRerouteInfo(final OptimumRerouteInfo info);

    /**
     * 描画ガイド情報
     */
    void onGuideInfo(final YNNaviWrapper.GuidanceData guideData);

    /**
     * 描画向け経路概要（途中経過）。
     * 
     * @param right_time
     *            残りの所要時間
     * @param right_distance
     *            残りの距離
     */
    void onTimeUpdate(final long right_time, final long right_distance);

    /**
     * 経路計算の進行率。
     */
    void onProgress(int rate);

    /**
     * 各種状態を通知するイベント。
     * 
     * @param distance
     *            累積残りの距離
     * @param event
     *            イベント本体
     */
    void onEvent(final long distance, final NaviEvent event);

    /**
     * 各種状態を通知するイベント（イベントIDコード付き）。
     * 
     * @param distance
     *            累積残りの距離
     * @param eventID
     *            イベントIDコード
     * @param event
     *            イベント本体
     */
    void onEventWithCode(final long distance, final int eventID, final NaviEvent event);

    /**
     * スクリーンショットキャプチャー
     * 
     * @param image
     *            キャプチャーしたイメージ
     */
    void onMapCaptured(final Bitmap image);

    /**
     * 位置が変化したことを示す通知。
     */
    void onPositionChanged(int dispx, int dispy);

    /**
     * 音声案内の有効状態が変化した場合の通知。
     */
    void onSoundEnabled(boolean isEnabled);

    /**
     * 方向案内の音声が必要になった場合の通知。
     */
    void onDirectionVoice(YNTYPE_DIRECTION dir);

    /**
     * 音声合成による案内が必要になった場合の通知。
     * 
     * @param snapshot
     *            スナップショットデータ
     **/
    void onSpeechText(YNNaviWrapper.MatchingSnapshot snapshot);
}
