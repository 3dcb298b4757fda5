/*
 * Carries the outcome of matching one position fix to a route: where on the route it landed, how
 * far off it was, and which group, section and point indexes matched. It also holds timing and
 * distance toward the next section and the goal. Fields are public and set directly; the getters
 * derive expected times and delay from the current clock. clone makes a shallow copy, so objects
 * such as the source location and the dates stay shared with the original.
 */
package jp.co.weltalin.android.navikit.route.matching;

import android.location.Location;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;

/**
 * 経路マッチング結果データ
 */
public class NKRouteMatchResult implements Serializable, Cloneable {
    public int status = -1; // 現在位置ステータス
    public NKLatLng matchLatlng = null; // マッチング後の緯度経度
    public double distance = 0; // 現在位置とマッチング後の経路のズレの距離
    public int matchSectionGroupIndex = -1; // マッチした区間グループのindex
    public int matchSectionIndex = -1; // マッチした区間のindex
    public int guideSectionIndex = -1; // 案内対象となる次区間のindex
    public int routeLatLngsIndex = -1; // マッチした区間のルートのindex
    public NKIndoorData matchIndoorData = null; // マッチング室内データ
    public Location srcLocation = null; // 入力位置情報
    public List<NKIndoorData> srcIndoorDataList = null; // 周辺無線AP・BLE情報
    public Date scheduledTimeForNext = null; // 次区間（乗車拠点）の点時刻
    public int expectedIntervalForNext = 0; // 次区間までの推定残り時間（秒）
    public int distanceForNext = 0; // 次区間までの残り距離（ｍ）
    public int distanceForNextSection = 0; // 次区間までの表示距離（ｍ）
    public Date scheduledTimeForGoal = null; // 経路目的地の点時刻
    public float moveSpeed = 0; // 端末の移動スピード
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; here it serves as the
     * not-set mark for both this and routeDirection.
     */
    public float moveDirection = Float.MIN_VALUE; // 端末の移動方向（北から時計周り）
    public float routeDirection = Float.MIN_VALUE; // 経路の進行方向（北から時計周り）
    public Date time = null; // 位置返却時刻
    public long process_ms = 0; // マッチングにかかった時間（Debug用）
    public int accuracyKind = 3; // 精度種別
    public boolean isRestWalkOnly = false;
    public boolean isNearMatchJunction = false; // ジャンクション前後であるか
    public long targetRouteDataKey = 0; // マッチングした区間グループID

    // Debug用
    public int debug_d1;
    public int debug_d2;
    public int debug_searchIndex_e;
    public int debug_searchIndex_s;
    public int debug_searchIndex_l;

    // マッチパターン
    public int matchingPattern = 0;
    public boolean isNearWalkAndRide = false; // 歩徒乗車ポイント前後であるか

    // 経由インデックス
    public int matchViaIndex=0;

    //目的地までの残距離
    public int distanceForGoal;

    public NKRouteMatchResult(){
    }
    
    /**
    * 次区間の遅延時間を取得
    * @return 遅延時間
    */
    public int getDelaySeconds() {
        // Expected arrival is now plus expectedIntervalForNext seconds. The delay is its gap from
        // the scheduled time in seconds, less 60, so up to one minute late counts as zero or
        // below. Example: scheduled 10:00:00, expected 10:02:30 gives 150 - 60 = 90. With no
        // schedule the result is 0.
        int delay = 0;
        if (scheduledTimeForNext != null) {
            Date time = new Date(System.currentTimeMillis()+(1000 * expectedIntervalForNext));
            delay = (int) ((time.getTime() - scheduledTimeForNext.getTime())/1000) - 60;
        }
        return delay;
    }

    /**
     * 目的地の予想時刻を取得する
     * @return 目的地の予想時刻
     */
    public Date getExpectedTimeForGoal() {
        // When only walking remains, the goal time is the expected time for the next point.
        // Otherwise the stored scheduled goal time is returned, which may be null.
        if (isRestWalkOnly) {
            return getExpectedTimeForNext();
        } else {
            return scheduledTimeForGoal;
        }
    }

    /**
     * 次区間の予想時刻を取得する
     * @return 現在時刻＋推定残り時間（秒）の時刻
     */
    public Date getExpectedTimeForNext() {
        // Reads the clock at call time, so repeated calls with the same interval give later
        // instants.
        return new Date(System.currentTimeMillis()+(1000 * expectedIntervalForNext));
    }

    /**
     * マッチした室内データを返却する
     * @return マッチング室内データ
     */
    public NKIndoorData getMatchIndoorData() {
        return matchIndoorData;
    }

    /**
     * 現在位置が室内データにマッチしているか
     * @return TRUE:マッチしている、FALSE:マッチしていない
     */
    public boolean isIndoorMatch() {
        return matchIndoorData != null;
    }

    @Override
    public String toString() {
        return "status:" + status
                + " マッチIndex gr:" + matchSectionGroupIndex
                + " sec:" + matchSectionIndex + " ll:" + routeLatLngsIndex
                + " マッチ位置:"
                + (null == matchLatlng ? "null" : matchLatlng.latitude + "," + matchLatlng.longitude)
                + " マッチ距離：" + distance + "m"
                + " 測位位置:"
                + (null == srcLocation ? "null" : srcLocation.getLatitude() + "," + srcLocation.getLongitude())
                + " 区間残時間：" + expectedIntervalForNext + "秒 "
                + "区間残距離：" + distanceForNext + "m";
    }

    @Override
    public NKRouteMatchResult clone() {
        try {
            // Object.clone copies each field shallowly; if it throws, the error is logged and null
            // is returned instead of an exception.
            return (NKRouteMatchResult)super.clone();
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return null;
    }
}
