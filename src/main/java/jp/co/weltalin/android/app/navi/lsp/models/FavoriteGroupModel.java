/*
 * Loads the user's favorite groups in pages of 20 and keeps every page loaded so far in one shared
 * BehaviorSubject. A request runs as a chain: app info is fetched, then an access token, then the
 * favorites API is called with the token as a Bearer header, and an error at any step goes
 * straight to the caller's subscriber. The first page replaces the cached value and later pages
 * are appended to it, so getNextFavoriteGroups works only after a first page is in the cache.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;

import api.service.FavoriteService;

import rx.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FavoriteGroupGetEntity;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;


/**
 * お気に入りグループ一覧取得
 */
public class FavoriteGroupModel extends BaseModel {

    /**
     * Callers that go through getInstance share this one object and therefore one cache.
     */
    private static final FavoriteGroupModel instance = new FavoriteGroupModel();
    private BehaviorSubject<FavoriteGroupGetEntity> cache = BehaviorSubject.create();

    public static FavoriteGroupModel getInstance() {
        return instance;
    }

    public Single<FavoriteGroupGetEntity> getFavoriteGroups(final Activity activity) {
        return getFavoriteGroupsFrom(activity, 1);
    }

    /**
     * start is one-based: 1 loads the first page and resets the cache, while any other value
     * appends its page to the cached list.
     */
    public Single<FavoriteGroupGetEntity> getFavoriteGroupsFrom(final Activity activity, final int start) {
        final BehaviorSubject<FavoriteGroupGetEntity> cache = getCache();
        Map<String, String> params = defaultParams();
        params.put("start", String.valueOf(start));
        params.put("results", String.valueOf(20));

        return new AsyncRequest<FavoriteGroupGetEntity>().fetch(
                callback -> requestWithLocation(activity, params, start, cache, callback));
    }

    private Map<String, String> defaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("src", "maps.android");
        params.put("sort", "name");
        return params;
    }

    public Single<FavoriteGroupGetEntity> getNextFavoriteGroups(final Activity activity) {
        BehaviorSubject<FavoriteGroupGetEntity> cache = getCache();
        FavoriteGroupGetEntity groups = cache.getValue();
        // The next page begins just after the groups already held, e.g. 40 cached groups give
        // start 41; getValue is null until a first page has loaded.
        int nextStart = groups.getFeatures().size() + 1;
        return getFavoriteGroupsFrom(activity, nextStart);
    }

    private void requestWithLocation(Activity activity, Map<String, String> params,
                                     int start, BehaviorSubject<FavoriteGroupGetEntity> cache, SingleSubscriber<? super FavoriteGroupGetEntity> cb) {
        appInfo().subscribe(
                appInfo -> requestWithAppInfo(activity, params, cb, start, cache, appInfo),
                cb::onError
        );
    }

    private void requestWithAppInfo(Activity activity, Map<String, String> params, SingleSubscriber<? super FavoriteGroupGetEntity> cb,
                                   int start, BehaviorSubject<FavoriteGroupGetEntity> cache,
                                   AppInfoEntity appInfo) {
        accessToken(activity).subscribe(
                token -> requestWithToken(appInfo, params, cb, start, cache, token),
                cb::onError
        );
    }

    private void requestWithToken(AppInfoEntity appInfo, Map<String, String> params,
                                  SingleSubscriber<? super FavoriteGroupGetEntity> cb, int start,
                                  BehaviorSubject<FavoriteGroupGetEntity> cache, String token) {
        // The API call runs on the IO scheduler and its result is handled on the main thread, so
        // every cache update in onGroupsLoaded happens on that one thread.
        ApiRequestor.createService(FavoriteService.class)
                .getFavoriteGroups(
                        getAppInfoUrl(appInfo, WebApi.AppInfo.FAVORITE_V4),
                        "Bearer " + token,
                        params
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onGroupsLoaded(cb, start, cache, entity),
                        cb::onError);
    }

    private static void onGroupsLoaded(SingleSubscriber<? super FavoriteGroupGetEntity> cb, int start,
                                       BehaviorSubject<FavoriteGroupGetEntity> cache,
                                       FavoriteGroupGetEntity groups) {
        // The caller receives only this page; the accumulated list is published through the cache
        // afterwards.
        cb.onSuccess(groups);
        if (start == 1) {
            cache.onNext(groups);
        } else {
            FavoriteGroupGetEntity cached = cache.getValue();
            // Pages are merged into the cached entity in place, so the object that earlier
            // subscribers received grows as well.
            cached.getFeatures().addAll(groups.getFeatures());
            cache.onNext(cached);
        }
    }

    public BehaviorSubject<FavoriteGroupGetEntity> getCache() {
        return cache;
    }
}
