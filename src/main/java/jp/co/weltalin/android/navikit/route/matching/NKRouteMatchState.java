/*
 * Tracks, across successive match results, whether the remaining distance to the next section
 * keeps shrinking or grows back, counting steps of at least 3 m each way. update must be fed each
 * new result in order. It keeps a clone of the latest one, which later calls use to tell a first
 * result from the rest.
 */
package jp.co.weltalin.android.navikit.route.matching;

import java.io.Serializable;

/**
 * 経路マッチング状態
 */
public class NKRouteMatchState implements Serializable, Cloneable {
    /** マッチングエラー前レコード*/
    public NKRouteMatchResult lastMatchingData;
    /** マッチング時残距離最大値*/
    public double routeMatchingMaxDistance;
    /** マッチング時前回残距離*/
    public double routeMatchingLastDistance;
    /** マッチングエラー距離*/
    public double routeMatchingErrorDistance ;
    /** マッチングエラー回数*/
    public double routeMatchingErrorCount;
    /** マッチング連続成功回数*/
    public double routeMatchingSuccessCount;
    /** リセット時距離０*/
    public boolean resetErrorDistance ;

    public NKRouteMatchState(){
        init();
    }

    public void init() {
        lastMatchingData = null;
        routeMatchingMaxDistance = 0;
        routeMatchingLastDistance = 0;
        routeMatchingErrorDistance = 0;
        routeMatchingErrorCount = 0;
        routeMatchingSuccessCount = 0;
    }

    /**
     * 経路マッチング状態を更新する
     * @param result 経路マッチング結果データ
     */
    public void update(final NKRouteMatchResult result) {
        // Resets on the first result, after six straight successes, when the baseline is zero or
        // less, or when the new distance falls below the baseline; the baseline thus tracks the
        // lowest distance since the last reset.
        if (null == lastMatchingData || routeMatchingSuccessCount >= 6 || routeMatchingMaxDistance <= 0 ||
                result.distanceForNext < routeMatchingMaxDistance) {
            // 最終マッチングが無い、マッチングが6回以上連続で成功、
            // または残距離が最大値を下回った場合は初期化
            routeMatchingMaxDistance = result.distanceForNext;
            routeMatchingLastDistance = result.distanceForNext;
            routeMatchingErrorDistance = 0;
            routeMatchingErrorCount = 0;
            routeMatchingSuccessCount = 0;

        } else {
            // Changes under 3 m either way leave the counters and last distance untouched, so slow
            // drift piles up until it passes 3. Example: last 100, new 104 counts an error; new 96
            // counts a success.
            double diffDistance = result.distanceForNext - routeMatchingLastDistance;
            if (diffDistance >= 3) {
                routeMatchingErrorCount++;
                routeMatchingLastDistance = result.distanceForNext;
                routeMatchingSuccessCount = 0;
            } else if (diffDistance <= -3) {
                routeMatchingSuccessCount++;
                routeMatchingLastDistance = result.distanceForNext;
                routeMatchingErrorCount = 0;
            }
            // Because the else branch only runs when the distance is not below the baseline, this
            // is zero or more, e.g. a baseline of 80 and a current 95 give 15.
            routeMatchingErrorDistance = result.distanceForNext - routeMatchingMaxDistance;
        }
        lastMatchingData = result.clone();
    }
}
