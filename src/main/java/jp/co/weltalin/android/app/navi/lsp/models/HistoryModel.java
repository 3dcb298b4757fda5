/*
 * Signs and sends history requests (get, delete and put) and builds their parameter maps. A caller
 * builds a map with one of the static build methods. A public request method then waits for the
 * first app info, picks the endpoint and headers by login state, signs the map and calls the
 * history service. get and delete resolve login and token through an Activity and deliver results
 * on the main thread. put uses a Context, runs detached and discards errors.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import api.service.HistoryService;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.HistoryEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.ServerTimeUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.SignatureUtils;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryModel extends BaseModel {

    private Single<RequestParams> getHistorySource(final Activity activity, final AppInfoEntity entity) {
        return resolveActivityHistory(activity, entity);
    }

    private Single<HistoryEntity> requestGetHistory(final Map<String, String> params, final RequestParams requestParams) {
        // Signing writes the signature key into the caller's own map, so the map passed to
        // getHistory is changed by the call.
        signRequest(params);
        return ApiRequestor.createServiceWithGson(HistoryService.class)
            .getHistory(requestParams.url, requestParams.headers, params);
    }

    /**
     * Copies the entries into a sorted map and drops appid and bbox, leaving the source map as it
     * was. Example: {appid, bbox, tag} becomes {tag}.
     */
    public static Map<String, String> normalizeParams(Map<String, String> source) {
        Map<String, String> params = new TreeMap<>(source);
        params.remove("appid");
        params.remove("bbox");
        return params;
    }

    /**
     * Reads signature_expire from the same map it signs, so params must come from a build method
     * or otherwise hold that key. SignatureUtils gets the map before the signature key is added.
     */
    private void signRequest(Map<String, String> params) {
        String expire = params.get("signature_expire");
        String signature = SignatureUtils.createSignature(params, expire);
        params.put("signature", signature);
    }

    public static Map<String, String> buildParams(String tag) {
        return buildParams(tag, 0);
    }

    /**
     * A date of 0 means no date key is added, so a real value of 0 cannot be sent. Example:
     * buildParams("x", 20) holds date, signature_expire, tag and telvevel, in that sorted key
     * order.
     */
    public static Map<String, String> buildParams(String tag, int date) {
        long expire = currentSignatureExpire();
        String telvevel = MainApplication.getInstance().getEiCookie();
        String signatureExpire = String.valueOf(expire);
        Map<String, String> params = new TreeMap<>();
        params.put("telvevel", telvevel);
        params.put("tag", tag);
        params.put("signature_expire", signatureExpire);
        if (date != 0) {
            params.put("date", String.valueOf(date));
        }
        return params;
    }

    /**
     * Unlike buildParams, every argument is put in as given, including null or empty values.
     */
    public static Map<String, String> buildSearchParams(
        String position, String keyword, String type, String query, String tag) {
        long expire = currentSignatureExpire();
        String telvevel = MainApplication.getInstance().getEiCookie();
        String signatureExpire = String.valueOf(expire);
        Map<String, String> params = new TreeMap<>();
        params.put("telvevel", telvevel);
        params.put("position", position);
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("query", query);
        params.put("tag", tag);
        params.put("signature_expire", signatureExpire);
        return params;
    }

    /**
     * start and results go in unchanged. The expiry is fixed when the map is built, not when the
     * request is sent.
     */
    public static Map<String, String> buildListParams(String start, String results, String tag) {
        long expire = currentSignatureExpire();
        String telvevel = MainApplication.getInstance().getEiCookie();
        String signatureExpire = String.valueOf(expire);
        Map<String, String> params = new TreeMap<>();
        params.put("telvevel", telvevel);
        params.put("tag", tag);
        params.put("start", start);
        params.put("results", results);
        params.put("signature_expire", signatureExpire);
        return params;
    }

    private static long currentSignatureExpire() {
        Long serverTime = ServerTimeUtils.getCurrentServerTime();
        long now = serverTime != null ? serverTime : System.currentTimeMillis();
        // Returns the expiry in seconds, 30 seconds ahead of server time, or of device time when
        // no server time is known. Both are divided by 1000 as milliseconds. Example: now 5,000
        // gives 5 + 30 = 35.
        return now / 1000 + 30;
    }

    /**
     * Logged-in users go to the sync endpoint with a bearer token obtained through the Activity.
     * Everyone else goes to the plain history endpoint with only a User-Agent header built from
     * the client id, and no token lookup is made.
     */
    private Single<RequestParams> resolveActivityHistory(Activity activity, AppInfoEntity entity) {
        if (YConnectModel.getInstance().isLoggedIn(activity)) {
            String url = getAppInfoUrl(entity, WebApi.AppInfo.HISTORY_SYNC);
            return YConnectModel.getInstance().getAccessTokenFromActivity(activity)
                .map(accessToken -> bearerParams(url, accessToken));
        } else {
            String url = getAppInfoUrl(entity, WebApi.AppInfo.HISTORY);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Yahoo AppID: " + ApiKeys.getClientId());
            return Single.just(new RequestParams(url, headers));
        }
    }

    private Single<RequestParams> resolveContextHistory(Context context, AppInfoEntity entity) {
        // Makes the same choice as resolveActivityHistory, but reads login state and the token
        // from a Context through the asynchronous token call. This is how putHistory works without
        // an Activity.
        if (YConnectModel.getInstance().isLoggedIn(context)) {
            String url = getAppInfoUrl(entity, WebApi.AppInfo.HISTORY_SYNC);
            return YConnectModel.getInstance().getAccessTokenAsync(context)
                .map(accessToken -> bearerParamsContext(url, accessToken));
        } else {
            String url = getAppInfoUrl(entity, WebApi.AppInfo.HISTORY);
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Yahoo AppID: " + ApiKeys.getClientId());
            return Single.just(new RequestParams(url, headers));
        }
    }

    private Single<RequestParams> deleteHistorySource(final Activity activity, final AppInfoEntity entity) {
        return resolveActivityHistory(activity, entity);
    }

    private Single<HistoryEntity> requestDeleteHistory(
        final Map<String, String> params, final RequestParams requestParams
    ) {
        signRequest(params);
        return ApiRequestor.createServiceWithGson(HistoryService.class)
            .deleteHistory(requestParams.url, requestParams.headers, params);
    }

    /**
     * Holds the endpoint URL and headers chosen for one request. The header map is stored as
     * passed, not copied.
     */
    private static class RequestParams {
        final String url;
        final Map<String, String> headers;

        RequestParams(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }
    }

    private static RequestParams bearerParams(String url, String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return new RequestParams(url, headers);
    }

    private static RequestParams bearerParamsContext(String url, String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken);
        return new RequestParams(url, headers);
    }

    private Single<RequestParams> putHistorySource(final Context context, final AppInfoEntity entity) {
        return resolveContextHistory(context, entity);
    }

    private Single<HistoryEntity> requestPutHistory(
        final Map<String, String> params, final RequestParams requestParams
    ) {
        signRequest(params);
        return ApiRequestor.createServiceWithGson(HistoryService.class)
            .putHistory(requestParams.url, requestParams.headers, params);
    }

    public void putHistory(Context context, Map<String, String> params) {
        // Fire and forget: the chain subscribes itself, and onErrorComplete turns any failure (app
        // info, token or network) into completion. The caller never sees an error or a result.
        appInfo()
            .first()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap(entity -> putHistorySource(context, entity))
            .flatMap(requestParams -> requestPutHistory(params, requestParams))
            .toCompletable()
            .onErrorComplete()
            .subscribe();
    }

    public Single<HistoryEntity> getHistory(Map<String, String> params, Activity activity) {
        // App info, the token lookup and the request start on the io scheduler. The result or
        // error is delivered on the main thread.
        return appInfo()
            .first()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap(entity -> getHistorySource(activity, entity))
            .flatMap(requestParams -> requestGetHistory(params, requestParams))
            .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<HistoryEntity> deleteHistory(Map<String, String> params, Activity activity) {
        // Same flow as getHistory but against the delete endpoint. The given params map gets its
        // signature added during the call.
        return appInfo()
            .first()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap(entity -> deleteHistorySource(activity, entity))
            .flatMap(requestParams -> requestDeleteHistory(params, requestParams))
            .observeOn(AndroidSchedulers.mainThread());
    }
}
