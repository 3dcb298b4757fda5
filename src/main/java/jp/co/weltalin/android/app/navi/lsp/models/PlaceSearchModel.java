/*
 * Builds place-search query maps and runs the search against the API, returning the result as a
 * Single. The nested builder collects parameters into a map while dropping null or empty values,
 * and the static helpers use it for preset searches. A search first fetches app info for the
 * endpoint URL, adds the current date to the caller's map, picks the positioned or basic service
 * call depending on whether coordinates were given, and groups each result's recommendation
 * modules into a map before handing the response to the subscriber.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.service.PlaceSearchService;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.RowEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils2;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang.StringUtils;


import rx.Single;
import rx.SingleSubscriber;

public class PlaceSearchModel extends BaseModel {

    /**
     * Fluent builder for search parameters; every setter returns the same builder, and a key set
     * twice keeps the last non-empty value.
     */
    public static class PlaceSearchQueryBuilder {
        /**
         * 対象ジャンルID
         */
        public static final String QUERY_GENRE_ID = "gid";
        /**
         * 中心点の緯度
         */
        public static final String QUERY_LAT = "lat";
        /**
         * 経度
         */
        public static final String QUERY_LON = "lon";
        /**
         * クエリ
         */
        public static final String QUERY_QUERY = "query";
        /**
         * 結果件数
         */
        public static final String QUERY_RESULTS = "results";
        /**
         * レコメンドモジュールモード
         */
        public static final String QUERY_MODE = "mode";
        /**
         * 現地検索
         */
        public static final String QUERY_RESEARCH = "research";
        /**
         * 検索範囲
         */
        public static final String QUERY_BBOX = "bbox";
        /**
         * エリアコード
         */
        public static final String QUERY_AC = "ac";
        /**
         * 現在営業中の店舗のみ表示する
         */
        public static final String QUERY_OPEN = "open";
        /**
         * 表示始め日付
         */
        public static final String QUERY_SINCE = "since";
        /**
         * 表示終わり日付
         */
        public static final String QUERY_UNTIL = "until";
        /**
         * ソート順
         */
        public static final String QUERY_SORT = "sort";

        private Map<String, String> params = new HashMap<>();

        /**
         * An empty or null value leaves the map unchanged, so it cannot remove a parameter that
         * was set earlier.
         */
        private PlaceSearchQueryBuilder putParam(String key, String value) {
            if (StringUtils.isNotEmpty(value)) {   // Nullではなく空文字も除外する
                params.put(key, value);
            }
            return this;
        }

        /**
         * クエリ（キーワード指定時のみ）
         *
         * @param query String
         * @return PlaceSearchQueryBuilder
         */
        public PlaceSearchQueryBuilder setQuery(String query) {
            return putParam(QUERY_QUERY, query);
        }

        /**
         * ジャンルID（カテゴリ指定時のみ）
         * <p>
         * カンマ区切りで複数のジャンルIDを指定することができる。
         *
         * @param genreId String
         * @return PlaceSearchQueryBuilder
         */
        public PlaceSearchQueryBuilder setGenreId(String genreId) {
            return putParam(QUERY_GENRE_ID, genreId);
        }

        public PlaceSearchQueryBuilder setGenreIds(List<String> genreIds) {
            // Joins with commas, e.g. ["10", "20"] becomes "10,20"; an empty or null list yields
            // nothing to add.
            return setGenreId(StringUtils.join(genreIds, ","));
        }

        /**
         * エリアコード（エリア指定時のみ）
         *
         * @param areaCode String
         * @return PlaceSearchQueryBuilder
         */
        public PlaceSearchQueryBuilder setAreaCode(String areaCode) {
            return putParam(QUERY_AC, areaCode);
        }

        public PlaceSearchQueryBuilder setAreaCodes(List areaCodes) {
            // Elements are joined through their string form, e.g. a list holding 13 and 14 becomes
            // "13,14".
            String s = StringUtils.join(areaCodes, ",");
            AppLogger2.logDebug(s);
            return setAreaCode(s);
        }

        public PlaceSearchQueryBuilder setResultCount(int count) {
            return putParam(QUERY_RESULTS, String.valueOf(count));
        }

        /**
         * モード
         *
         * @param mode String
         * @return PlaceSearchQueryBuilder
         */
        public PlaceSearchQueryBuilder setMode(String mode) {
            return putParam(QUERY_MODE, mode);
        }

        /**
         * 現地検索
         *
         * @param research String
         * @return PlaceSearchQueryBuilder
         */
        public PlaceSearchQueryBuilder setResearch(String research) {
            return putParam(QUERY_RESEARCH, research);
        }

        public PlaceSearchQueryBuilder setBoundingBox(String boundingBox) {
            return putParam(QUERY_BBOX, boundingBox);
        }

        public PlaceSearchQueryBuilder setOpen(String open) {
            return putParam(QUERY_OPEN, open);
        }

        public PlaceSearchQueryBuilder setSince(String since) {
            return putParam(QUERY_SINCE, since);
        }

        public PlaceSearchQueryBuilder setUntil(String until) {
            return putParam(QUERY_UNTIL, until);
        }

        public PlaceSearchQueryBuilder setSort(String sort) {
            return putParam(QUERY_SORT, sort);
        }

        public PlaceSearchQueryBuilder setPosition(Coordinates coordinates) {
            // Null coordinates leave both lat and lon unset; otherwise both are set together.
            if (coordinates != null) {
                putParam(QUERY_LAT, String.valueOf(coordinates.latitude));
                putParam(QUERY_LON, String.valueOf(coordinates.longitude));
            }
            return this;
        }

        public PlaceSearchQueryBuilder setPeriod(MapAntiCrimeLayerFragment.FilterOption filter) {
            // since becomes now minus the filter's span in the default time zone, formatted as
            // twelve digits yyyyMMddHHmm; filter values other than WEEK, MONTH and YEAR add no
            // since, and until is never set here.
            Calendar calendar = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
            switch (filter) {
                case WEEK:
                    calendar.add(Calendar.DATE, -7);
                    setSince(df.format(calendar.getTime()));
                    break;
                case MONTH:
                    // Subtracting a month clamps the day when the earlier month is shorter, e.g.
                    // the 31st becomes the 30th after a 30-day month.
                    calendar.add(Calendar.MONTH, -1);
                    setSince(df.format(calendar.getTime()));
                    break;
                case YEAR:
                    calendar.add(Calendar.YEAR, -1);
                    setSince(df.format(calendar.getTime()));
                    break;
            }
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so later setter calls and the put in
         * requestSearch change the map already returned.
         */
        public Map<String, String> build() {
            return params;
        }
    }

    /**
     * Falls back to an empty string when no cookie is set, so the user id argument passed to the
     * service is never null.
     */
    private String getUserId() {
        String userId = MainApplication.getInstance().getEiCookie();
        return userId == null ? "" : userId;
    }

    /**
     * Recommendation search asking for one result in default mode with research set to 1, narrowed
     * by whichever of query, genre and bounding box are non-empty.
     */
    public static Map<String, String> buildRecommendParams(String query, String range, String genre) {
        return new PlaceSearchQueryBuilder()
                .setQuery(query)
                .setGenreId(genre)
                .setBoundingBox(range)
                .setResultCount(1)
                .setMode("default")
                .setResearch("1")
                .build();
    }

    /**
     * Produces the same parameters as buildRecommendParams for the same arguments.
     */
    public static Map<String, String> buildSearchParams(String query, String range, String genreId) {
        return new PlaceSearchQueryBuilder()
                .setQuery(query)
                .setGenreId(genreId)
                .setBoundingBox(range)
                .setResultCount(1)
                .setMode("default")
                .setResearch("1")
                .build();
    }

    public Single<PlaceSearchEntity> searchPlaces(final Map<String, String> params) {
        return searchPlacesAt(params, null);
    }

    /**
     * Coordinates are optional; null selects the basic endpoint, which takes no position argument.
     */
    public Single<PlaceSearchEntity> searchPlacesAt(final Map<String, String> params,
                                                    final Coordinates coordinates) {
        return new AsyncRequest<PlaceSearchEntity>().fetch(
                callback -> fetchAppInfoSearch(params, coordinates, callback));
    }

    /**
     * An app-info error is forwarded to the subscriber and no search request is sent.
     */
    private void fetchAppInfoSearch(final Map params, final Coordinates coordinates, final SingleSubscriber<? super PlaceSearchEntity> callback) {
        appInfo().subscribe(
                appInfo -> requestSearch(params, coordinates, callback, appInfo),
                callback::onError
        );
    }

    private void requestSearch(Map params, Coordinates coordinates, SingleSubscriber<? super PlaceSearchEntity> callback,
                               AppInfoEntity appInfo) {
        // Writes into the caller's map, so a map reused across searches carries the date from the
        // last search.
        params.put("currentdate", DateUtils2.todayString());
        Call<PlaceSearchEntity> call;
        // With coordinates the position is also sent in Position=[lat, lon] form; both calls share
        // the URL, client id, parameters, version string and user id.
        if (coordinates != null) {
            PlaceSearchService service =
                    ApiRequestor.createService(PlaceSearchService.class);
            call = service.searchPlaces(getAppInfoUrl(appInfo, WebApi.AppInfo.SEARCH), ApiKeys.getClientId(), params,
                    "1.7.1", getUserId(), formatPosition(coordinates));
        } else {
            PlaceSearchService service = ApiRequestor.createService(PlaceSearchService.class);
            call = service.searchPlacesBasic(getAppInfoUrl(appInfo, WebApi.AppInfo.SEARCH), ApiKeys.getClientId(), params,
                    "1.7.1", getUserId());
        }

        call.enqueue(new Callback<PlaceSearchEntity>() {
            @Override
            public void onResponse(Call<PlaceSearchEntity> call, Response<PlaceSearchEntity> response) {
                AppLogger2.logDebug(call.request().url().toString());
                // Any non-2xx status is reported as a ResponseErrorException built without the
                // response.
                if (response.isSuccessful()) {
                    // A successful response whose body is null still reaches onSuccess, as null.
                    callback.onSuccess(
                            attachRecommendModules(response.body())
                    );
                } else {
                    callback.onError(new ResponseErrorException());
                }
            }

            @Override
            public void onFailure(Call<PlaceSearchEntity> call, Throwable t) {
                AppLogger2.logInfo(call.request().url().toString());
                callback.onError(t);
            }
        });
    }

    private String formatPosition(Coordinates coordinates) {
        // For example, latitude 35.5 and longitude 139.7 give "Position=[35.5, 139.7]".
        return "Position=[" + coordinates.latitude + ", " + coordinates.longitude + "]";
    }

    /**
     * Adds to each result a map of recommendation rows keyed "mdata" or "article" by module type,
     * and returns the same response object.
     */
    private PlaceSearchEntity attachRecommendModules(PlaceSearchEntity response) {
        if (response != null && response.getResults() != null) {
            List<PoiResultEntity> results = response.getResults();
            for (int i = 0; i < results.size(); i++) {
                PoiResultEntity e = results.get(i);
                // Every result gets a fresh map, which stays empty when no module qualifies.
                Map<String, List<RowEntity>> map = new HashMap<>();
                List<ModuleEntity> modules = e.getModules();
                for (ModuleEntity m : modules) {
                    // Modules with no contents or no rows are skipped, so an empty row list never
                    // enters the map.
                    if (m.getContents() == null
                            || EmptyUtils.isEmptyCollection(m.getContents().getRows())) {
                        continue;
                    }
                    // If two modules share a type, the later one's rows replace the earlier ones;
                    // modules of other types are ignored.
                    if ("recommendMdata001".equals(m.getType())) {
                        map.put("mdata", m.getContents().getRows());
                    } else if ("recommendArticle001".equals(m.getType())) {
                        map.put("article", m.getContents().getRows());
                    }
                }
                e.setRecommend(map);
            }
        }
        return response;
    }
}
