package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;

import api.service.FavoriteService;

import fk.a_2;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FavoriteGroupGetEntity;

import rx.d_2;

import uj.e_2;

/**
 * お気に入りグループ一覧取得
 */
public class FavoriteGroupModel extends BaseModel {

    /**
     * One shared instance, so every caller and activity sees the same cache.
     */
    private static final FavoriteGroupModel instance = new FavoriteGroupModel();
    /**
     * Holds the groups gathered so far across pages.
     */
    private a_2<FavoriteGroupGetEntity> cache = a_2.d0();

    public static FavoriteGroupModel getInstance() {
        return instance;
    }

    public d_2<FavoriteGroupGetEntity> getFavoriteGroups(final Activity activity) {
        return getFavoriteGroupsFrom(activity, 1);
    }

    /**
     * start is 1-based and pages hold 20 groups: start 1 asks for groups 1 to 20, and the next
     * page starts at 21.
     */
    public d_2<FavoriteGroupGetEntity> getFavoriteGroupsFrom(final Activity activity, final int start) {
        final a_2<FavoriteGroupGetEntity> cache = getCache();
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

    /**
     * Needs an earlier page in the cache; the next start is the cached count plus one, so 20
     * cached groups give start 21.
     */
    public d_2<FavoriteGroupGetEntity> getNextFavoriteGroups(final Activity activity) {
        a_2<FavoriteGroupGetEntity> cache = getCache();
        FavoriteGroupGetEntity groups = cache.g0();
        int nextStart = groups.getFeatures().size() + 1;
        return getFavoriteGroupsFrom(activity, nextStart);
    }

    private void requestWithLocation(Activity activity, Map<String, String> params,
                                     int start, a_2<FavoriteGroupGetEntity> cache, e_2 cb) {
        fetchAppInfo().N(
                appInfo -> requestWithAppInfo(activity, params, cb, start, cache, appInfo),
                cb::onError
        );
    }

    private void requestWithAppInfo(Activity activity, Map<String, String> params, e_2 cb,
                                   int start, a_2<FavoriteGroupGetEntity> cache,
                                   AppInfoEntity appInfo) {
        fetchToken(activity).t(
                token -> requestWithToken(appInfo, params, cb, start, cache, token),
                cache::onError
        );
    }

    private void requestWithToken(AppInfoEntity appInfo, Map<String, String> params,
                                  e_2 cb, int start,
                                  a_2<FavoriteGroupGetEntity> cache, String token) {
        ApiRequestor.createService(FavoriteService.class)
                .fetchGroups(
                        getApiUrl(appInfo, WebApi.AppInfo.FAVORITE_V4),
                        "Bearer " + token,
                        params
                )
                .R(ek.a_2.c())
                .C(wj.a_2.a())
                .N(entity -> onGroupsLoaded(cb, start, cache, entity),
                        cb::onError);
    }

    /**
     * The callback gets only the new page, while the cache gets the merged list.
     */
    private static void onGroupsLoaded(e_2 cb, int start,
                                       a_2<FavoriteGroupGetEntity> cache,
                                       FavoriteGroupGetEntity groups) {
        cb.f(groups);
        // Page 1 replaces the cache. Any other start appends to the cached entity in place, so a
        // page requested twice adds its groups twice.
        if (start == 1) {
            cache.c(groups);
        } else {
            FavoriteGroupGetEntity cached = cache.g0();
            cached.getFeatures().addAll(groups.getFeatures());
            cache.c(cached);
        }
    }

    public a_2<FavoriteGroupGetEntity> getCache() {
        return cache;
    }
}
