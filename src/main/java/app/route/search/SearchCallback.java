/*
 * Declares the callback that receives one finished route summary search result.
 */
package app.route.search;

import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;

public interface SearchCallback {
    void onSearchResult(NKSummarySearchResult result);
}
