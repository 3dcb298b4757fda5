/*
 * Fetches pages of POI favorites from a web API and keeps the accumulated list in a
 * BehaviorSubject that screens can observe. fetchFavorites builds the query parameters and wraps
 * the work in an AsyncRequest. loadFavorites obtains app info, requestWithToken obtains an access
 * token, and requestFavorites calls FavoriteService, after which handleResult completes the Single
 * and updates the subject. Any failure along this chain goes to the same subscriber's onError.
 * loadNextPage derives the next start from the subject's current list size. Only the POI type is
 * fetched; other types produce an error Single.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.subjects.BehaviorSubject;

import favorite.ItemEntityUtilsKt;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import api.service.FavoriteService;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;

import rx.Single;
import rx.SingleSubscriber;

public class FavoriteListModel extends BaseModel {
    public enum FavoriteListType {
        POI, EVENT
    }

    /**
     * Singleton; the POI subject is shared by every caller of getInstance.
     */
    private static final FavoriteListModel instance = new FavoriteListModel();

    /**
     * Replaced by reset, so observers must subscribe again via getPoiSubject afterwards.
     */
    private BehaviorSubject<FavoriteGetEntity> poiSubject = BehaviorSubject.create();

    /**
     * A new map per call, so the per-request keys added in fetchFavorites don't leak into other
     * requests.
     */
    private Map<String, String> defaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("columns", "detail");
        params.put("src"    , "maps.android");
        return params;
    }

    public static FavoriteListModel getInstance() {
        return instance;
    }

    /**
     * POI data is attached to position items before anything is published. subscriber receives
     * only the fetched page. The subject's list is replaced for start 1; for later starts, the new
     * items are appended in place to its current value.
     */
    private static void handleResult(SingleSubscriber<? super FavoriteGetEntity> subscriber,
                                     FavoriteListRequest request,
                                     BehaviorSubject<FavoriteGetEntity> subject,
                                     FavoriteGetEntity entity) {
        for(ItemEntity item : entity.getItemEntity()) {
            if(ItemEntityUtilsKt.isPosItem(item)) {
                ItemEntityUtilsKt.attachPoi(item);
            }
        }

        // The caller's Single completes before the subject is updated, and it receives only the
        // page just fetched, not the merged list.
        subscriber.onSuccess(entity);

        if(request.getStart() == 1) {
            subject.onNext(entity);
        } else {
            // The same list object that was already emitted is extended and re-emitted, so
            // observers receive an identical instance with more items.
            FavoriteGetEntity t = subject.getValue();
            switch (request.getType()) {
                case POI:
                    t.getItemEntity().addAll(entity.getItemEntity());
                    break;
            }
            subject.onNext(t);
        }
    }

    private void requestFavorites(AppInfoEntity entity, Map<String, String> params, SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteListRequest request, BehaviorSubject<FavoriteGetEntity> subject, String token) {
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, so handleResult and subject emissions happen on the main thread.
        ApiRequestor.createServiceWithGson(FavoriteService.class)
                .getFavoriteItems(
                        getAppInfoUrl(entity, WebApi.AppInfo.FAVORITE_V4),
                        "Bearer " + token,
                        params
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleResult(subscriber, request, subject, result), subscriber::onError);
    }

    /**
     * A token failure is reported to subscriber.
     */
    private void requestWithToken(Activity activity, Map params, SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteListRequest request, BehaviorSubject<FavoriteGetEntity> subject, AppInfoEntity entity) {
        accessToken(activity).subscribe(
                token -> requestFavorites(entity, params, subscriber, request, subject, token),
                subscriber::onError
        );
    }

    private void loadFavorites(Activity activity, Map params, FavoriteListRequest request, BehaviorSubject<FavoriteGetEntity> subject, SingleSubscriber<? super FavoriteGetEntity> subscriber) {
        appInfo()
                .subscribe(
                        entity-> requestWithToken(activity, params, subscriber, request, subject, entity),
                        subscriber::onError
                );
    }

    /**
     * The builder defaults start to 1, so this always loads the first page and replaces the
     * subject's list.
     */
    public Single<FavoriteGetEntity> getFavorites(Activity activity, FavoriteListType type, Integer listId){
        FavoriteListRequest request = new FavoriteListRequest.Builder(type).setListId(listId).build();
        return fetchFavorites(activity, request);
    }

    public Single<FavoriteGetEntity> fetchFavorites(Activity activity, FavoriteListRequest request) {
        switch (request.getType()) {
            case POI:
                // The subject is captured now; if reset runs before the response arrives, the
                // result goes to the previous subject.
                BehaviorSubject<FavoriteGetEntity> subject = getSubject(request.getType());
                final Map<String, String> params = defaultParams();
                params.put("type", "gid,pos");
                params.put("start", String.valueOf(request.getStart()));

                // Page size; loadNextPage relies on the list growing by the number of items
                // actually returned.
                params.put("results", String.valueOf(20));

                if(request.getListId() != null) {
                    params.put("listId", String.valueOf(request.getListId()));
                }

                // Nothing is requested until AsyncRequest invokes this callback with a subscriber.
                return new AsyncRequest<FavoriteGetEntity>()
                        .fetch(
                                subscriber -> loadFavorites(activity, params, request, subject, subscriber)
                        );
            default:
                return Single.error(new IllegalArgumentException());
        }
    }

    /**
     * A first page must already have been published to the subject, since the next start is read
     * from its value. Example: with 20 items held, start is 21, and the merged result grows the
     * list toward 40.
     */
    public Single<FavoriteGetEntity> loadNextPage(Activity activity, FavoriteListType type, Integer listId) {
        switch (type) {
            case POI:
                FavoriteGetEntity t = getSubject(type).getValue();
                int start = t.getItemEntity().size() + 1;
                return fetchFavorites(activity,
                        new FavoriteListRequest.Builder(type).setStart(start).setListId(listId).build());
            default:
                return Single.error(new IllegalStateException());
        }
    }

    public BehaviorSubject<FavoriteGetEntity> getPoiSubject() {
        return poiSubject;
    }

    /**
     * Returns null for EVENT, which has no subject.
     */
    public BehaviorSubject<FavoriteGetEntity> getSubject(FavoriteListType type) {
        switch (type) {
            case POI:
                return getPoiSubject();
        }
        return null;
    }

    /**
     * EVENT is ignored. For POI the new empty subject has no value until the next first-page
     * fetch.
     */
    public void reset(FavoriteListType type) {
        switch (type) {
            case POI:
                poiSubject = BehaviorSubject.create();
                break;
        }
    }

    /**
     * Immutable query description; equals and hashCode compare type, start and listId, so two
     * requests for the same page are equal.
     */
    public static class FavoriteListRequest {
        /** お気に入りのタイプ */
        private final FavoriteListType type;
        /** 取得を開始する数値 */
        private final int start;
        private final Integer listId;

        public Integer getListId() {
            return listId;
        }

        public int getStart() {
            return start;
        }

        public FavoriteListType getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FavoriteListRequest that = (FavoriteListRequest) o;
            return start == that.start && type == that.type && Objects.equals(listId, that.listId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, start, listId);
        }

        private FavoriteListRequest(FavoriteListType type, int start, Integer listId) {
            this.type = type;
            this.start = start;
            this.listId = listId;
        }

        /**
         * Defaults to start 1 (first page) and no list id, which omits the listId parameter.
         */
        public static class Builder {
            private final FavoriteListType type;
            private int start;
            private Integer listId;


            public Builder(FavoriteListType type) {
                this.type = type;
                this.start = 1;
                listId = null;
            }

            public FavoriteListRequest build() {
                return new FavoriteListRequest(type, start, listId);
            }

            public Builder setListId(Integer listId) {
                this.listId = listId;
                return this;
            }

            public Builder setStart(int start) {
                this.start = start;
                return this;
            }
        }
    }
}
