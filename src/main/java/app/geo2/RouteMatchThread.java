/*
 * Matches one position fix against a searched route on its own thread and writes the outcome into
 * the newest entry of a shared result list. startMatching stores the navigator, listener, result
 * history, route and match state, then starts the thread. run classifies GPS accuracy and tries an
 * early goal match. Failing that, it picks the nearest eligible route section, derives remaining
 * distances, times and route direction, and finally assigns a status. Earlier entries in the
 * result list and the shared match state feed the speed estimate and the candidate selection, and
 * in the finally block the finished entry is stored in the match state and handed to the navigator
 * callback.
 */
package app.geo2;

import android.location.Location;

import app.navigation.route.RouteNavigator;
import app.navigation.route.StatusText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.GeoProjection;
import jp.co.weltalin.android.navikit.core.NKDoublePoint;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.NavigationUtils;
import jp.co.weltalin.android.navikit.core.PolylineSearch;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionGroup;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchState;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;

/**
 * ルートのマッチング処理を実行するスレッド<br>
 * マッチングする度にインスタンスが生成されて処理される。<br>
 * 前回マッチング結果に依存する値は、マッチング状態（NKRouteMatchState）から取得する。
 */
public class RouteMatchThread extends Thread {
    
    /** 直近マッチ検索の基準時刻。本クラスのスレッドは同時に複数稼働することがあるが、同期していない */
    private static long lastCheckMillis; 
    
    /** HH:mm 形式SimpleDateFormat */
    private static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
    
    /** HH:mm:ss.SSS 形式SimpleDateFormat */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Navigator that receives the finished result through onMatchResult in run's finally block;
     * set only by startMatching.
     */
    private RouteNavigator callback = null;
    /**
     * Passed through unchanged to the callback together with the finished result.
     */
    private RouteResultListener matchStore = null;
    /**
     * History shared with the caller: the last entry is the one this thread fills in, and earlier
     * entries are read back by findRecentIndex and updateMoveSpeed, which stop at entries whose
     * targetRouteDataKey differs.
     */
    private ArrayList<NKRouteMatchResult> matchResults = null; // Array of NKRouteMatchResult
    /**
     * Its getInformation() route supplies the section and section-group lists that every step
     * reads.
     */
    private NKDetailSearchResult detailSearchResult = null;
    /** マッチングの状態を保持する */
    private NKRouteMatchState matchState = null;
    
    /** 経路点列からのパスの長さを算出する */
    public static double pathLength(List<NKLatLng> coordinateList, int start) {
        // Sums great-circle distances of consecutive point pairs from start to the last point; for
        // points A, B, C and start 0 the result is AB + BC, and a start at or past the last index
        // skips the loop and returns 0.
        double length = 0.0;
        for (int i = start; i < coordinateList.size() - 1; i++) {
            NKLatLng p1 = coordinateList.get(i);
            NKLatLng p2 = coordinateList.get(i + 1);
            length += GeoProjection.greatCircleDistance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
        }
        return length;
    }
    
    /**
     * 屋内データから、指定した目的地の屋内データを捜す
     * 
     * @param indoorDataList 屋内データ領域
     * @param landmark 目的地
     * @return 見つからなかったらnullを返す
     */
    private NKIndoorData findIndoorData(List<NKIndoorData> indoorDataList, NKLandmarkData landmark) {
        // A null or empty list, or an outdoor landmark, yields null, so callers treat "not indoor"
        // and "floor not present" the same way.
        if (indoorDataList == null || indoorDataList.size() == 0) return null;
        if (!landmark.isIndoor()) return null;
        
        for (NKIndoorData indoorData : indoorDataList) {
            // Only the floor level is compared, so the first entry on the landmark's floor is
            // returned.
            if (landmark.getIndoorIdFloorLevel() == indoorData.getFloorLevel()) {
                return indoorData;
            }
        }
        return null;
    }
    
    /**
     * すでにマッチ中のインデックスを返す。なければ-1を返す。直近1分を対象とする。
     * 最新のマッチデータを利用する
     */
    private int findRecentIndex(int index) {
        // lastCheckMillis is set only on this timeout path, so once 30 seconds have passed since
        // it was set, the next call restarts the window and returns -1 without searching.
        long now = System.currentTimeMillis();
        if (RouteMatchThread.lastCheckMillis == 0 || now - lastCheckMillis > 30000) {
            // 30秒タイムアウト
            RouteMatchThread.lastCheckMillis = now;
            return -1;
        }
        
        NKRouteMatchResult currentData = matchResults.get(index);
        
        // 1分前まで検索する
        for (int i = index - 1; i >= 0; i--) {
            NKRouteMatchResult data = matchResults.get(i);
            if (currentData.targetRouteDataKey != data.targetRouteDataKey) break; // 別ルートデータなら見ない
            // Age is the system clock now minus the older entry's fix time; the first entry past
            // this limit ends the scan, and entries further back are not examined.
            if (now - data.srcLocation.getTime() > 60 * 1000) break; // 現在時刻座標データより1分以上前なら見ない
            // Status 1 is what run assigns when matching threw an exception, so failed runs are
            // passed over.
            if (data.status == 1) continue; // エラー時のレコードは飛ばす
            if (data.matchSectionIndex < 0) continue; //マッチしていなかったので見ない 
            if (data.distance > 300) continue; // 300mより遠いマッチは見ない。次を見る
            return i; // すでにマッチ中データのインデックスを返す
        }
        return -1;
    }
    
    /** 次の区間のインデックスを返す。最終区間ならそのまま返す */
    private int nextSectionIndex(List<NKSectionData> sectionDatas, int index) {
        // Clamps at the last section: with three sections, index 1 returns 2 and index 2 also
        // returns 2.
        if (index == sectionDatas.size() - 1) {
            return index;
        }
        return index + 1;
    }

    /**
     * 区間の出発地または到着地が屋内データに含まれるか。
     * 
     * @param indoorDataList 屋内データリスト
     * @param sectionData 区間データ
     */
    private boolean isConnectedIndoor(List<NKIndoorData> indoorDataList, NKSectionData sectionData) {
        // True when either the departure or the arrival landmark is indoor and its floor level
        // appears in the list.
        if (findIndoorData(indoorDataList, sectionData.getFromLandmark()) != null) return true;
        if (findIndoorData(indoorDataList, sectionData.getToLandmark()) != null) return true;
        return false;
    }
    
    /**
     * 屋内/屋外の情報に矛盾なく経路と合致するか。
     * 
     * @param indoorDataList 屋内データ領域
     * @param landmark 見たい場所
     * @return true:矛盾もなく合致
     */
    private boolean isIndoorCompatible(List<NKIndoorData> indoorDataList, NKLandmarkData landmark) {
        // An outdoor landmark is compatible only when the fix carries no indoor data at all, null
        // or empty.
        if (!landmark.isIndoor()) {
            return (indoorDataList == null || indoorDataList.size() == 0); // 屋外なのに屋内データがあると矛盾なので false
        }

        // ここに来るときは landmark は屋内
        if (indoorDataList == null) return false; // 屋内データはなし。不一致
        
        // An empty list also ends here, since findIndoorData returns null for it.
        if (findIndoorData(indoorDataList, landmark) == null) return false; // 違うフロアだった
        return true;
    }

    /**
     * Rejects only when the matched group is a walk, a following group exists and is not a walk,
     * and getDelaySeconds() exceeds 180; a 200-second delay at a walk-to-ride transfer fails,
     * while the same delay inside a ride passes.
     */
    private boolean isDelayAcceptable(NKRouteMatchResult matchData) {
        if (matchData.isNearWalkAndRide) return true; // 歩行区間にも近い場合は許す
        
        NKRouteData routeData = detailSearchResult.getInformation();
        ArrayList<NKSectionGroup> sectionGroupData = routeData.sectionGroupList;
        int sectionGroupIndex = matchData.matchSectionGroupIndex;
        int delaySeconds = matchData.getDelaySeconds();
        NKSectionGroup currentSectionGroup = sectionGroupData.get(sectionGroupIndex);
        NKSectionGroup nextSectionGroup = null;
        // For the final group nextSectionGroup stays null, so the delay is never rejected there.
        if (sectionGroupData.size() > sectionGroupIndex + 1) {
            nextSectionGroup = sectionGroupData.get(sectionGroupIndex + 1);
        }
        
        if (currentSectionGroup.isWalk() && nextSectionGroup != null && !nextSectionGroup.isWalk() && delaySeconds > 180) {
            return false; // 歩行と歩行以外の境界で、3分を超える遅れは許さない
        }
        return true;
    }
    
    /**
     * Tries to snap the fix straight to the route's final arrival point; on success it sets status
     * 6, which makes run skip section matching. scheduledTimeForGoal is filled from the route
     * arrival time on every call, before any accuracy check.
     */
    private void matchAtIndoorGoal(NKRouteMatchResult matchData) {
        int accuracyKind = matchData.accuracyKind;
        Location srcLocation = matchData.srcLocation;
        List<NKIndoorData> indoorDataList = matchData.srcIndoorDataList;

        NKLatLng currentLatLng = null;
        NKLatLng goal = null;

        // ローカル変数に取得
        NKRouteData routeData = detailSearchResult.getInformation();
        matchData.scheduledTimeForGoal = NavigationUtils.parseCompactDate(routeData.getArrivalDatetime());
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        
        // Only accuracy kind 1, a reported accuracy below the good threshold in
        // updateAccuracyKind, may snap to the goal; other fixes go through normal section
        // matching.
        if (accuracyKind == 1) {
            // 精度が良いときのみゴールにマッチさせる
            currentLatLng = new NKLatLng(srcLocation.getLatitude(), srcLocation.getLongitude());
            ArrayList<NKSectionGroup> sectionGroup = routeData.sectionGroupList;
            NKSectionData goalSection = sectionDataList.get(sectionDataList.size() - 1);
            goal = goalSection.getToLandmark().getLatLng();
            
            // goal付近ならマッチさせる
            int distance = (int) GeoProjection.greatCircleDistance(currentLatLng.latitude, currentLatLng.longitude, goal.latitude, goal.longitude);
            // The distance was truncated to an int before this comparison, so 14.9 is compared as
            // 14.
            if (distance < RouteSettings.getGoalMatch()) {
                NKLandmarkData target = sectionDataList.get(sectionDataList.size() - 1).getToLandmark();
                if (isIndoorCompatible(indoorDataList, target)) {
                    // 屋外、かつ、屋内データがないか、または屋内、かつ対象階のリスト内にあるなら、マッチ発生
                    NKIndoorData indoorData = findIndoorData(indoorDataList, target);
                    // All match indices point at the last section group and the last section, and
                    // guidance stays on that section instead of advancing.
                    matchData.status = 6;
                    matchData.matchLatlng = goal;
                    matchData.matchSectionGroupIndex = sectionGroup.size() - 1;
                    matchData.matchSectionIndex = sectionDataList.size() - 1;
                    matchData.matchIndoorData = indoorData;
                    matchData.guideSectionIndex = matchData.matchSectionIndex;
                    NKSectionData matchSectionData = sectionDataList.get(matchData.matchSectionIndex);
                    List<NKLatLng> currentCoordinateList = matchSectionData.getCoordinateList();
                    // routeLatLngsIndex points at the last vertex so the match sits at the end of
                    // the section; with no coordinates it falls back to 0.
                    if (currentCoordinateList == null || currentCoordinateList.size() == 0) {
                        matchData.routeLatLngsIndex = 0; // 座標がない場合は0
                    } else {
                        matchData.routeLatLngsIndex = currentCoordinateList.size() - 1;
                    }
                    matchData.isNearMatchJunction = true;
                }
            }
        }
    }

    /** 時刻をフォーマットする */
    private String formatHourMinute(Date date) {
        // A null date yields null, which StringBuilder.append writes as the text "null" in the log
        // line.
        if (date == null) return null;
        // SimpleDateFormat is not thread-safe, and these formatters are static while several match
        // threads may run at once, so each use locks the formatter object.
        synchronized (shortTimeFormat) {
            return shortTimeFormat.format(date);
        }
    }

    /** 時刻をフォーマットする */
    private String formatHourMinuteSecond(Date date) {
        if (date == null) return null;
        synchronized (timeFormat) {
            return timeFormat.format(date);
        }
    }

    /**
     * Builds one log line summarizing the match; run calls it from its finally block after
     * process_ms is set, inside a separate try so a logging failure cannot stop the state update
     * and callback.
     */
    private void logMatchResult(NKRouteMatchResult matchData) {
        NKRouteData routeData = detailSearchResult.getInformation();
        List<NKSectionGroup> sectionGroupData = routeData.sectionGroupList;
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        int lastIndex = -1;
        // lastIndex stays -1 when the section index is negative or out of range, so the "ll:"
        // field then shows the vertex index over -1.
        if (matchData.matchSectionIndex < sectionDataList.size() && matchData.matchSectionIndex >= 0) {
            lastIndex = sectionDataList.get(matchData.matchSectionIndex).getCoordinateList().size() - 1;
        }
        long now = System.currentTimeMillis();
        // Elapsed time is measured again at log time, so it can be slightly larger than the
        // process_ms stored in run.
        long processTime = now - matchData.time.getTime();
        
        StringBuilder sb = new StringBuilder("ROUTE:");
        sb.append(formatHourMinuteSecond(new Date(routeData.getCreateTime())));
        sb.append(" st:");
        sb.append(StatusText.describeStatus(matchData.status));
        sb.append(" マッチIndex");
        sb.append(" gr:").append(matchData.matchSectionGroupIndex).append('/').append(sectionGroupData.size() - 1);
        sb.append(" sec:").append(matchData.matchSectionIndex).append('/').append(sectionDataList.size() - 1);
        sb.append(" ll:").append(matchData.routeLatLngsIndex).append('/').append(lastIndex);
        sb.append(" indoor:").append(matchData.matchIndoorData == null ? "" : (" id:" + matchData.matchIndoorData.getIndoorId() + "(" + matchData.matchIndoorData.getFloorLevel() + ")"));
        sb.append(" isNearWalkAndRide:").append(matchData.isNearWalkAndRide);
        sb.append(" 処理時間[ms]:").append(processTime);
        sb.append(" 探索範囲：").append(matchData.debug_searchIndex_s).append('(').append(matchData.debug_searchIndex_l).append(')').append(matchData.debug_searchIndex_e);
        sb.append(" マッチ距離:").append(matchData.distance).append("m");
        sb.append(" 区間切替：").append(matchData.isNearMatchJunction);
        sb.append(" 次セクションへの距離：").append(matchData.distanceForNextSection).append("m");
        sb.append(" ルート方角:").append(matchData.routeDirection);
        sb.append(" 遅れ時間:").append(matchData.getDelaySeconds()).append("秒");
        sb.append(" 次到着予想:").append(formatHourMinute(matchData.getExpectedTimeForNext()));
        sb.append(" 次到着予定:").append(formatHourMinute(matchData.scheduledTimeForNext));
        sb.append(" 区間残時間:").append(matchData.expectedIntervalForNext).append("秒");
        sb.append(" 全到着予想:").append(formatHourMinute(matchData.getExpectedTimeForGoal()));
        sb.append(" 全到着予定:").append(formatHourMinute(matchData.scheduledTimeForGoal));
        sb.append(" 全残距離:").append(matchData.distanceForGoal).append("m");
        
        DebugLog.info("route_match", sb.toString());
    }

    /**
     * For train or straight-coordinate sections it compares the raw fix, not the match point, with
     * both endpoints; every other section advances to the next one via nextSectionIndex.
     */
    private void updateGuideSection(NKRouteMatchResult matchData) {
        Location srcLocation = matchData.srcLocation;
        int matchSectionIndex = matchData.matchSectionIndex;
        // ローカル変数に取得
        NKRouteData routeData = detailSearchResult.getInformation();
        ArrayList<NKSectionGroup> sectionGroupData = routeData.sectionGroupList;
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();

        // 座標直線・列車のとき
        NKSectionData sectionData = sectionDataList.get(matchSectionIndex); 
        if ((sectionData.isTrafficBitTrain() || sectionData.isStraightCoordinates())) {
            NKLatLng retPosition = sectionData.getFromLandmark().getLatLng();
            double distance1 = GeoProjection.greatCircleDistance(srcLocation.getLatitude(), srcLocation.getLongitude(), retPosition.latitude, retPosition.longitude);
            retPosition = sectionData.getToLandmark().getLatLng();
            double distance2 = GeoProjection.greatCircleDistance(srcLocation.getLatitude(), srcLocation.getLongitude(), retPosition.latitude, retPosition.longitude);
            // Example: 400 m from departure and 900 m from arrival keeps the matched section,
            // while 800 m and 900 m advances, because the departure side must be both nearer and
            // under 700.
            if (distance1 < distance2 && distance1 < 700) {
                // 出発地の方が近く、700m未満なら現在の区間を案内する
                matchData.guideSectionIndex = matchData.matchSectionIndex;
            } else {
                matchData.guideSectionIndex = nextSectionIndex(sectionDataList, matchData.matchSectionIndex);
            }
            return;
        }
        matchData.guideSectionIndex = nextSectionIndex(sectionDataList, matchData.matchSectionIndex);
    }

    /** 経路GPS精度を設定する */
    private void updateAccuracyKind(NKRouteMatchResult matchData) {
        Location srcLocation = matchData.srcLocation;
        // マッチング前準備
        if (srcLocation.getAccuracy() < RouteSettings.getAccuracyGood()) {
            matchData.accuracyKind = 1;
        } else if (srcLocation.getAccuracy() < RouteSettings.getAccuracyBad()) {
            matchData.accuracyKind = 2;
        } else {
            matchData.accuracyKind = 3;
        }
    }
    
    /**
     * Finds the nearest eligible section polyline to the fix in projected coordinates and may swap
     * it for a nearby walking section. It then writes the match indices into currentData and picks
     * the guide section. When no section qualifies, the match fields are left untouched and run
     * stops if matchSectionIndex is negative.
     */
    private void matchToSection(NKRouteMatchResult currentData, NKRouteMatchResult priviousData) {
        NKRouteData routeData = detailSearchResult.getInformation();
        ArrayList<NKSectionGroup> sectionGroupList = routeData.sectionGroupList;
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        Location srcLocation = currentData.srcLocation;
        List<NKIndoorData> srcIndoorDataList = currentData.srcIndoorDataList;
        
        // マッチング前準備
        NKDoublePoint srcPoint = GeoProjection.toPoint(new NKLatLng(srcLocation.getLatitude(), srcLocation.getLongitude()));
        // The debug search fields record the scanned range for the log line, which prints them as
        // s(l)e; here the whole list from 0 to last is scanned.
        int last = sectionDataList.size() - 1;
        currentData.debug_searchIndex_s = 0;
        currentData.debug_searchIndex_e = last;
        currentData.debug_searchIndex_l = -1;

        PolylineSearch polylineSearch = new PolylineSearch();
        MatchCandidate bestMatchCandidate = new MatchCandidate();
        // A fix counts as indoor when it carries any indoor data, and then only sections touching
        // one of those floors are candidates.
        boolean isIndoor = !(srcIndoorDataList == null || srcIndoorDataList.isEmpty());
        // Counts the sections skipped consecutively just before the one being measured and is
        // reset after each measured section; isBetterCandidate uses it to accept the section right
        // after the previous match even across skipped ones.
        int skipCount = 0;

        for (int i = 0; i <= last; i++) {
            NKSectionData sectionData = sectionDataList.get(i);
            if (sectionData.getCoordinateList() == null || sectionData.getCoordinateList().isEmpty()) {
                skipCount++;
                continue;
            }
            
            // 道路方向が12の区間はマッチさせない
            if (sectionData.getRoadDirection() == 12) {
                skipCount++;
                continue;
            }
                
            // 屋内なら、屋内データに接続する区間以外はマッチさせない
            if (isIndoor && !isConnectedIndoor(srcIndoorDataList, sectionData)) {
                skipCount++;
                continue;
            }

            // The same PolylineSearch instance is reused, and its segmentIndex and nearestPoint
            // are read right after the distance call for this section, before the next section is
            // measured.
            double distance = polylineSearch.distanceToPolyline(srcPoint, sectionData.getMapPointList());
            if ((isBetterCandidate(i, skipCount, distance, bestMatchCandidate))) {
                bestMatchCandidate.distance = distance;
                bestMatchCandidate.routeIndex = polylineSearch.segmentIndex;
                bestMatchCandidate.point = polylineSearch.nearestPoint;
                bestMatchCandidate.sectionIndex = i;
                bestMatchCandidate.pattern = 1;
            }
            skipCount = 0;
        }

        MatchCandidate finalMatchCandidate = bestMatchCandidate; // 最終的なマッチング結果
        // 歩行以外のセクションに30m以内でマッチした場合、30m以内に歩行セクションがあれば歩行セクションとマッチさせる
        if (finalMatchCandidate.point != null && !sectionDataList.get(finalMatchCandidate.sectionIndex).isTrafficBitWalk()
                && distanceToMatch(finalMatchCandidate, srcLocation) < 30) {
            MatchCandidate bestMatchCandidate2 = new MatchCandidate();
            // This second pass does not apply the empty, road-direction or indoor filters of the
            // first pass and keeps the strictly nearest walking section.
            for (int i = 0; i <= last; i++) {
                NKSectionData sectionData = sectionDataList.get(i);
                if (sectionData.isTrafficBitWalk()) { 
                    double distance = polylineSearch.distanceToPolyline(srcPoint, sectionData.getMapPointList());
                    if (bestMatchCandidate2.distance > distance) {
                        bestMatchCandidate2.distance = distance;
                        bestMatchCandidate2.routeIndex = polylineSearch.segmentIndex;
                        bestMatchCandidate2.point = polylineSearch.nearestPoint;
                        bestMatchCandidate2.sectionIndex = i;
                        bestMatchCandidate2.pattern = 1;
                    }
                }
            }
            if (bestMatchCandidate2.point != null) {
                if (distanceToMatch(bestMatchCandidate2, srcLocation) < 30) {
                    currentData.isNearWalkAndRide = true;
                    finalMatchCandidate = bestMatchCandidate2;
                }
            }
        }
        
        // Results are copied only when a candidate exists; the group index comes from the route's
        // guide-group mapping and the indoor data from the matched section's departure landmark.
        if (finalMatchCandidate.point != null) {
            currentData.matchLatlng = GeoProjection.pointToLatLng(finalMatchCandidate.point);
            currentData.matchSectionIndex = finalMatchCandidate.sectionIndex;
            currentData.routeLatLngsIndex = finalMatchCandidate.routeIndex;
            currentData.matchSectionGroupIndex = routeData.getGuideGroupIndex(finalMatchCandidate.sectionIndex);
            currentData.matchIndoorData = findIndoorData(srcIndoorDataList, sectionDataList.get(currentData.matchSectionIndex).getFromLandmark()); 
            currentData.matchingPattern = finalMatchCandidate.pattern;
            currentData.matchViaIndex = sectionDataList.get(currentData.matchSectionIndex).getViaPointIndex();
        }
        
        if (finalMatchCandidate.point == null) return;

        // 座標直線・列車への接続判定
        NKSectionData sectionData = sectionDataList.get(currentData.matchSectionIndex); 
        // For train and straight-coordinate sections, a match point within 30 m of either endpoint
        // flags a junction, which makes updateStatus skip the train and straight-line rules;
        // distances are truncated first, so 29.9 counts and 30.0 does not.
        if ((sectionData.isTrafficBitTrain() || sectionData.isStraightCoordinates())) {
            NKLatLng matchLatLng = currentData.matchLatlng;
            NKLatLng retPosition = sectionData.getFromLandmark().getLatLng();
            int distance1 = (int) GeoProjection.greatCircleDistance(matchLatLng.latitude, matchLatLng.longitude, retPosition.latitude, retPosition.longitude);
            retPosition = sectionData.getToLandmark().getLatLng();
            int distance2 = (int) GeoProjection.greatCircleDistance(matchLatLng.latitude, matchLatLng.longitude, retPosition.latitude, retPosition.longitude);
            if (distance1 < 30) {
                currentData.isNearMatchJunction = true;
            }
            if (distance2 < 30) {
                currentData.isNearMatchJunction = true;
            }
        }

        updateGuideSection(currentData);
    }

    /** 移動速度を算出し、設定する */
    private void updateMoveSpeed(int index) {

        // Estimates speed and heading from the oldest fix of the same route within the last 30
        // seconds; if the current fix or any fix in that window has accuracy worse than 20,
        // nothing is written and moveSpeed and moveDirection keep their previous values.
        long now = System.currentTimeMillis();
        NKRouteMatchResult currentData = matchResults.get(index);

        // 精度の悪い位置では計算しない
        Location srcLocation = currentData.srcLocation;
        if (srcLocation.getAccuracy() > 20) return;

        // 30秒以内のデータを対象とする
        int speedTimeMilliseconds = 30000;
        NKRouteMatchResult speedStartData = null;
        // speedStartData is overwritten on every qualifying entry, so it ends at the oldest one,
        // giving the longest baseline.
        for (int i = index - 1; i >= 0; i--) {
            NKRouteMatchResult data = matchResults.get(i);
            if (currentData.targetRouteDataKey != data.targetRouteDataKey) break; // 別ルートデータなら見ない
            if (now - data.srcLocation.getTime() > speedTimeMilliseconds) break; // 現在時刻座標データより30秒以上前なら見ない
            // 精度の悪い位置が含まれていれば計算しない
            if (data.srcLocation.getAccuracy() > 20) return;
            speedStartData = data;
        }

        // 対象となる速度算出対象データが過去にあったか
        if (speedStartData == null) return;

        Location srcLocation2 = speedStartData.srcLocation;
        long msec = srcLocation.getTime() - srcLocation2.getTime();
        // Two fixes with the same timestamp would divide by zero, so no speed is produced for
        // them.
        if (msec == 0) return;

        double meter = GeoProjection.greatCircleDistance(srcLocation.getLatitude(), srcLocation.getLongitude(), srcLocation2.getLatitude(), srcLocation2.getLongitude()); 
        // Meters per millisecond times 1000: 60 m between fixes 30,000 ms apart gives 2.0 m/s.
        float meterPerSecond = (float) meter / msec * 1000;
        currentData.moveSpeed = meterPerSecond;
        // 移動方向を設定する
        NKLatLng currentLatLng = new NKLatLng(srcLocation.getLatitude(), srcLocation.getLongitude());
        NKLatLng previousLatLng = new NKLatLng(srcLocation2.getLatitude(), srcLocation2.getLongitude());
        // The bearing runs from the older fix toward the current one.
        currentData.moveDirection = NavigationUtils.computeBearing(previousLatLng, currentLatLng);
    }

    /** 予定到着時刻と残距離を算出し、記録する */
    private void updateScheduleAndDistance(NKRouteMatchResult currentData) {
        // Fills the match distance, next and goal schedules, remaining distances and expected
        // interval for the matched group, then per-section distances and route direction; it needs
        // matchToSection to have set the indices and matchLatlng.
        NKRouteData routeData = detailSearchResult.getInformation();
        ArrayList<NKSectionGroup> sectionGroupData = routeData.sectionGroupList;
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        Location srcLocation = currentData.srcLocation;
        int matchSectionGroupIndex = currentData.matchSectionGroupIndex;
        int matchSectionIndex = currentData.matchSectionIndex;
        int routeLatLngsIndex = currentData.routeLatLngsIndex;
        NKLatLng matchLatLng = currentData.matchLatlng;
        Date currentTime = currentData.time;

        // ローカル変数取得
        NKSectionGroup currentSectionGroup = sectionGroupData.get(matchSectionGroupIndex);
        NKSectionGroup nextSectionGroup = null;
        if (sectionGroupData.size() > matchSectionGroupIndex + 1) {
            nextSectionGroup = sectionGroupData.get(matchSectionGroupIndex + 1);
        }

        // マッチ点から位置情報の距離
        NKLatLng retPosition = currentData.matchLatlng;
        // Gap between the fix and its match point, truncated to an int; findRecentIndex and
        // updateStatus both compare against this value.
        currentData.distance = (int) GeoProjection.greatCircleDistance(retPosition.latitude, retPosition.longitude, srcLocation
                .getLatitude(), srcLocation.getLongitude());
        
        // 次の到着予定時刻の設定
        Date nextArrivalDate;
        // During a walk the next target is the departure of the following group, or the walk's own
        // arrival when it is the last group; during a ride it is the arrival of the group's last
        // section.
        if (currentSectionGroup.isWalk()) {
            if (nextSectionGroup == null) {
                nextArrivalDate = sectionDataList.get(currentSectionGroup.endIndex).arrivalDate;
            } else {
                nextArrivalDate = sectionDataList.get(nextSectionGroup.startIndex).departureDate;
            }
        } else { // 歩き以外
            nextArrivalDate = sectionDataList.get(currentSectionGroup.endIndex).arrivalDate;
        }

        currentData.scheduledTimeForNext = nextArrivalDate;
        if (nextSectionGroup == null && currentSectionGroup.isWalk()) {
            // 残りが歩行のみの場合はisRestWalkOnlyをtrueに
            currentData.isRestWalkOnly = true;
        }

        // 次区間までの距離と次の到着見込時刻（遅れ時間）算出
        // 次行き着くまでの時間及び総合の残距離
        int distanceForNext = 0;
        int distanceForNextSection = 0;
        int expectedIntervalTime = 0;

        NKSectionData currentSectionData = sectionDataList.get(matchSectionIndex);
        // Walking-only sections scale planned required times by the remaining share; other
        // sections use the timetable arrival instead.
        if (currentSectionData.isOnlyWalkingSection()) {
            // 次のセクションまでの距離を取得
            // 1. マッチ点から現在マッチ中セクションのゴールまで
            // 2. マッチ中セクションのゴールから予定経路を進んだ距離

            double sectionRatio;
            List<NKLatLng> coordinateList = currentSectionData.getCoordinateList();
            // A match on the final segment or beyond counts as having reached the section end, so
            // the remaining distance is 0.
            if (routeLatLngsIndex >= coordinateList.size() - 1) { // マッチ点が最終点の場合
                distanceForNextSection = 0;
            } else { 
                // Remaining distance is the match point to the next vertex plus the rest of the
                // polyline from that vertex; for example 40 m to vertex 3 plus 160 m from vertex 3
                // to the end gives 200.
                distanceForNextSection += (int) GeoProjection.greatCircleDistance(matchLatLng.latitude, matchLatLng.longitude,
                        coordinateList.get(routeLatLngsIndex + 1).latitude, coordinateList.get(routeLatLngsIndex + 1).longitude);
                distanceForNextSection += pathLength(coordinateList, routeLatLngsIndex + 1);
            }
            // The share is capped at 1, so a remaining distance longer than the section's stored
            // distance cannot exceed the section's full time.
            sectionRatio = distanceForNextSection / currentSectionData.distance;
            if (sectionRatio > 1) {
                sectionRatio = 1;
            }
            
            // 区間の所要時間を分から秒に変換
            NKSectionData nextSectionData;
            // Required times are multiplied by 60 as minutes to seconds; sections after the
            // matched one up to the group's end add their full time and distance.
            double totalRequiredTime = (currentSectionData.getRequiredTime() * sectionRatio) * 60;
            double totalRestSectionDistance = 0;
            for (int i = matchSectionIndex + 1; i <= currentSectionGroup.endIndex; i++) {
                nextSectionData = sectionDataList.get(i);
                totalRestSectionDistance += nextSectionData.distance;
                totalRequiredTime += nextSectionData.getRequiredTime() * 60;
            }
            // 次の到着予想時間（秒単位）
            expectedIntervalTime = (int) totalRequiredTime;

            // マッチ点から次の区間グループまでの距離
            distanceForNext = (int) (distanceForNextSection + totalRestSectionDistance);
            currentData.debug_d1 = distanceForNextSection;
            currentData.debug_d2 = (int) totalRestSectionDistance; 
        } else {
            // 歩行以外は到着予定時刻から計算する
            expectedIntervalTime = (int) ((nextArrivalDate.getTime() - currentTime.getTime()) / 1000);

            // 区間グループ最後のセクションの距離を、現在地から到着地までの距離の割合で按分する
            NKSectionData s = sectionDataList.get(currentSectionGroup.endIndex);
            // For rides the group's last section is prorated by where the raw fix lies between its
            // endpoints; the expected interval above counts seconds from this run's time to the
            // scheduled arrival and becomes negative once that time has passed.
            NKLatLng p1 = s.getToLandmark().getLatLng();
            NKLatLng p2 = s.getFromLandmark().getLatLng();

            // 現在地から出発地p2までの距離
            double d1 = GeoProjection.greatCircleDistance(p2.latitude, p2.longitude, srcLocation.getLatitude(), srcLocation.getLongitude());
            // 現在地から到着地p1までの距離
            double d2 = GeoProjection.greatCircleDistance(srcLocation.getLatitude(), srcLocation.getLongitude(), p1.latitude, p1.longitude);
            double ratio;
            if (d1 + d2 == 0) {
                ratio = 1;
            } else {
                // Example: 300 m from departure and 100 m from arrival gives 0.25, so a 2000 m
                // section leaves 500 m; when both distances are 0 the whole section is counted as
                // remaining.
                ratio = d2 / (d1 + d2);
            }
            distanceForNextSection = (int) (s.distance * ratio);
            distanceForNext = distanceForNextSection;
        }

        currentData.distanceForNextSection = distanceForNextSection;
        currentData.distanceForNext = distanceForNext;

        // ゴールまでの距離を算出
        double totalGoal = distanceForNext;
        // Distance to the goal adds every section after the current group's last section to the
        // remaining distance within the group.
        for (int i = currentSectionGroup.endIndex + 1; i < sectionDataList.size(); i++) {
            totalGoal += sectionDataList.get(i).distance;
        }

        currentData.distanceForGoal = (int) totalGoal;
        currentData.expectedIntervalForNext = expectedIntervalTime; 

        // マッチ点から各セクションまでの距離を算出
        updateDistanceFromMatch(currentData);
        updateRouteDirection(currentData);
    }

    /**
     * Sets each section's distanceFromMatchPoint as a running total that starts at the matched
     * section. With match index 1, 120 m left in it and later sections of 300 m and 200 m,
     * sections 0 and 1 get 0, section 2 gets 120 and section 3 gets 420.
     */
    private void updateDistanceFromMatch(NKRouteMatchResult currentMatchData) {
        NKRouteData routeData = detailSearchResult.getInformation();
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        int matchSectionIndex = currentMatchData.matchSectionIndex;
        int distanceForNextSection = currentMatchData.distanceForNextSection;

        // 全区間と自区間からゴールまでの距離
        NKSectionData sectionData;
        int accumulateDistanceFromMatchPoint = 0;
        // Values are written into the route's own section objects, so every reader of this route
        // sees the latest totals.
        for (int sectionIndex = 0; sectionIndex < sectionDataList.size(); sectionIndex++) {
            sectionData = sectionDataList.get(sectionIndex);
            sectionData.distanceFromMatchPoint = accumulateDistanceFromMatchPoint; // マッチ点からの累計距離をセット
            if (sectionIndex >= matchSectionIndex) {
                if (sectionIndex == matchSectionIndex) {
                    accumulateDistanceFromMatchPoint += distanceForNextSection;
                } else {
                    accumulateDistanceFromMatchPoint += sectionData.distance;
                }
            }
        }
    }

    /** マッチ点周辺のルートの方向を計算して保存する */
    private void updateRouteDirection(NKRouteMatchResult diffInfo) {
        // Computes the route heading at the match point from plain latitude and longitude
        // differences toward the next vertex; an out-of-range index, an empty coordinate list or a
        // match on the last vertex leaves routeDirection unchanged.
        NKRouteData routeData = detailSearchResult.getInformation();
        ArrayList<NKSectionGroup> sectionGroupData = routeData.sectionGroupList;
        List<NKSectionData> sectionDataList = routeData.getSectionDatas();
        int matchSectionIndex = diffInfo.matchSectionIndex;
        int routeLatLngsIndex = diffInfo.routeLatLngsIndex;
        
        NKLatLng dest;
        if (matchSectionIndex < 0) return;
        if (sectionDataList.size() <= matchSectionIndex) return;

        List<NKLatLng> coordinateList = sectionDataList.get(matchSectionIndex).getCoordinateList();
        if (coordinateList.size() == 0) return;

        if (routeLatLngsIndex < 0) return;
        // The next vertex must exist, so the match may lie at most on the second-to-last vertex.
        if (routeLatLngsIndex > coordinateList.size() -2) return;
        NKLatLng source = diffInfo.matchLatlng;
        // Without a match point the segment's start vertex is used as the origin.
        if (source == null) source = coordinateList.get(routeLatLngsIndex);

        dest = coordinateList.get(routeLatLngsIndex + 1);
        double dx = dest.longitude - source.longitude;
        double dy = dest.latitude - source.latitude;
        
        // atan2 of the longitude change over the latitude change, times 180/π, gives degrees from
        // -180 to 180, with 0 toward increasing latitude and 90 toward increasing longitude; equal
        // positive changes give 45.
        float directionOfRoute = (float) (Math.atan2(dx, dy) * 57.29577951308232);
        diffInfo.routeDirection = directionOfRoute;
        
    }

    /** ステータスを算出し、記録する */
    private void updateStatus(NKRouteMatchResult matchData) {
        // Status is decided in priority order: poor accuracy first, then train and straight-line
        // groups away from junctions, then the general distance, delay and accuracy checks.
        int accuracyKind = matchData.accuracyKind;
        Location srcLocation = matchData.srcLocation;

        // ローカル変数取得
        NKRouteData routeData = detailSearchResult.getInformation();
        int matchSectionGroupIndex = matchData.matchSectionGroupIndex;
        NKSectionGroup matchSectionGroup = routeData.sectionGroupList.get(matchSectionGroupIndex);

         if (accuracyKind == 3) {
             matchData.status = 5;
         } else if (matchSectionGroup.isTrain() && !matchData.isNearMatchJunction) {
            // Train groups only compare the match distance with the train threshold, so they never
            // reach the reroute or delay statuses.
            if (matchData.distance < RouteSettings.getRouteMatchTrain()) {
                matchData.status = 0;
            } else {
                matchData.status = 8;
            }
        } else if (matchSectionGroup.isStraightCoordinates && !matchData.isNearMatchJunction) {
            matchData.status = 4;
        } else {
            // 列車以外のロジック
            double rerouteWalkDistance =
                    Math.max(RouteSettings.getRerouteWalk(matchData.isIndoorMatch()), srcLocation.getAccuracy() * RouteSettings.getRerouteWalkFactor());
            // The reroute limit grows with reported accuracy; if the fixed limit were 40 and the
            // factor 2, a fix with accuracy 30 would allow 60 before status 2.
            if (matchData.distance > rerouteWalkDistance) {
                matchData.status = 2;
            } else if (!isDelayAcceptable(matchData)) {
                // 歩行と歩行以外の境界で、乗り物の遅れが3分を超える
                matchData.status = 3;
            } else {
                // Status 0 needs both accuracy kind 1 and a distance under the walk threshold;
                // anything else that passed the earlier checks gets 8.
                if (matchData.accuracyKind == 1 &&
                    matchData.distance < RouteSettings.getRouteMatchWalk(matchData.isIndoorMatch())) {
                    // 精度良・誤差良
                    matchData.status = 0;
                } else {
                    matchData.status = 8;
                }
            }
        }
    }

    //**********以下は、マッチ可否判断アルゴリズム用のメソッドです*********
    /** マッチング候補を保持する */
    private class MatchCandidate {
        /**
         * Double.MAX_VALUE marks a candidate with nothing found yet; isBetterCandidate's first
         * check and the walk-section loop in matchToSection rely on it.
         */
        private double distance = Double.MAX_VALUE;
        private int routeIndex = -1;
        private int sectionIndex = -1;
        /**
         * Stays null until a candidate is accepted, which is how matchToSection detects that no
         * section matched.
         */
        private NKDoublePoint point = null;
        private NKIndoorData indoorData = null;
        private int pattern = 0;
    }

    /**
     * Converts the projected candidate point back to latitude and longitude and measures the
     * great-circle distance to the fix; callers check that point is non-null first.
     */
    private double distanceToMatch(MatchCandidate matchCandidate, Location srcLocation) {
        NKLatLng matchedLatLng = GeoProjection.pointToLatLng(matchCandidate.point);
        return GeoProjection.greatCircleDistance(srcLocation.getLatitude(), srcLocation.getLongitude(), matchedLatLng.latitude, matchedLatLng.longitude);
    }
    
    /**
     * マッチング候補がこれまでの候補よりベストか
     * 
     * <li>1)これまでの候補がなければベスト
     * <li>2)これまでより遠い場合は、前回マッチ中セクションで5m以内の差のときのみよい
     * <li>3)これまでとほぼ同じ距離の場合は、前回マッチ中セクションとの位置関係で判断する
     * <li>4)これまでより明確に近い場合はよい
     * 
     * @param sectionIndex 今回比較対象のセクションindex
     * @param skipCount 今回対象までにスキップしたセクションの数
     * @param currentDistance 今回計測した距離
     * @param bestCandidate これまでの候補インスタンス
     * @return ベスト候補か
     * 
     */
    private boolean isBetterCandidate(int sectionIndex, int skipCount, double currentDistance, MatchCandidate bestCandidate) {

        // 最短距離が未計算ならtrue
        if (bestCandidate.distance == Double.MAX_VALUE) return true;
        
        // The previous match comes from the shared match state rather than from the result list.
        NKRouteMatchResult currentMatchData = this.matchState.lastMatchingData;
        // これまでの候補より遠い場合
        if (bestCandidate.distance < currentDistance) {
            // A farther section wins only when it is the section matched last time and within
            // errorMaxRe of the best, which keeps the match from jumping away from the current
            // section over small differences.
            if (currentMatchData != null && currentMatchData.matchSectionIndex == sectionIndex && Math.abs(bestCandidate.distance - currentDistance) <= RouteMatchThread.errorMaxRe) {
                // 前回マッチ中セクションで5m以内の差なら許す
                return true;
            }
            return false;
        }
        NKRouteMatchResult previousMatchData = currentMatchData;
        
        // True unless the new distance beats the best by more than isCloseValue; a strictly
        // farther distance has already returned above.
        boolean isCloseDistance = (bestCandidate.distance - currentDistance <= RouteMatchThread.isCloseValue); 
        // After a long run of misses, by count errorLine_1 and distance errorMax_2, the shared
        // maximum distance is reset, and any clearly nearer section, or a near-tie with a
        // different section than last time, is accepted.
        if (matchState.routeMatchingErrorCount >= errorLine_1 && matchState.routeMatchingErrorDistance >= RouteMatchThread.errorMax_2) {
            // マッチ外れが続いている場合は最大距離をリセットする
            matchState.routeMatchingMaxDistance = 0;
            int indexMax = -1;
            if (previousMatchData != null) indexMax = previousMatchData.matchSectionIndex;
            return !(isCloseDistance && indexMax == sectionIndex);
        }
        // A near-tie ahead of the last match is accepted only for the first section measured after
        // it: previous 3 with section 4 skipped gives skipCount 1, so only section 5 qualifies. It
        // also needs the error condition, a previous match beyond the best candidate's section, or
        // at most 1 left in the previous section; with no previous match this returns false.
        if (isCloseDistance && (previousMatchData == null || previousMatchData.matchSectionIndex < sectionIndex)) {
            // 前回マッチ中セクションより先のセクション
            int maxSecitionCount = skipCount + 1;
            
            boolean condition = (matchState.routeMatchingErrorCount >= RouteMatchThread.errorLine && matchState.routeMatchingErrorDistance >= RouteMatchThread.errorMax) ||
                                ( previousMatchData != null && previousMatchData.matchSectionIndex > bestCandidate.sectionIndex) ;

            // 前回マッチ中セクションの次のセクションのみ許す
            return previousMatchData != null && previousMatchData.matchSectionIndex + maxSecitionCount == sectionIndex && (condition || previousMatchData.distanceForNextSection <= 1);
        }
        // 明確に近いか、前回マッチ中セクションと同じならよい
        return !isCloseDistance || previousMatchData.matchSectionIndex == sectionIndex;
    }

    /**
     * Together with errorMax, lets isBetterCandidate accept a near-tie forward section during a
     * run of misses.
     */
    private static final int errorLine = 5; // errorLineは連続で外れるマッチングの制限数
    private static final int errorMax = 20; // errorMaxは連続で外れるマッチングの制限距離
    /**
     * Miss count at which isBetterCandidate resets the maximum distance, paired with errorMax_2.
     */
    private static final int errorLine_1 = 10;
    private static final int errorMax_2 = 40;
    /**
     * Amount by which a farther candidate may exceed the best and still win when it is last time's
     * section.
     */
    private static final int errorMaxRe = 5;
    /**
     * Margin below which two candidate distances count as equal in isBetterCandidate.
     */
    private static final double isCloseValue = 0.1;

    /**
     * Processes the newest result entry; any step that sets a status other than -1 ends the
     * pipeline early, and the finally block stores and reports the entry after an early return or
     * an exception.
     */
    @Override
    public void run() {
        NKRouteData routeData = detailSearchResult.getInformation(); 
        // The entry to match must already be the last element of matchResults when the thread
        // starts.
        int currentIndex = matchResults.size() - 1;
        NKRouteMatchResult currentData = matchResults.get(currentIndex);
        // The route's creation time is the key that lets history scans stop at entries from
        // another route.
        currentData.targetRouteDataKey = routeData.getCreateTime();
        // The time is set first inside the try, so the finally block can compute process_ms from
        // it.
        try {
            // 時刻をセット
            currentData.time = new Date();
            // マッチング前準備
            Location srcLocation = currentData.srcLocation;
            GeoProjection.toPoint(new NKLatLng(srcLocation.getLatitude(), srcLocation.getLongitude()));
            // すでにマッチ中のインデックスを取得 
            int foundMatchingIndex = findRecentIndex(currentIndex);

            // すでにいるか
            NKRouteMatchResult priviousData = null;
            // priviousData stays null when findRecentIndex finds nothing in its window.
            if (foundMatchingIndex >= 0) {
                priviousData = matchResults.get(foundMatchingIndex);
            }

            // 移動速度の算出
            updateMoveSpeed(currentIndex);
            
            // データ準備
            ArrayList<NKSectionGroup> sectionGroupList = routeData.sectionGroupList;
            List<NKSectionData> sectionDataList = routeData.getSectionDatas();
            NKSectionGroup lastSectionGroup = sectionGroupList.get(sectionGroupList.size() - 1);
            NKSectionData lastSection = sectionDataList.get(sectionDataList.size() - 1);
            NKLatLng goalLatLng = lastSection.getToLandmark().getLatLng();

            // GPS精度を判定する
            updateAccuracyKind(currentData);

            // ゴール付近ならゴールにマッチさせる
            matchAtIndoorGoal(currentData);
            
            // ステータスが決まったら以降の処理はしない
            if (currentData.status != -1) {
                // Status 6 from matchAtIndoorGoal ends processing here, so distances and schedules
                // other than scheduledTimeForGoal are not computed.
                return;
            }
            matchToSection(currentData, priviousData);
            // If no section qualified, matchSectionIndex keeps its earlier value, and a negative
            // value ends processing without changing the status.
            if (currentData.status != -1 || currentData.matchSectionIndex < 0) {
                return;
            }
            updateScheduleAndDistance(currentData);
            if (currentData.status != -1) {
                return;
            }
            // updateStatus runs last because it reads distance from updateScheduleAndDistance and
            // the junction and walk-and-ride flags from matchToSection.
            updateStatus(currentData);
        } catch (Exception ex) {
            DebugLog.error(ex);
            // Status 1 marks a failed run; findRecentIndex skips such entries later.
            currentData.status = 1;
        } finally {
            // Timing and logging have their own try, so a failure there still lets the state
            // update and the callback run.
            try {
                // 処理時間の測定
                currentData.process_ms = System.currentTimeMillis() - currentData.time.getTime();
                callback.getActiveSession();
                // ログ出力
                logMatchResult(currentData);
            } catch (Exception ex) {
                DebugLog.error(ex);
            }
            // 最新のマッチング結果をマッチング状態に保存（次回マッチング時の判定に使用）
            matchState.update(currentData);
            // The callback runs on this background thread, not on the thread that called
            // startMatching.
            callback.onMatchResult(matchStore, currentData);
        }
    }

    /**
     * Call only once per instance, since Thread.start throws on a second call; fields are assigned
     * before start(), which makes them visible to run. matchResults is shared with the caller,
     * which must have appended the entry to match as its last element.
     */
    public void startMatching(RouteNavigator callback, RouteResultListener matchStore, ArrayList<NKRouteMatchResult> matchResults,
            NKDetailSearchResult detailData, NKRouteMatchState matchState) {
        this.callback = callback;
        this.matchStore = matchStore;
        this.matchResults = matchResults;
        this.detailSearchResult = detailData;
        this.matchState = matchState;
        start();
    }

}
