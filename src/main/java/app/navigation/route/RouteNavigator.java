/*
 * Coordinates route searching and live guidance: it runs summary searches and pages through their
 * results, fetches and caches detailed routes, matches incoming locations against the current
 * detailed route, and builds walking reroutes that can be merged back into that route. Paging,
 * summary search, location matching and rerouting share a busy flag guarded by routeLock. Each of
 * them takes the flag through acquireLock, and it is given back only in notifySummary (when
 * asked), notifyMatch or notifyRouteDone, so a search that starts keeps the flag until its result
 * is delivered. Task objects report back through the public on...Result methods, several of which
 * update currentSummary and currentDetail before handing results to callbacks on another thread.
 * Detail searches are serialized separately by detailLock and can be answered from a ten-entry
 * cache.
 */
package app.navigation.route;

import android.location.Location;

import app.geo2.RouteMatchThread;
import app.geo2.RouteResultListener;
import app.route.search.SearchCallback;
import app.route.search.SummarySearchTask;
import app.session.SessionHandle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.navikit.core.BoundedCache;
import jp.co.weltalin.android.navikit.core.DebugLog;
import jp.co.weltalin.android.navikit.core.GeoProjection;
import jp.co.weltalin.android.navikit.core.IndoorMapLoader;
import jp.co.weltalin.android.navikit.core.NKLatLng;
import jp.co.weltalin.android.navikit.core.NavigationUtils;
import jp.co.weltalin.android.navikit.core.RunCallback;
import jp.co.weltalin.android.navikit.core.RunnableTask;
import jp.co.weltalin.android.navikit.route.detailsearch.DetailSearchTask;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchParameters;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.detailsearch.ResultCallback;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionGroup;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchState;
import jp.co.weltalin.android.navikit.route.matching.data.NKIndoorData;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchParameters;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryOfTraffic;

/**
 * Manages route search lifecycle: summary search, detail search, real-time
 * route matching and walking reroutes. Uses a lock mechanism to serialize
 * concurrent search requests and notifies listeners with the results.
 */
public class RouteNavigator {

    private String summaryUrl;
    private String summaryKey;
    private String detailUrl;
    private String detailKey;
    /**
     * Finished detail results, filled by onDetailResult under the routing query string and read by
     * searchDetail with the query it receives; at most 10 entries.
     */
    private final BoundedCache<String, NKDetailSearchResult> detailCache = new BoundedCache<>(10);
    private final String layerUrl = "https://map.yahooapis.jp/layer/ml_app2";
    private final String consumerKey = "YOUR_APP_ID";
    /**
     * Indoor data handed unchanged to every search task this class creates; nothing here assigns
     * it, so tasks receive null unless it is set elsewhere.
     */
    private List<NKIndoorData> indoorDataList = null;

    /**
     * Parameters of the last searchSummary call, kept as a clone; reroute reads the destination
     * from here when the route did not come from a detail-only search.
     */
    private NKSummarySearchParameters summaryParameters;
    private NKDetailSearchParameters detailParameters;
    private NKSummarySearchResult summaryResult;
    /**
     * Summary that matches currentDetail by routing query; onRerouteResult replaces it with a
     * rebuilt summary after a reroute.
     */
    private NKSummaryData currentSummary;
    private NKDetailSearchResult currentDetail;
    private NKDetailSearchParameters lastRerouteParameters;

    /**
     * Set by searchDetailWithFlag; when true, the detail route has no summary behind it, so
     * onDetailResult tolerates a missing summary, reroute takes its destination from
     * detailParameters, and onRerouteResult does not rebuild the summary.
     */
    private boolean rerouteFromDetail = false;

    /**
     * Recent location match records, capped at 50 by matchLocation, which drops the oldest one
     * first; every access synchronizes on the list itself.
     */
    private final ArrayList<NKRouteMatchResult> matchResults = new ArrayList<>(50);
    private final NKRouteMatchState matchState = new NKRouteMatchState();

    /**
     * Monitor for the busy flag below; acquireLock waits on it and releaseLock notifies one
     * waiter.
     */
    private final Object routeLock = new Object();
    private transient RouteResultListener routeListener;
    private boolean listenerAttached;
    private boolean busy;
    /**
     * Running detail search, guarded by detailLock in searchDetail; notifyDetail clears it once a
     * result is delivered.
     */
    private DetailSearchTask detailTask;
    private final Object detailLock = new Object();
    /**
     * Volatile because notifySummary may clear it from the callback thread while searchSummary and
     * cancelSummaryTask read it on the caller's thread.
     */
    private volatile SummarySearchTask summaryTask;

    /**
     * Current page offsets for transit and flight results; they start at 0 in searchSummary and
     * may go negative when paging backward.
     */
    private int transitPageIndex;
    private int flightPageIndex;
    /**
     * Search parameters keyed by page index; entry 0 always holds the parameters of the last
     * searchSummary, and other pages are built from it once and reused when the user comes back to
     * them.
     */
    private final HashMap<Integer, NKSummarySearchParameters> transitParamCache = new HashMap<>();
    private final HashMap<Integer, NKSummarySearchParameters> flightParamCache = new HashMap<>();


    // --- Lock ---

    private void acquireLock() {
        System.currentTimeMillis();
        synchronized (routeLock) {
            if (busy) {
                try {
                    routeLock.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            busy = true;
        }
        System.currentTimeMillis();
    }

    /**
     * Clears the busy flag and wakes one thread blocked in acquireLock; reached only through
     * notifySummary (when unlock is true), notifyMatch and notifyRouteDone.
     */
    private void releaseLock() {
        synchronized (routeLock) {
            busy = false;
            routeLock.notify();
        }
    }

    // --- Summary ---

    private NKSummaryData findSummaryByQuery(String query) {
        int templateIndex = query.indexOf("&tsmode");
        if (templateIndex >= 0) {
            query = query.substring(0, templateIndex);
        }
        ArrayList<NKSummaryData> all = summaryResult.getAllSummaries();
        for (int i = 0; i < all.size(); i++) {
            NKSummaryData summary = all.get(i);
            if (query.equals(summary.getQueryOfRouting())) {
                return summary;
            }
        }
        return null;
    }

    /**
     * Loads the next transit page. A page seen before reuses its cached parameters; otherwise page
     * 0's parameters are cloned and set to search for departures one minute after the first
     * transit summary on screen departs. For example, if that summary leaves at 08:15, the new
     * page searches for departures from 08:16. The busy flag stays held while the search runs and
     * is released only when notifySummary runs with unlock set.
     */
    public NKSummarySearchParameters nextTransitPage(SearchCallback callback) {
        NKSummarySearchParameters params = null;
        try {
            acquireLock();
            int nextPage = transitPageIndex + 1;
            params = transitParamCache.get(nextPage);
            // First visit to this page: derive its parameters from page 0, then cache a clone so
            // later visits do not depend on the result list that is showing at that time.
            if (params == null) {
                params = transitParamCache.get(0).clone();
                params.summaryPageIndex = nextPage;
                ArrayList<NKSummaryData> summaries = summaryResult.getTransitRouteSummaries();
                // No transit summary to take a time from, so the page cannot be built; the error
                // result also releases the busy flag.
                if (summaries.size() == 0) {
                    NKSummarySearchResult result = new NKSummarySearchResult(params);
                    result.setError();
                    notifySummary(callback, result, true);
                    return null;
                }
                String depTime = String.valueOf(summaries.get(0).getDepartureDatetime());
                Date date = NKSummarySearchParameters.datetimeStringToDate(depTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // One minute later, so the search does not return the same first train again.
                cal.add(Calendar.MINUTE, 1);
                date = cal.getTime();
                params.setCurrentDateTime(date);
                params.isTargetOutgoing = true;
                params.isTargetIncoming = false;
                params.isTargetLastTrain = false;
                params.isTargetFirstTrain = false;
                // A clone is cached because params itself goes to the search task and could be
                // changed afterwards.
                transitParamCache.put(nextPage, params.clone());
            } else {
                DebugLog.info("summary_page", "NextPage キャッシュ利用:" + nextPage);
            }
            // The index advances only after parameters exist, so a failed build leaves the current
            // page unchanged.
            transitPageIndex = nextPage;
            SummarySearchTask task = new SummarySearchTask(this, summaryUrl, params, summaryKey, indoorDataList);
            task.search(callback);
            // The caller receives its own copy, so changing it does not affect the cached or
            // in-flight parameters.
            return params.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            NKSummarySearchResult result = new NKSummarySearchResult(params);
            result.setError();
            notifySummary(callback, result, true);
            return null;
        }
    }

    /**
     * Same paging as nextTransitPage, applied to flight summaries and the flight-specific time and
     * target fields, with its own page index and cache.
     */
    public NKSummarySearchParameters nextFlightPage(SearchCallback callback) {
        NKSummarySearchParameters params = null;
        try {
            acquireLock();
            int nextPage = flightPageIndex + 1;
            params = flightParamCache.get(nextPage);
            if (params == null) {
                params = flightParamCache.get(0).clone();
                params.summaryPageIndex = nextPage;
                ArrayList<NKSummaryData> summaries = summaryResult.getFlightRouteSummaries();
                if (summaries.size() == 0) {
                    NKSummarySearchResult result = new NKSummarySearchResult(params);
                    result.setError();
                    notifySummary(callback, result, true);
                    return null;
                }
                String depTime = String.valueOf(summaries.get(0).getDepartureDatetime());
                Date date = NKSummarySearchParameters.datetimeStringToDate(depTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MINUTE, 1);
                date = cal.getTime();
                params.setCurrentFlightDateTime(date);
                params.isTargetOutgoingFlight = true;
                params.isTargetIncomingFlight = false;
                params.isTargetLastTrainFlight = false;
                params.isTargetFirstTrainFlight = false;
                flightParamCache.put(nextPage, params.clone());
            } else {
                DebugLog.info("summary_page", "NextPage キャッシュ利用:" + nextPage);
            }
            flightPageIndex = nextPage;
            SummarySearchTask task = new SummarySearchTask(this, summaryUrl, params, summaryKey, indoorDataList);
            task.search(callback);
            return params.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            NKSummarySearchResult result = new NKSummarySearchResult(params);
            result.setError();
            notifySummary(callback, result, true);
            return null;
        }
    }

    /**
     * Loads the previous transit page by searching for arrivals up to one minute before the first
     * transit summary on screen arrives. For example, if it arrives at 09:40, the page searches
     * for routes arriving by 09:39. Cached pages are reused as in nextTransitPage; indexes below 0
     * are allowed and cached under negative keys.
     */
    public NKSummarySearchParameters prevTransitPage(SearchCallback callback) {
        NKSummarySearchParameters params = null;
        try {
            acquireLock();
            int prevPage = transitPageIndex - 1;
            params = transitParamCache.get(prevPage);
            if (params == null) {
                params = transitParamCache.get(0).clone();
                params.summaryPageIndex = prevPage;
                ArrayList<NKSummaryData> summaries = summaryResult.getTransitRouteSummaries();
                if (summaries.size() == 0) {
                    NKSummarySearchResult result = new NKSummarySearchResult(params);
                    result.setError();
                    notifySummary(callback, result, true);
                    return null;
                }
                String arrTime = String.valueOf(summaries.get(0).getArrivalDatetime());
                Date date = NKSummarySearchParameters.datetimeStringToDate(arrTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MINUTE, -1);
                date = cal.getTime();
                params.setCurrentDateTime(date);
                // Switches the search from departure-based to arrival-based, so results end just
                // before the current page starts.
                params.isTargetOutgoing = false;
                params.isTargetIncoming = true;
                params.isTargetLastTrain = false;
                params.isTargetFirstTrain = false;
                transitParamCache.put(prevPage, params.clone());
            } else {
                DebugLog.info("summary_page", "PrevPage キャッシュ利用:" + prevPage);
            }
            transitPageIndex = prevPage;
            SummarySearchTask task = new SummarySearchTask(this, summaryUrl, params, summaryKey, indoorDataList);
            task.search(callback);
            return params.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            NKSummarySearchResult result = new NKSummarySearchResult(params);
            result.setError();
            notifySummary(callback, result, true);
            return null;
        }
    }

    /**
     * Backward counterpart of nextFlightPage: searches for flights arriving one minute before the
     * first flight summary arrives, caching the parameters under the decremented flight page
     * index.
     */
    public NKSummarySearchParameters prevFlightPage(SearchCallback callback) {
        NKSummarySearchParameters params = null;
        try {
            acquireLock();
            int prevPage = flightPageIndex - 1;
            params = flightParamCache.get(prevPage);
            if (params == null) {
                params = flightParamCache.get(0).clone();
                params.summaryPageIndex = prevPage;
                ArrayList<NKSummaryData> summaries = summaryResult.getFlightRouteSummaries();
                if (summaries.size() == 0) {
                    NKSummarySearchResult result = new NKSummarySearchResult(params);
                    result.setError();
                    notifySummary(callback, result, true);
                    return null;
                }
                String arrTime = String.valueOf(summaries.get(0).getArrivalDatetime());
                Date date = NKSummarySearchParameters.datetimeStringToDate(arrTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MINUTE, -1);
                date = cal.getTime();
                params.setCurrentFlightDateTime(date);
                params.isTargetOutgoingFlight = false;
                params.isTargetIncomingFlight = true;
                params.isTargetLastTrainFlight = false;
                params.isTargetFirstTrainFlight = false;
                flightParamCache.put(prevPage, params.clone());
            } else {
                DebugLog.info("summary_page", "PrevPage キャッシュ利用:" + prevPage);
            }
            flightPageIndex = prevPage;
            SummarySearchTask task = new SummarySearchTask(this, summaryUrl, params, summaryKey, indoorDataList);
            task.search(callback);
            return params.clone();
        } catch (Exception e) {
            DebugLog.error(e);
            NKSummarySearchResult result = new NKSummarySearchResult(params);
            result.setError();
            notifySummary(callback, result, true);
            return null;
        }
    }

    // --- Detail ---

    /**
     * Returns: 1 = search started (will callback later), 2 = cache hit, -1 = error
     */
    public int searchDetail(ResultCallback callback, String queryParams, int detailType) {
        try {
            synchronized (detailLock) {
                // Only one detail search runs at a time; the newer request always replaces the
                // older one.
                if (detailTask != null) {
                    detailTask.cancel(true);
                    NKDetailSearchResult cancelled = new NKDetailSearchResult();
                    cancelled.isCanceled = true;
                    notifyDetail(callback, cancelled);
                    detailTask = null;
                }
                NKDetailSearchResult cached = detailCache.get(queryParams);
                if (cached == null) {
                    NKDetailSearchParameters params = new NKDetailSearchParameters(queryParams);
                    params.detailType = detailType;
                    // Kept as a clone so that reroute can later read the destination of a
                    // detail-only route without sharing the object given to the task.
                    detailParameters = params.clone();
                    detailTask = new DetailSearchTask(this, detailUrl, params, detailKey, indoorDataList);
                    detailTask.startSearch(callback);
                    return 1;
                }
                DebugLog.info(
                        "navi_control",
                        "currentDetailData切替(キャッシュ) "
                                + (currentDetail != null ? NavigationUtils.formatTimeWithMillis(new Date(currentDetail.getInformation().getCreateTime())) : null)
                                + "→" + NavigationUtils.formatTimeWithMillis(new Date(cached.getInformation().getCreateTime())));
                detailParameters = cached.getParameters();
                // The cached parameters take the requested detailType, so a cached route reports
                // the type of the current request.
                detailParameters.detailType = detailType;
                currentDetail = cached;
                currentSummary = findSummaryByQuery(cached.getParameters().queryOfRouting);
                notifyDetail(callback, cached);
                return 2;
            }
        } catch (Exception e) {
            DebugLog.error(e);
            NKDetailSearchResult errorResult = new NKDetailSearchResult();
            errorResult.setError();
            notifyDetail(callback, errorResult);
            return -1;
        }
    }

    /**
     * Records whether the detail route is requested on its own, without a summary, before
     * searching with detailType -1; the flag stays in effect until the next call.
     */
    public int searchDetailWithFlag(ResultCallback callback, String queryParams, boolean isReroute) {
        rerouteFromDetail = isReroute;
        return searchDetail(callback, queryParams, -1);
    }

    /**
     * Delivers the result through a RunnableTask, so the callback does not run on the caller's
     * stack. It always clears detailTask, even when there is no callback.
     */
    private void notifyDetail(final ResultCallback callback, final NKDetailSearchResult result) {
        if (callback != null) {
            new RunnableTask(new RunCallback() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            }).execute();
        }
        detailTask = null;
    }

    // --- Listener / Config ---

    public void setDetailKey(String key) { detailKey = key; }
    public void setDetailUrl(String url) { detailUrl = url; }
    public void setSummaryKey(String key) { summaryKey = key; }
    public void setSummaryUrl(String url) { summaryUrl = url; }

    /**
     * Replaces any attached listener; location matching uses this listener through matchLocation.
     */
    public void setRouteListener(RouteResultListener listener) {
        if (listenerAttached) resetRouteListener();
        listenerAttached = true;
        routeListener = listener;
    }

    public void cancelSummaryTask() {
        if (summaryTask != null) {
            summaryTask.cancel();
            summaryTask = null;
        }
    }

    public void resetRouteListener() {
        listenerAttached = false;
        routeListener = null;
    }

    // --- Match ---

    private void notifyMatch(final RouteResultListener listener, final NKRouteMatchResult result) {
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    listener.onRouteMatched(result);
                }
            }.start();
        }
        releaseLock();
    }

    /**
     * Clears summaryTask when the result is delivered, or immediately if there is no callback, so
     * cancelSummaryTask then has nothing left to cancel. The busy flag is released only when
     * unlock is true.
     */
    private void notifySummary(final SearchCallback callback, final NKSummarySearchResult result, final boolean unlock) {
        if (callback != null) {
            new RunnableTask(new RunCallback() {
                @Override
                public void run() {
                    summaryTask = null;
                    callback.onSearchResult(result);
                }
            }).execute();
        } else {
            summaryTask = null;
        }
        if (unlock) releaseLock();
    }

    /**
     * Reports the end of a reroute attempt, successful or failed, and always releases the busy
     * flag that reroute took.
     */
    private void notifyRouteDone(final RouteResultListener listener, final NKSummaryData summaryData, final NKDetailSearchResult detailData) {
        if (listener != null) {
            new RunnableTask(new RunCallback() {
                @Override
                public void run() {
                    listener.onSummaryMatched(summaryData, detailData);
                }
            }).execute();
        }
        releaseLock();
    }

    /**
     * Walks from the newest record to the oldest and returns the first one with a status other
     * than -1 or 1; returns null if no record qualifies or the list is empty.
     */
    public NKRouteMatchResult findLatestMatch() {
        synchronized (matchResults) {
            for (int i = matchResults.size() - 1; i >= 0; i--) {
                NKRouteMatchResult result = matchResults.get(i);
                // skip results with status -1 or 1 (no usable match)
                if (result.status != -1 && result.status != 1) {
                    return result;
                }
            }
            return null;
        }
    }

    public String getDetailKey() { return detailKey; }
    public String getDetailUrl() { return detailUrl; }
    public NKSummarySearchParameters getSummaryParameters() { return summaryParameters.clone(); }

    /**
     * matchState is always reset; stored match records are dropped only on request, so
     * findLatestMatch can keep using the older ones after a reset.
     */
    public void resetMatchState(boolean clearResults) {
        matchState.init();
        if (clearResults) {
            synchronized (matchResults) {
                matchResults.clear();
            }
        }
    }

    public boolean isListenerAttached() { return listenerAttached; }

    // --- Callback handlers ---

    public void onDetailResult(ResultCallback callback, NKDetailSearchResult result) {
        if (result.hasError()) {
            notifyDetail(callback, result);
            return;
        }
        currentSummary = findSummaryByQuery(result.getParameters().queryOfRouting);
        // A missing summary is an error only for summary-backed searches; with rerouteFromDetail
        // set, no summary exists for the route.
        if (currentSummary == null && !rerouteFromDetail) {
            throw new RuntimeException("currentSummaryData is null");
        }
        DebugLog.info(
                "navi_control",
                "currentDetailData切替(通常) "
                        + (currentDetail != null ? NavigationUtils.formatTimeWithMillis(new Date(currentDetail.getInformation().getCreateTime())) : null)
                        + "→" + NavigationUtils.formatTimeWithMillis(new Date(result.getInformation().getCreateTime())));

        currentDetail = result;
        result.logDetailData();
        String queryKey = result.getParameters().queryOfRouting;
        // Keyed by the routing query, so a later searchDetail with the same string returns this
        // result without a new search.
        detailCache.put(queryKey, result);

        if (currentSummary == null || result.getInformationList().size() != 1) {
            if (currentSummary != null && result.getInformationList().size() > 1) {
                ArrayList<NKSummaryData> summaries = null;
                if (currentSummary.getCategory() == 2) {
                    summaries = summaryResult.getCarRouteSummaries();
                } else if (currentSummary.getCategory() == 1) {
                    if (SummarySearchTask.hasWalkOnlyFlag(currentSummary.getTrafficBit())) {
                        summaries = summaryResult.getOnlyWalkRouteSummaries();
                    } else {
                        summaries = summaryResult.getTransitRouteSummaries();
                    }
                }
                // Routes and summaries are paired by index, so both lists must have the same
                // length; otherwise the method throws instead of attaching data to the wrong
                // summaries.
                if (result.getInformationList().size() != summaries.size()) {
                    throw new RuntimeException("currentSummaryData is null");
                }
                for (int i = 0; i < summaries.size(); i++) {
                    NKSummaryData summary = summaries.get(i);
                    summary.setRouteData((NKRouteData) result.getInformationList().get(i));
                }
            }
        } else {
            currentSummary.setRouteData((NKRouteData) result.getInformationList().get(0));
        }
        notifyDetail(callback, result);
    }

    /**
     * Handles a finished walking reroute. The reroute is merged with the rest of the original
     * route only when that route is transit and a ride group still follows the matched group. For
     * example, with groups [walk, train, walk, train] and the match in group 2, group 3 is a ride,
     * so the walk is merged in front of the kept sections. With the match in group 3 nothing
     * follows, and the walk result replaces the route. The summary is rebuilt unless the route
     * came from a detail-only search.
     */
    public void onRerouteResult(RouteResultListener listener, NKDetailSearchParameters params, NKDetailSearchResult result, NKRouteMatchResult matchResult) {
        lastRerouteParameters = params.clone();
        if (result.hasError()) {
            notifyRouteDone(listener, currentSummary, result);
            return;
        }
        NKRouteData routeData = currentDetail.getInformation();
        // getSectionDatas is called before sectionGroupList is read.
        routeData.getSectionDatas();
        ArrayList<NKSectionGroup> groups = routeData.sectionGroupList;
        boolean needsMerge = false;
        // Only transit routes keep part of the original route; walk and other engine routes are
        // always fully replaced by the reroute result.
        if (currentDetail.routingEnginePath.equals("/transit")) {
            for (int i = matchResult.matchSectionGroupIndex + 1; i < groups.size(); i++) {
                if (!groups.get(i).isWalk()) {
                    needsMerge = true;
                    break;
                }
            }
        }
        if (needsMerge) {
            result = mergeReroute(routeListener, params, result, matchResult);
        }
        // The old summary is kept only for the before-and-after log below.
        NKSummaryData oldSummary = currentSummary;
        NKSummaryData newSummary = null;
        if (!rerouteFromDetail) {
            newSummary = buildRerouteSummary(result, matchResult);
        }
        DebugLog.info(
                "navi_control",
                "currentDetailData切替(徒歩リルート) "
                        + (currentDetail != null ? NavigationUtils.formatTimeWithMillis(new Date(currentDetail.getInformation().getCreateTime())) : null)
                        + "→" + (result != null ? NavigationUtils.formatTimeWithMillis(new Date(result.getInformation().getCreateTime())) : null));
        currentDetail = result;
        if (!rerouteFromDetail) {
            currentSummary = newSummary;
            DebugLog.info("totalnavi", "マージ前summary");
            oldSummary.logSummaries("");
            DebugLog.info("totalnavi", "マージ後summary");
            newSummary.logSummaries("");
        }
        if (currentDetail == null) {
            DebugLog.debug("totalnavi", "detailData:null");
        } else {
            currentDetail.logDetailData();
        }
        // newSummary is null for detail-only routes, and the listener then receives null as the
        // summary.
        notifyRouteDone(listener, newSummary, result);
    }

    public void onMatchResult(RouteResultListener listener, NKRouteMatchResult result) {
        notifyMatch(listener, result);
    }

    /**
     * Stores the result as the basis for paging and summary lookup before notifying; the task
     * decides whether the busy flag is released.
     */
    public void onSummaryResult(SearchCallback callback, NKSummarySearchParameters params, NKSummarySearchResult result, boolean unlock) {
        summaryResult = result;
        notifySummary(callback, result, unlock);
    }

    // --- Reroute ---

    /**
     * Starts a walking reroute from the latest matched location back onto the
     * current route (or to the destination).
     */
    public void reroute(RouteResultListener listener) {
        try {
            acquireLock();
            resetRouteListener();
            NKRouteMatchResult matchResult = findLatestMatch();
            if (matchResult == null) {
                NKDetailSearchResult errorResult = new NKDetailSearchResult();
                errorResult.setError();
                notifyRouteDone(listener, currentSummary, errorResult);
                return;
            }
            NKDetailSearchResult detail = currentDetail;
            if (detail == null || detail.getInformation() == null) {
                NKDetailSearchResult errorResult = new NKDetailSearchResult();
                errorResult.setError();
                notifyRouteDone(listener, currentSummary, errorResult);
                return;
            }
            ArrayList<NKSectionData> sections = detail.getInformation().getSectionDatas();
            ArrayList<NKSectionGroup> groups = detail.getInformation().sectionGroupList;
            NKSectionGroup group = groups.get(matchResult.matchSectionGroupIndex);
            Location srcLocation = matchResult.srcLocation;
            // The rider counts as near the start only when matched to group 0 and that group is a
            // ride: the position is nearer its first section's origin than that section's
            // destination. The walk then leads to the origin and cutIndex 0 keeps the whole
            // original route.
            boolean nearStart;
            if (matchResult.matchSectionGroupIndex == 0 && !groups.get(0).isWalk()) {
                NKLatLng fromLatLng = sections.get(0).getFromLandmark().getLatLng();
                double fromDistance = GeoProjection.greatCircleDistance(fromLatLng.latitude, fromLatLng.longitude,
                        srcLocation.getLatitude(), srcLocation.getLongitude());
                NKLatLng toLatLng = sections.get(0).getToLandmark().getLatLng();
                nearStart = fromDistance < GeoProjection.greatCircleDistance(toLatLng.latitude, toLatLng.longitude,
                        srcLocation.getLatitude(), srcLocation.getLongitude());
            } else {
                nearStart = false;
            }
            int cutIndex;
            NKLatLng targetLatLng;
            int targetFloorLevel = -999;
            if (nearStart) {
                NKSectionData section = sections.get(0);
                targetLatLng = section.getFromLandmark().getLatLng();
                targetFloorLevel = section.getFromLandmark().getIndoorIdFloorLevel();
                cutIndex = 0;
            } else {
                NKSectionData endSection = sections.get(group.endIndex);
                NKSectionData targetSection;
                // In a walk group, the walk leads to the group's end. If the last section begins
                // at a ticket gate or an entry/exit gate, the walk ends at the previous section's
                // destination, and the gate section is kept from endIndex onward.
                if (group.isWalk()) {
                    if (group.endIndex > 0
                            && (endSection.getFromLandmark().isTicketGate() || endSection.getFromLandmark().isEntryOrExitGate())) {
                        targetSection = sections.get(group.endIndex - 1);
                        cutIndex = group.endIndex;
                    } else {
                        targetSection = sections.get(group.endIndex);
                        cutIndex = group.endIndex;
                    }
                } else {
                    NKLatLng startLatLng = sections.get(group.startIndex).getFromLandmark().getLatLng();
                    double startDistance = GeoProjection.greatCircleDistance(startLatLng.latitude, startLatLng.longitude,
                            srcLocation.getLatitude(), srcLocation.getLongitude());
                    NKLatLng endLatLng = sections.get(group.endIndex).getToLandmark().getLatLng();
                    double endDistance = GeoProjection.greatCircleDistance(endLatLng.latitude, endLatLng.longitude,
                            srcLocation.getLatitude(), srcLocation.getLongitude());
                    // too far from both ends of the current section group
                    if (Math.min(startDistance, endDistance) > 1000.0) {
                        NKDetailSearchResult errorResult = new NKDetailSearchResult();
                        errorResult.setErrorCode(-49);
                        errorResult.setErrorMessage("最適なルートが見つかりませんでした");
                        notifyRouteDone(listener, currentSummary, errorResult);
                        return;
                    }
                    // Nearer the group's start: walk to the destination of the section just before
                    // it (or to section 0 itself when the group starts at 0), keeping sections
                    // from startIndex. Otherwise walk to the group's last destination and keep
                    // only what follows. For example, a group covering sections 3 to 5 gives
                    // cutIndex 3 near its start and 6 near its end.
                    if (startDistance < endDistance) {
                        int startIndex = group.startIndex;
                        if (startIndex == 0) {
                            targetSection = sections.get(0);
                        } else {
                            targetSection = sections.get(startIndex - 1);
                        }
                        cutIndex = group.startIndex;
                    } else {
                        targetSection = sections.get(group.endIndex);
                        cutIndex = group.endIndex + 1;
                    }
                }
                if (targetSection.getToLandmark() != null) {
                    targetLatLng = targetSection.getToLandmark().getLatLng();
                    targetFloorLevel = targetSection.getToLandmark().getIndoorIdFloorLevel();
                } else {
                    targetLatLng = null;
                }
                // Without a destination landmark, the last coordinate of the target section serves
                // as the end point; the floor level then keeps the -999 default.
                if (targetLatLng == null) {
                    targetLatLng = (NKLatLng) targetSection.getCoordinateList().get(targetSection.getCoordinateList().size() - 1);
                }
            }
            NKDetailSearchParameters params = new NKDetailSearchParameters();
            params.rerouteCutIndex = cutIndex;
            params.isRerouting = true;
            params.currentDateTime = new Date();
            params.routingEnginePath = "/walk";
            params.from = new NKLatLng(matchResult.srcLocation.getLatitude(), matchResult.srcLocation.getLongitude());
            // The start is the raw matched position; its floor comes from matched indoor data, or
            // -999 when there is none.
            params.fromHierarchy = "0";
            if (matchResult.getMatchIndoorData() != null) {
                params.fromFloorLevel = String.valueOf(matchResult.getMatchIndoorData().getFloorLevel());
            } else {
                params.fromFloorLevel = String.valueOf(-999);
            }
            params.fromIndoorId = String.valueOf(0);
            // The final destination comes from the detail parameters for a detail-only route, and
            // from the last summary search otherwise; only the summary branch carries via points
            // and the via index already passed.
            if (rerouteFromDetail) {
                NKDetailSearchParameters detailParams = detailParameters;
                params.xsymbol = detailParams.xsymbol;
                params.version = detailParams.version;
                params.regulation = detailParams.regulation;
                params.msType = detailParams.msType;
                params.smcd = detailParams.smcd;
                params.to = detailParams.to;
                params.toStationCode = detailParams.toStationCode;
                params.toGuidePoints = detailParams.toGuidePoints;
                params.toFloorLevel = String.valueOf(detailParams.toFloorLevel);
            } else {
                NKSummarySearchParameters summaryParams = summaryParameters;
                params.xsymbol = summaryParams.xsymbol;
                params.msType = summaryParams.msType;
                params.smcd = summaryParams.smcd;
                params.to = summaryParams.to;
                params.toStationCode = summaryParams.toStationCode;
                params.toGuidePoints = summaryParams.toGuidePoints;
                params.toFloorLevel = String.valueOf(summaryParams.toFloorLevel);
                params.toIndoorId = String.valueOf(0);
                params.viaWalk = summaryParameters.viaWalk != null ? new ArrayList<>(summaryParameters.viaWalk) : null;
                params.passedViaIndex = matchResult.matchViaIndex;
            }
            // A transit route with a ride still after the matched group is merged again in
            // onRerouteResult, so the walk ends at the target point where the kept sections start.
            for (int i = matchResult.matchSectionGroupIndex + 1; i < groups.size(); i++) {
                // The same condition as in onRerouteResult, so the walk ends exactly where the
                // sections kept by mergeReroute begin.
                if ("/transit".equals(detail.routingEnginePath) && !groups.get(i).isWalk()) {
                    params.to = targetLatLng;
                    params.toStationCode = "";
                    params.toGuidePoints = null;
                    params.toFloorLevel = String.valueOf(targetFloorLevel);
                    break;
                }
            }
            params.toHierarchy = "0";
            IndoorMapLoader loader = new IndoorMapLoader("https://map.yahooapis.jp/layer/ml_app2", "YOUR_APP_ID");
            // The task reports back through onRerouteResult, which releases the busy flag through
            // notifyRouteDone.
            new DetailSearchTask(this, getDetailUrl(), params, getDetailKey(), indoorDataList).startReroute(listener, matchResult, loader);
        } catch (Exception e) {
            DebugLog.error(e);
            NKDetailSearchResult errorResult = new NKDetailSearchResult();
            errorResult.setError();
            notifyRouteDone(listener, currentSummary, errorResult);
        }
    }

    // --- Match logic ---

    public void onLocation(Location location) {
        matchLocation(location, null, null);
    }

    /**
     * Records the location in the match history, dropping the oldest record when 50 are stored,
     * and hands a copy of the history to a RouteMatchThread along with currentDetail and the
     * shared matchState. The busy flag taken here is released in notifyMatch, either directly when
     * there is no route or error occurs, or when the result comes back through onMatchResult.
     */
    public void matchLocation(Location location, List<NKIndoorData> indoorDataList, NKIndoorData indoorData) {
        NKRouteMatchResult matchResult = new NKRouteMatchResult();
        try {
            acquireLock();
            matchResult.srcLocation = location;
            matchResult.srcIndoorDataList = indoorDataList;
            ArrayList<NKRouteMatchResult> snapshot;
            synchronized (matchResults) {
                if (matchResults.size() == 50) {
                    matchResults.remove(0);
                }
                matchResults.add(matchResult);
                // A copy is taken under the list lock so the matching thread works on a fixed list
                // while new locations keep arriving.
                snapshot = new ArrayList<>(matchResults);
            }
            if (currentDetail == null || currentDetail.getInformation() == null) {
                // Status 1 marks a record without a usable match, so findLatestMatch later skips
                // it.
                matchResult.status = 1;
                notifyMatch(routeListener, matchResult);
                return;
            }
            RouteMatchThread thread = new RouteMatchThread();
            thread.startMatching(this, routeListener, snapshot, currentDetail, matchState);
        } catch (Exception e) {
            matchResult.status = 1;
            notifyMatch(routeListener, matchResult);
            DebugLog.error(e);
        }
    }

    // --- Summary search ---

    public void searchSummary(SearchCallback callback, NKSummarySearchParameters params) {
        try {
            params = params.clone();
            if (summaryTask != null) {
                summaryTask.cancel();
                summaryTask = null;
            }
            acquireLock();
            summaryParameters = params;

            transitPageIndex = 0;
            params.summaryPageIndex = 0;
            transitParamCache.clear();
            transitParamCache.put(transitPageIndex, summaryParameters.clone());

            flightPageIndex = 0;
            flightParamCache.clear();
            flightParamCache.put(flightPageIndex, summaryParameters.clone());

            // Both origin and destination must have at least one non-zero coordinate; a point at
            // exactly (0.0, 0.0) is treated as unset and reported as an error.
            if ((params.from.latitude != 0.0 || params.from.longitude != 0.0)
                    && (params.to.latitude != 0.0 || params.to.longitude != 0.0)) {
                SummarySearchTask task = new SummarySearchTask(this, summaryUrl, params, summaryKey, indoorDataList);
                task.search(callback);
                summaryTask = task;
            } else {
                NKSummarySearchResult errorResult = new NKSummarySearchResult(params);
                errorResult.setError();
                notifySummary(callback, errorResult, true);
            }
        } catch (Exception e) {
            DebugLog.error(e);
            NKSummarySearchResult errorResult = new NKSummarySearchResult(params);
            errorResult.setError();
            notifySummary(callback, errorResult, true);
        }
    }

    public SessionHandle getActiveSession() { return null; }

    /**
     * Builds a route made of the reroute's sections except its last one, followed by the original
     * sections from rerouteCutIndex on, all appended to a clone of the original route. For
     * example, reroute sections [w0, w1, w2] and cutIndex 3 over original sections s0 to s6 append
     * w0, w1, s3, s4, s5, s6. Guide groups, coordinates, directions, price, transfers and the
     * departure and start taken from the reroute are then recomputed for the merged list.
     */
    private NKDetailSearchResult mergeReroute(RouteResultListener listener, NKDetailSearchParameters params, NKDetailSearchResult rerouteResult, NKRouteMatchResult matchResult) {
        NKDetailSearchResult merged = null;
        NKRouteData originalRoute = currentDetail.getInformation();
        ArrayList<NKSectionData> originalSections = originalRoute.getSectionDatas();
        NKRouteData rerouteRoute = rerouteResult.getInformation();
        ArrayList<NKSectionData> rerouteSections = rerouteRoute.getSectionDatas();

        NKRouteData mergedRoute = originalRoute.cloneForRerouteMerge();
        ArrayList<NKSectionData> mergedSections = mergedRoute.getSectionDatas();

        for (int i = 0; i < rerouteSections.size() - 1; i++) {
            mergedSections.add(rerouteSections.get(i));
        }
        for (int i = params.rerouteCutIndex; i < originalSections.size(); i++) {
            mergedSections.add(originalSections.get(i));
        }

        mergedRoute.makeGuideGroups();
        ArrayList<NKSectionGroup> mergedGroups = mergedRoute.sectionGroupList;

        // A section with price pattern 3 or 4, in either the normal or the second price, makes the
        // total unknown, so the final price becomes -1.
        boolean priceKnown = true;
        for (int i = 0; i < mergedSections.size(); i++) {
            NKSectionData section = mergedSections.get(i);
            if (section.priceSectionPattern == 3 || section.priceSectionPattern == 4) {
                priceKnown = false;
                break;
            }
        }
        boolean expPriceKnown = true;
        for (int i = 0; i < mergedSections.size(); i++) {
            NKSectionData section = mergedSections.get(i);
            if (section.expPriceSectionPattern == 3 || section.expPriceSectionPattern == 4) {
                expPriceKnown = false;
                break;
            }
        }

        ArrayList<ArrayList<NKLatLng>> allCoords = new ArrayList<>();
        int totalPrice = 0;
        int totalExpPrice = 0;
        for (int i = 0; i < mergedSections.size(); i++) {
            NKSectionData section = mergedSections.get(i);
            // Only sections with pattern 1 or 2 add to the totals; for example, fares of 200 and
            // 160 plus a second price of 500 give 860 when no section has pattern 3 or 4.
            if (section.priceSectionPattern == 1 || section.priceSectionPattern == 2) {
                totalPrice += section.priceValue;
            }
            if (section.expPriceSectionPattern == 1 || section.expPriceSectionPattern == 2) {
                totalExpPrice += section.expPrice.value;
            }
            allCoords.add((ArrayList<NKLatLng>) section.getCoordinateList());
        }
        mergedRoute.setRouteLatLngs(allCoords);
        mergedRoute.makeTotalLatLngs();
        mergedRoute.makeGuideDirections();
        mergedRoute.makeDataValidated();

        int finalPrice = (priceKnown && expPriceKnown) ? (totalPrice + totalExpPrice) : -1;
        // Transfers are the ride groups minus one: three ride groups give 2, and a walk-only
        // result yields -1, which is raised to 0.
        int transferCount = -1;
        for (int i = 0; i < mergedGroups.size(); i++) {
            if (!mergedGroups.get(i).isWalk()) transferCount++;
        }
        if (transferCount < 0) transferCount = 0;

        mergedRoute.setDepartureDatetime(rerouteRoute.getDepartureDatetime());
        mergedRoute.setStart(rerouteRoute.getStart());
        mergedRoute.setFromLatlng(rerouteRoute.getStart());
        mergedRoute.setTotalPriceYen(finalPrice);
        mergedRoute.setTransferCount(transferCount);

        merged = new NKDetailSearchResult();
        merged.routingEnginePath = currentDetail.routingEnginePath;
        merged.addInformation(mergedRoute);
        return merged;
    }

    /**
     * Rebuilds the summary for a reroute by keeping traffic entries from the matched group index
     * onward, and keeping the last entry if none remain. The total time is the sum of the kept
     * entries' minutes. For example, times [5, 20, 8] with group index 1 give [20, 8] and 28
     * minutes, while index 5 keeps only [8] for 8 minutes. The departure comes from the reroute
     * route, which also receives the new total.
     */
    private NKSummaryData buildRerouteSummary(NKDetailSearchResult rerouteResult, NKRouteMatchResult matchResult) {
        int groupIndex = matchResult.matchSectionGroupIndex;
        NKSummaryData originalSummary = currentSummary;
        ArrayList<NKSummaryOfTraffic> originalTraffics = originalSummary.getSummaryOfTraffics();
        NKSummaryData newSummary = originalSummary.cloneForReroute();
        ArrayList<NKSummaryOfTraffic> newTraffics = newSummary.getSummaryOfTraffics();
        newTraffics.clear();
        for (int i = groupIndex; i < originalTraffics.size(); i++) {
            newTraffics.add(originalTraffics.get(i));
        }
        if ((newTraffics.size() == 0) && (originalTraffics.size() > 0)) {
            newTraffics.add(originalTraffics.get(originalTraffics.size() - 1));
        }
        NKRouteData route = rerouteResult.getInformation();
        newSummary.setDepartureDatetime(route.getDepartureDatetime());
        int totalMinute = 0;
        for (int i = 0; i < newTraffics.size(); i++) {
            totalMinute += newTraffics.get(i).time;
        }
        newSummary.setTotalTimeMinute(totalMinute);
        route.setTotalTimeMinute(totalMinute);
        return newSummary;
    }
}
