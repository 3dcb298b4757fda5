/*
 * Fetches place detail from the POI info web API and adds a recommend map to the response.
 * getPlaceDetail wraps the work in an AsyncRequest. Its emitter first waits for app info from
 * BaseModel.appInfo(), whose entity picks the endpoint URL. requestDetail then stamps the query
 * with today's date and enqueues a Retrofit call whose callback settles the emitter. A successful
 * body passes through addRecommendModule before it is emitted, while QueryBuilder assembles the
 * query maps that callers pass in and hasPlaceKey tests whether such a map identifies a place.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.service.PlaceDetailApi;

import rx.SingleSubscriber;

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils2;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang.StringUtils;

import rx.Single;

public class PlaceDetailModel extends BaseModel {
    /**
     * Collects rows under a single "mdata" key in the result's recommend map. Only modules of type
     * "recommendMdata001" with a non-empty row list count, and if several match, the last one's
     * rows win because put overwrites. When none match, an empty map is still set, so recommend is
     * non-null whenever result and modules are. A null entity, result or module list returns the
     * entity unchanged, null included.
     */
    private PlaceDetailEntity addRecommendModule(PlaceDetailEntity entity) {
        if(entity != null && entity.getResult() != null && entity.getResult().getModules() != null) {
            Map<String, List<RowEntity>> recommend = new HashMap<>();
            for(ModuleEntity module : entity.getResult().getModules()) {
                if(module.getContents() != null && !EmptyUtils.isEmptyCollection(module.getContents().getRows()) && "recommendMdata001".equals(module.getType())) {
                    recommend.put("mdata", module.getContents().getRows());
                }
            }

            entity.getResult().setRecommend(recommend);
        }

        return entity;
    }

    /**
     * useCache is unboxed here, so it must not be null; true picks POI_INFO and false picks
     * POI_INFO_NO_CACHE.
     */
    private String buildPoiInfoUrl(AppInfoEntity appInfo, Boolean useCache) {
        return this.getAppInfoUrl(appInfo, useCache.booleanValue() ? WebApi.AppInfo.POI_INFO : WebApi.AppInfo.POI_INFO_NO_CACHE);
    }

    /**
     * && binds tighter than ||, so the test reads (lat and lon) or ac or gid or uid. Example:
     * {lat} alone gives false, while {lat, lon} or {gid} gives true.
     */
    public static boolean hasPlaceKey(Map<String, String> map) {
        return map.containsKey("lat") && map.containsKey("lon") || map.containsKey("ac") || map.containsKey("gid")
                || map.containsKey("uid");
    }

    private void requestDetail(Map map, Boolean useCache, SingleSubscriber<? super PlaceDetailEntity> emitter, AppInfoEntity appInfo) {
        // This writes into the caller's map, so the map given to getPlaceDetail gains a
        // "currentdate" entry and must be mutable.
        map.put("currentdate", DateUtils2.todayString());
        ApiRequestor.createServiceWithGson(PlaceDetailApi.class).getPlaceDetail(this.buildPoiInfoUrl(appInfo, useCache), "1.15.0", "android", ApiKeys.getClientId(), map).enqueue(new Callback<PlaceDetailEntity>() {
            @Override
            public void onFailure(Call<PlaceDetailEntity> call, Throwable throwable) {
                emitter.onError(throwable);
            }

            @Override
            public void onResponse(Call<PlaceDetailEntity> call, Response<PlaceDetailEntity> response) {
                AppLogger2.logDebug(call.request().url().toString());
                // A non-2xx HTTP code becomes a ResponseErrorException carrying that code;
                // transport failures arrive in onFailure instead.
                if(response.isSuccessful()) {
                    emitter.onSuccess(PlaceDetailModel.this.addRecommendModule(response.body()));
                }
                else {
                    emitter.onError(new ResponseErrorException(response.code()));
                }
            }
        });
    }

    private void loadDetailWithAppInfo(Map map, Boolean useCache, SingleSubscriber<? super PlaceDetailEntity> emitter) {
        // Errors from the app-info stream go straight to the emitter, so no request is sent
        // without an app-info value.
        this.appInfo().subscribe(appInfo -> this.requestDetail(map, useCache, emitter, appInfo), emitter::onError);
    }

    public Single<PlaceDetailEntity> getPlaceDetail(Map<String, String> map) {
        // Defaults to the no-cache endpoint.
        return this.getPlaceDetail(map, Boolean.FALSE);
    }

    public Single<PlaceDetailEntity> getPlaceDetail(Map<String, String> map, Boolean useCache) {
        return new AsyncRequest<PlaceDetailEntity>().fetch(emitter -> this.loadDetailWithAppInfo(map, useCache, emitter));
    }

    public static class QueryBuilder implements Serializable {
        /**
         * build and buildEventDetailQueries return this map itself, so later builder calls also
         * change a map already handed out.
         */
        private HashMap<String, String> map = new HashMap<>();

        private QueryBuilder put(String key, String value) {
            // Null and empty values are skipped, which leaves any earlier value for that key in
            // place; non-empty values overwrite it.
            if(StringUtils.isNotEmpty(value)) {
                this.map.put(key, value);
            }

            return this;
        }

        // gid takes precedence over uid and bkid
        private void removeLowPriorityId() {
            if(this.map.containsKey("gid") && this.map.containsKey("uid")) {
                this.map.remove("uid");
            }

            if(this.map.containsKey("gid") && this.map.containsKey("bkid")) {
                this.map.remove("bkid");
            }
        }

        public QueryBuilder ac(String value) {
            return this.put("ac", value);
        }

        public QueryBuilder az(String value) {
            return this.put("az", value);
        }

        public QueryBuilder bkid(String value) {
            return this.put("bkid", value);
        }

        public Map<String, String> build() {
            // Pruning here makes the precedence hold whatever order the setters ran in. Example:
            // uid("u").bkid("b").gid("g").build() yields only {gid=g}.
            this.removeLowPriorityId();
            return this.map;
        }

        /**
         * Does not apply the gid precedence; instead, when uid is present it drops az and ac, so
         * {uid, ac, az} becomes {uid}.
         */
        public Map<String, String> buildEventDetailQueries() {
            if(this.map.containsKey("uid")) {
                this.map.remove("az");
                this.map.remove("ac");
            }

            return this.map;
        }

        public QueryBuilder coordinates(Coordinates coordinates) {
            if(coordinates != null) {
                this.put("lat", String.valueOf(coordinates.latitude));
                this.put("lon", String.valueOf(coordinates.longitude));
            }

            return this;
        }

        public QueryBuilder gid(String value) {
            return this.put("gid", value);
        }

        @Deprecated public QueryBuilder latLng(Coordinates coordinates) {
            if(coordinates != null) {
                this.put("lat", String.valueOf(coordinates.latitude));
                this.put("lon", String.valueOf(coordinates.longitude));
            }

            return this;
        }

        /**
         * String.valueOf of a double is never empty, so both keys are always written, unlike with
         * the String setters.
         */
        public QueryBuilder latLng(double latitude, double longitude) {
            this.put("lat", String.valueOf(latitude));
            this.put("lon", String.valueOf(longitude));
            return this;
        }

        public QueryBuilder resolution(int resolution) {
            return this.put("resolution", String.valueOf(resolution));
        }

        public QueryBuilder uid(String value) {
            return this.put("uid", value);
        }
    }
}
