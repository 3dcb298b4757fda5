/*
 * Callback contract for route results: one method receives a route-match result, the other a
 * summary paired with its detail search result.
 */
package app.geo2;

import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;

public interface RouteResultListener {
    void onRouteMatched(NKRouteMatchResult result);
    void onSummaryMatched(NKSummaryData summary, NKDetailSearchResult detail);
}
