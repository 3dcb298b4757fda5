package jp.co.weltalin.android.navikit.route.detailsearch;

/**
 * Receives an NKDetailSearchResult through its single method, onResult.
 */
public interface ResultCallback {
    void onResult(NKDetailSearchResult result);
}
