/*
 * Serializable record of one route search: start and goal queries, summary search parameters,
 * summary and detail results, and route position data, all replaced together by set. Memento
 * stores it, and MementoV2.convert passes it to the V2 conversion. With no declared
 * serialVersionUID, Java derives one from the class shape, so structural changes can make earlier
 * saved files fail to deserialize.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import java.io.Serializable;

import jp.co.weltalin.android.apps.mic.maps.api.TotalNaviSummarySearchTask;
import jp.co.weltalin.android.apps.mic.maps.data.RoutePositionData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviRouteDetailData;
import jp.co.weltalin.android.apps.mic.maps.data.TotalNaviSummaryData;

public class RouteSearchRequestParameters implements Serializable {

    /**
     * 車ルート編集情報
     */
    public TotalNaviSummarySearchTask.Parameters summarySearchParameters;

    /**
     * 車ルート情報
     */
    public TotalNaviSummaryData totalNaviSummaryData;

    public TotalNaviRouteDetailData totalNaviRouteData;
    
    /**
     * 出発地
     */
    public String startQuery;
    
    /**
     * 目的地
     */
    public String goalQuery;
    
    /**
     * ルート位置情報
     */
    public RoutePositionData positionData;

    /**
     * Stores the references as given, without copying, so later changes to the passed objects show
     * up here.
     */
    public void set(String startQuery, String goalQuery,
            TotalNaviSummarySearchTask.Parameters summarySearchParameters,
            TotalNaviSummaryData totalNaviSummaryData,
            TotalNaviRouteDetailData totalNaviRouteData,
            RoutePositionData positionData) {
        this.startQuery = startQuery;
        this.goalQuery = goalQuery;
        this.summarySearchParameters = summarySearchParameters;
        this.totalNaviSummaryData = totalNaviSummaryData;
        this.totalNaviRouteData = totalNaviRouteData;
        this.positionData = positionData;
    }
}
