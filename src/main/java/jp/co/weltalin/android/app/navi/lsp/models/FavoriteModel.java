/*
 * Keeps the signed-in user's favorites in sync with a remote favorites service and shares one copy
 * of the lists across the app. List fetch, detail lookup, create, update and delete each run the
 * same chain: appInfo() supplies the base URL, then accessToken(activity) supplies the token, then
 * a FavoriteService call runs on the io scheduler and is observed on the main thread. A failure at
 * any step goes to the caller's subscriber. POI and EVENT lists are cached in BehaviorSubjects:
 * first pages replace the cache, later pages append, and deletes and updates patch it. Create,
 * delete and update results are also broadcast to listeners.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import api.service.FavoriteService;
import favorite.ItemEntityUtilsKt;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException;
import jp.co.weltalin.android.app.navi.lsp.exceptions.YConnectNoLoginException;
import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteLoginDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.FavoritePostBody;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoritePostOrDelete.FavoritePostOrDeleteOrPutEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.CoordinatesEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

import rx.android.schedulers.AndroidSchedulers;

import rx.Single;
import rx.functions.Action1;

import rx.SingleSubscriber;
import rx.Subscription;

import rx.schedulers.Schedulers;

import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class FavoriteModel extends BaseModel {
    /**
     * Created eagerly and shared, so every caller sees the same cached lists, loading flags and
     * result streams below.
     */
    private static final FavoriteModel instance = new FavoriteModel();

    public static FavoriteModel getInstance() {
        return instance;
    }

    /**
     * Chooses which cached subject, which loading flag and which server type filter an operation
     * uses; the switches on it handle only these two values.
     */
    public enum FavoriteListType {
        POI, EVENT
    }

    /**
     * Holds the fixed parameters of one list request and is built through FavoriteQueryBuilder.
     */
    public static class FavoriteQuery {
        public static class FavoriteQueryBuilder {
            private final FavoriteListType type;
            private int start;
            private Integer listId;

            /**
             * Defaults to start 1, which makes a successful fetch replace the cached list instead
             * of appending to it, and to no list id, so the listId parameter is left out.
             */
            public FavoriteQueryBuilder(FavoriteListType type) {
                this.type = type;

                start = 1;
                listId = null;
            }

            public FavoriteQuery build() {
                return new FavoriteQuery(type, start, listId);
            }

            public FavoriteQueryBuilder setStart(int start) {
                this.start = start;
                return this;
            }

            public FavoriteQueryBuilder setListId(Integer listId) {
                this.listId = listId;
                return this;
            }
        }

        private final FavoriteListType type;
        private final int start;
        private final Integer listId;

        private FavoriteQuery(FavoriteListType type, int start, Integer listId) {
            this.type = type;
            this.start = start;
            this.listId = listId;
        }

        public Integer getListId() {
            return listId;
        }

        public int getStart() {
            return start;
        }

        public FavoriteListType getType() {
            return type;
        }
    }

    /**
     * Holds the latest list per type, so new subscribers get it at once and getValue() can read it
     * synchronously; it stays empty until the first start-1 fetch of that type succeeds.
     */
    private BehaviorSubject<FavoriteGetEntity> poiSubject = BehaviorSubject.create();
    private BehaviorSubject<FavoriteGetEntity> eventSubject = BehaviorSubject.create();

    /**
     * onPostSuccess sets the flag for the type just created, and only a successful fetch with
     * start 1 clears it; pages with a later start leave it as is.
     */
    private boolean poiLoading;
    private boolean eventLoading;

    /**
     * Broadcast create, delete and update results; as PublishSubjects they replay nothing, so a
     * listener only gets results that complete after it subscribes.
     */
    private PublishSubject<FavoritePostOrDeleteOrPutEntity> postResult = PublishSubject.create();
    private PublishSubject<FavoritePostOrDeleteOrPutEntity> deleteResult = PublishSubject.create();
    private PublishSubject<FavoritePostOrDeleteOrPutEntity> putResult = PublishSubject.create();

    /**
     * Each call returns a new map, because fetchPage adds request-specific keys to it; a shared
     * map would carry those keys into later requests.
     */
    private Map<String, String> basicParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("src", "maps.android");
        return params;
    }

    private Map<String, String> detailParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("columns", "detail");
        params.put("src", "maps.android");
        return params;
    }

    public BehaviorSubject<FavoriteGetEntity> getEventSubject() {
        return eventSubject;
    }

    /**
     * Asks for the first 20 items with no list id; on success they replace the cached list of that
     * type.
     */
    public Single<FavoriteGetEntity> fetchFirst(final Activity activity, final FavoriteListType type) {
        return fetch(activity, new FavoriteQuery.FavoriteQueryBuilder(type).build());
    }

    public Single<FavoriteGetEntity> fetch(final Activity activity, final FavoriteQuery query) {
        return fetchPage(activity, query, 20);
    }

    /**
     * pageSize is sent as "results" (items per request), not as a page index; for example
     * start=21 with pageSize=20.
     */
    public Single<FavoriteGetEntity> fetchPage(final Activity activity, final FavoriteQuery query, final int pageSize) {
        // Maps the list type to the server's type filter; the default branch turns any other value
        // into a failed Single instead of throwing.
        String typeString;
        switch (query.getType()) {
            case POI:
                typeString = "gid,pos";
                break;
            case EVENT:
                typeString = "event,passmarket";
                break;
            default:
                return Single.error(new IllegalArgumentException());
        }

        // The subject is resolved now and captured, and onListSuccess replaces or extends this
        // same subject.
        final BehaviorSubject<FavoriteGetEntity> subject = getSubject(query.getType());

        // Example: start 21, pageSize 20 and listId 5 send columns=detail, src, type, start=21,
        // results=20 and listId=5; with a null listId, that key is absent.
        final Map<String, String> apiParams = detailParams();
        apiParams.put("type", typeString);
        apiParams.put("start", String.valueOf(query.getStart()));
        apiParams.put("results", String.valueOf(pageSize));
        if (query.getListId() != null) {
            apiParams.put("listId", String.valueOf(query.getListId()));
        }

        // The lambda receives the subscriber through which the appInfo, token and request chain
        // reports its one result or error.
        return new AsyncRequest<FavoriteGetEntity>()
                .fetch(subscriber -> requestListWithAppInfo(activity, apiParams, query, subject, subscriber));
    }

    /**
     * The app info call runs first because the request URL comes from it; if it fails, the error
     * goes to the subscriber and no token is requested.
     */
    private void requestListWithAppInfo(final Activity activity, final Map<String, String> apiParams, final FavoriteQuery query, final BehaviorSubject<FavoriteGetEntity> subject, final SingleSubscriber<? super FavoriteGetEntity> subscriber) {
        appInfo()
                .subscribe(appInfoEntity -> requestListWithToken(activity, apiParams, subscriber, query, subject, appInfoEntity),
                        subscriber::onError);
    }

    private void requestListWithToken(Activity activity, Map<String, String> apiParams, SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteQuery query, BehaviorSubject<FavoriteGetEntity> subject, AppInfoEntity appInfoEntity) {
        // トークン取得の失敗は呼び出し元に通知する
        accessToken(activity)
                .subscribe(accessToken -> requestList(appInfoEntity, apiParams, subscriber, query, subject, accessToken),
                        subscriber::onError);
    }

    /**
     * The token is sent as a Bearer header; observing on the main thread means onListSuccess
     * updates the subjects on the main thread.
     */
    private void requestList(AppInfoEntity appInfoEntity, Map<String, String> apiParams, SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteQuery query, BehaviorSubject<FavoriteGetEntity> subject, String accessToken) {
        ApiRequestor.createServiceWithoutCache(FavoriteService.class)
                .getFavoriteItems(getAppInfoUrl(appInfoEntity, WebApi.AppInfo.FAVORITE_V4), "Bearer " + accessToken, apiParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoriteGetEntity -> onListSuccess(subscriber, query, subject, favoriteGetEntity),
                        subscriber::onError);
    }

    /**
     * Items for which isPosItem holds get attachPoi before anyone sees the result. The caller is
     * notified first and the cache second. Start 1 replaces the cache and clears the loading flag.
     * Any other start appends to the cached list in place and re-emits the same object, so a
     * cached first page must already exist. Example: 20 cached items plus a page at start 21 that
     * returns 15 gives 35, and the next fetchMore asks for start 36.
     */
    private void onListSuccess(SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteQuery query, BehaviorSubject<FavoriteGetEntity> subject, FavoriteGetEntity favoriteGetEntity) {
        for (final ItemEntity itemEntity : favoriteGetEntity.getItemEntity()) {
            if (ItemEntityUtilsKt.isPosItem(itemEntity)) {
                ItemEntityUtilsKt.attachPoi(itemEntity);
            }
        }
        subscriber.onSuccess(favoriteGetEntity);
        if (query.getStart() == 1) {
            subject.onNext(favoriteGetEntity);
            setLoading(query.getType(), false);
        } else {
            FavoriteGetEntity cache = subject.getValue();
            cache.getItemEntity().addAll(favoriteGetEntity.getItemEntity());
            subject.onNext(cache);
        }
    }

    /**
     * Looks up one favorite by type and id through the same appInfo and token chain as the list;
     * the result is neither cached nor broadcast.
     */
    public Single<FavoriteGetEntity> fetchDetail(final Activity activity, final String type, final String id, final Map<String, String> apiParams) {
        return new AsyncRequest<FavoriteGetEntity>()
                .fetch(subscriber -> requestDetailWithAppInfo(activity, type, id, apiParams, subscriber));
    }

    private void requestDetailWithAppInfo(final Activity activity, final String type, final String id, final Map<String, String> apiParams, final SingleSubscriber<? super FavoriteGetEntity> subscriber) {
        appInfo()
                .subscribe(appInfoEntity -> requestDetailWithToken(activity, type, id, apiParams, subscriber, appInfoEntity),
                        subscriber::onError);
    }

    private void requestDetailWithToken(Activity activity, String type, String id, Map<String, String> apiParams, SingleSubscriber<? super FavoriteGetEntity> subscriber, AppInfoEntity appInfoEntity) {
        accessToken(activity)
                .subscribe(accessToken -> requestDetail(appInfoEntity, type, id, apiParams, subscriber, accessToken),
                        subscriber::onError);
    }

    /**
     * Sends the type and id as path values, with the given query map, under the same Bearer
     * header; delivery is on the main thread.
     */
    private void requestDetail(AppInfoEntity appInfoEntity, String type, String id, Map<String, String> apiParams, SingleSubscriber<? super FavoriteGetEntity> subscriber, String accessToken) {
        ApiRequestor.createServiceWithGson(FavoriteService.class)
                .getFavoriteItem(getAppInfoUrl(appInfoEntity, WebApi.AppInfo.FAVORITE_V4), "Bearer " + accessToken, type, id, apiParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoriteGetEntity -> onDetailSuccess(subscriber, favoriteGetEntity),
                        subscriber::onError);
    }

    /**
     * Applies the same attachPoi step as the list path; it touches no model state, so it can be
     * static.
     */
    private static void onDetailSuccess(SingleSubscriber<? super FavoriteGetEntity> subscriber, FavoriteGetEntity favoriteGetEntity) {
        for (final ItemEntity itemEntity : favoriteGetEntity.getItemEntity()) {
            if (ItemEntityUtilsKt.isPosItem(itemEntity)) {
                ItemEntityUtilsKt.attachPoi(itemEntity);
            }
        }
        subscriber.onSuccess(favoriteGetEntity);
    }

    /**
     * The event lookup sends basicParams (src only) and the event's getId(), while the POI lookup
     * below sends detailParams (adding columns=detail) and the POI's favorite type key as the id.
     */
    public Single<FavoriteGetEntity> fetchEventDetail(final Activity activity, final EventEntity eventEntity) {
        return fetchDetail(activity, eventEntity.getFavoriteQueryType(), eventEntity.getId(), basicParams());
    }

    public Single<FavoriteGetEntity> fetchPoiDetail(final Activity activity, final PoiResultEntity poiResultEntity) {
        return fetchDetail(activity, poiResultEntity.getFavoriteQueryType(), poiResultEntity.getFavoriteQueryTypeKey(), detailParams());
    }

    /**
     * Fetches the page after the items already cached, with no list id.
     */
    public Single<FavoriteGetEntity> fetchAll(Activity activity, FavoriteListType type) {
        return fetchMore(activity, type, null);
    }

    /**
     * Requires a cached list for this type, because subject.getValue() is dereferenced at once.
     * The next start is the cached item count plus one: with 40 items cached, it requests start 41
     * with 20 results, which onListSuccess then appends.
     */
    public Single<FavoriteGetEntity> fetchMore(final Activity activity, final FavoriteListType type, final Integer listId) {
        final BehaviorSubject<FavoriteGetEntity> subject = getSubject(type);
        final FavoriteGetEntity entity = subject.getValue();
        switch (type) {
            case POI:
                entity.getPoiResults().size();
                break;
            case EVENT:
                entity.getEvents().size();
                break;
            default:
                return Single.error(new IllegalStateException());
        }

        return fetch(activity, new FavoriteQuery.FavoriteQueryBuilder(type).setStart(entity.getItemEntity().size() + 1).setListId(listId).build());
    }

    public BehaviorSubject<FavoriteGetEntity> getPoiSubject() {
        return poiSubject;
    }

    /**
     * This single mapping is used by the list fetch, fetchMore, removeFromList and replaceInList,
     * so all of them act on the same cache per type.
     */
    public BehaviorSubject<FavoriteGetEntity> getSubject(FavoriteListType type) {
        switch (type) {
            case POI:
                return getPoiSubject();
            case EVENT:
                return getEventSubject();
            default:
                return null;
        }
    }

    /**
     * Reads the flags kept by setLoading, onListSuccess and onPostSuccess; returns false for any
     * other value.
     */
    public boolean isLoading(FavoriteListType type) {
        switch (type) {
            case POI:
                return poiLoading;
            case EVENT:
                return eventLoading;
            default:
                return false;
        }
    }

    /**
     * An event favorite sends only its name in the body; the coordinates, uid and fifth field are
     * null.
     */
    public Single<FavoritePostOrDeleteOrPutEntity> createEventFavorite(final Activity activity, final EventEntity eventEntity) {
        final FavoritePostBody callBody =
                new FavoritePostBody(null, null, eventEntity.getName(), null, null);

        return createFavorite(activity, eventEntity.getFavoriteQueryType(), eventEntity.getFavoriteQueryTypeKey(), callBody, FavoriteListType.EVENT);
    }

    // 保存
    public Single<FavoritePostOrDeleteOrPutEntity> createPoiFavorite(final Activity activity, final PoiResultEntity poiResultEntity) {
        return createPoiFavoriteWithName(activity, poiResultEntity, null);
    }

    /**
     * Reads lat and lon from getCoordinates(), which must therefore be non-null, and sends the POI
     * name, its uid and the given name as the fifth field; createPoiFavorite passes null for that
     * field.
     */
    private Single<FavoritePostOrDeleteOrPutEntity> createPoiFavoriteWithName(final Activity activity, final PoiResultEntity poiResultEntity, String name) {
        final CoordinatesEntity coordinatesEntity = poiResultEntity.getCoordinates();
        final FavoritePostBody callBody =
                new FavoritePostBody(coordinatesEntity.getLat(), coordinatesEntity.getLon(), poiResultEntity.getName(), poiResultEntity.getUid(), name);

        return createFavorite(activity, poiResultEntity.getFavoriteQueryType(), poiResultEntity.getFavoriteQueryTypeKey(), callBody, FavoriteListType.POI);
    }

    /**
     * Login is checked before any network call. When the user is not logged in, a login dialog is
     * shown and a failed Single with YConnectNoLoginException is returned at once. The activity
     * must be an AppCompatActivity for the dialog cast.
     */
    private <T> Single<FavoritePostOrDeleteOrPutEntity> createFavorite(final Activity activity, final String type, final String typeKey, final FavoritePostBody callBody, final FavoriteListType listType) {
        if (YConnectModel.getInstance().isNotLoggedIn(activity)) {
            FavoriteLoginDialogFragment.newInstance().show(((AppCompatActivity) activity).getSupportFragmentManager());
            return Single.error(new YConnectNoLoginException("No login"));
        }
        return new AsyncRequest<FavoritePostOrDeleteOrPutEntity>()
                .fetch(subscriber -> requestPostWithAppInfo(activity, type, typeKey, callBody, listType, subscriber));
    }

    /**
     * The first match wins: a POI result entity, then an event entity, then an item for which
     * isPosItem holds. A container holding both a POI and an event is deleted as a POI. Anything
     * else fails with ResponseErrorException, delivered on the main thread.
     */
    public Single<FavoritePostOrDeleteOrPutEntity> deleteFromContainer(final Activity activity, final FavoriteItemContainerEntity entity) {
        if (entity.getPoiResultEntity() != null)
            return deletePoi(activity, entity.getPoiResultEntity(), entity.getItemEntity().getType(), entity.getItemEntity().getTypeKey());
        else if (entity.getEventEntity() != null)
            return deleteEvent(activity, entity.getEventEntity(), entity.getItemEntity().getType(), entity.getItemEntity().getTypeKey());
        else if (ItemEntityUtilsKt.isPosItem(entity.getItemEntity()))
            return deleteItem(activity, entity.getItemEntity());
        else
            return Single.create(new Single.OnSubscribe<FavoritePostOrDeleteOrPutEntity>() {
                @Override
                public void call(SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> singleSubscriber) {
                    singleSubscriber.onError(new ResponseErrorException());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The ItemEntity itself travels as the cache item, so after success removeFromList drops it
     * from the item list by equals.
     */
    public Single<FavoritePostOrDeleteOrPutEntity> deleteItem(final Activity activity, final ItemEntity itemEntity) {
        return deleteFavorite(activity, itemEntity.getType(), itemEntity.getTypeKey(), basicParams(), FavoriteListType.POI, itemEntity);
    }

    public Single<FavoritePostOrDeleteOrPutEntity> deletePoi(final Activity activity, final PoiResultEntity poiResultEntity, final String type, final String typeKey) {
        return deleteFavorite(activity, type, typeKey, basicParams(), FavoriteListType.POI, poiResultEntity);
    }

    public Single<FavoritePostOrDeleteOrPutEntity> deleteEvent(final Activity activity, final EventEntity eventEntity, final String type, final String typeKey) {
        return deleteFavorite(activity, type, typeKey, basicParams(), FavoriteListType.EVENT, eventEntity);
    }

    /**
     * The item is carried through the chain only to update the cache after success; it is not sent
     * to the server.
     */
    private <T> Single<FavoritePostOrDeleteOrPutEntity> deleteFavorite(final Activity activity, final String type, final String typeKey, final Map<String, String> apiParams, final FavoriteListType listType, T item) {
        return new AsyncRequest<FavoritePostOrDeleteOrPutEntity>()
                .fetch(subscriber -> requestDeleteWithAppInfo(activity, item, type, typeKey, apiParams, listType, subscriber));
    }

    private <T> void requestDeleteWithAppInfo(final Activity activity, final T item, final String type, final String typeKey, final Map<String, String> apiParams, final FavoriteListType listType, final SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber) {
        appInfo()
                .subscribe(appInfoEntity -> requestDeleteWithToken(activity, item, type, typeKey, apiParams, subscriber, listType, appInfoEntity),
                        subscriber::onError);
    }

    private <T> void requestDeleteWithToken(Activity activity, T item, String type, String typeKey, Map<String, String> apiParams, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, AppInfoEntity appInfoEntity) {
        accessToken(activity)
                .subscribe(accessToken -> requestDelete(item, type, typeKey, appInfoEntity, apiParams, subscriber, listType, accessToken),
                        subscriber::onError);
    }

    /**
     * When a POI entity is deleted under "gid", a missing type and gid are filled in on the
     * caller's own object before the request, and they stay even if the request then fails.
     */
    private <T> void requestDelete(T item, String type, String typeKey, AppInfoEntity appInfoEntity, Map<String, String> apiParams, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, String accessToken) {
        if (item instanceof PoiResultEntity
                && "gid".equals(type)) {
            PoiResultEntity poiResultEntity = ((PoiResultEntity) item);
            if (poiResultEntity.getType() == null) {
                poiResultEntity.setType("gid");
            }
            if (poiResultEntity.getGid() == null) {
                poiResultEntity.setGid(typeKey);
            }
        }

        ApiRequestor.createServiceWithGson(FavoriteService.class)
                .deleteFavorite(getAppInfoUrl(appInfoEntity, WebApi.AppInfo.FAVORITE_V4), "Bearer " + accessToken, type, typeKey, apiParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoritePostOrDeleteOrPutEntity -> onDeleteSuccess(subscriber, listType, item, favoritePostOrDeleteOrPutEntity),
                        subscriber::onError);
    }

    /**
     * The caller is notified first, then subscribeDelete listeners, then the cached list is
     * patched and re-emitted.
     */
    private <T> void onDeleteSuccess(SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, T item, FavoritePostOrDeleteOrPutEntity favoritePostOrDeleteOrPutEntity) {
        subscriber.onSuccess(favoritePostOrDeleteOrPutEntity);
        deleteResult.onNext(favoritePostOrDeleteOrPutEntity);
        removeFromList(listType, favoritePostOrDeleteOrPutEntity, item);
    }

    /**
     * With no cache, nothing is removed and nothing is emitted. For POI, the kind of item decides
     * the removal: a PoiResultEntity, the result inside a PlaceDetailEntity, or an ItemEntity
     * removed from the item list by equals. EVENT handles only EventEntity. An unmatched item
     * leaves the cache unchanged, but the cache is still re-emitted.
     */
    private <T> void removeFromList(final FavoriteListType type, FavoritePostOrDeleteOrPutEntity entity, T item) {
        BehaviorSubject<FavoriteGetEntity> subject = getSubject(type);
        FavoriteGetEntity cache = subject.getValue();
        if (cache == null) return;

        switch (type) {
            case POI:
                if (item instanceof PoiResultEntity)
                    cache.removePoiResult((PoiResultEntity) item);
                else if (item instanceof PlaceDetailEntity) {
                    cache.removePoiResult(((PlaceDetailEntity) item).getResult());
                } else if (item instanceof ItemEntity) {
                    cache.getItemEntity().remove((ItemEntity) item);
                }
                break;
            case EVENT:
                if (item instanceof EventEntity)
                    cache.removeEvent((EventEntity) item);
                break;
        }
        subject.onNext(cache);
    }

    /**
     * Container type 2 routes to the POI update and 4 to the event update; any other value returns
     * a failed Single with IllegalArgumentException and makes no request.
     */
    public Single<FavoritePostOrDeleteOrPutEntity> updateContainerItem(final Activity activity, final FavoriteItemContainerEntity favoriteItemContainerEntity, final String name, final String memo) {
        switch (favoriteItemContainerEntity.getType()) {
            case 2:
                return updatePoiItem(activity, favoriteItemContainerEntity.getItemEntity(), name, memo);
            case 4:
                return updateEventItem(activity, favoriteItemContainerEntity.getItemEntity(), name, memo);
            default:
                return Single.error(new IllegalArgumentException("Invalid type"));
        }
    }

    /**
     * Name and memo are written into the local entity before the request, so the object keeps them
     * even if the update fails; on success the same entity goes to replaceInList.
     */
    public Single<FavoritePostOrDeleteOrPutEntity> updatePoiItem(final Activity activity, final ItemEntity itemEntity, final String name, final String memo) {
        itemEntity.setName(name);
        itemEntity.setMemo(memo);
        final FavoritePostBody callBody =
                new FavoritePostBody(null, null, name, null, memo);
        return updateItem(activity, itemEntity.getType(), itemEntity.getTypeKey(), callBody, FavoriteListType.POI, itemEntity);
    }

    public Single<FavoritePostOrDeleteOrPutEntity> updateEventItem(final Activity activity, final ItemEntity itemEntity, final String name, final String memo) {
        itemEntity.setName(name);
        itemEntity.setMemo(memo);
        final FavoritePostBody callBody =
                new FavoritePostBody(null, null, name, null, memo);
        // The server is addressed by the embedded event's query type and key, not the item's own
        // type and typeKey, so getEvent() must be non-null.
        return updateItem(activity, itemEntity.getEvent().getFavoriteQueryType(), itemEntity.getEvent().getFavoriteQueryTypeKey(), callBody, FavoriteListType.EVENT, itemEntity);
    }

    /**
     * Uses the same appInfo and token chain as create, but does no login check first.
     */
    private Single<FavoritePostOrDeleteOrPutEntity> updateItem(final Activity activity, final String type, final String typeKey, final FavoritePostBody callBody, final FavoriteListType listType, final ItemEntity item) {
        return new AsyncRequest<FavoritePostOrDeleteOrPutEntity>()
                .fetch(subscriber -> requestPutWithAppInfo(activity, type, typeKey, callBody, listType, item, subscriber));
    }

    /**
     * Any other value leaves both flags unchanged.
     */
    public void setLoading(FavoriteListType type, boolean loading) {
        switch (type) {
            case POI:
                poiLoading = loading;
                break;
            case EVENT:
                eventLoading = loading;
                break;
        }
    }

    /**
     * The returned Subscription keeps the callback attached to the shared singleton stream until
     * the caller unsubscribes.
     */
    public Subscription subscribeDelete(Action1<FavoritePostOrDeleteOrPutEntity> callback) {
        return deleteResult.subscribe(callback);
    }

    public Subscription subscribePost(Action1<FavoritePostOrDeleteOrPutEntity> callback) {
        return postResult.subscribe(callback);
    }

    public Subscription subscribePut(Action1<FavoritePostOrDeleteOrPutEntity> callback) {
        return putResult.subscribe(callback);
    }

    private void requestPostWithAppInfo(final Activity activity, final String type, final String typeKey, final FavoritePostBody callBody, final FavoriteListType listType, final SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber) {
        appInfo()
                .subscribe(appInfoEntity -> requestPostWithToken(activity, type, typeKey, callBody, subscriber, listType, appInfoEntity),
                        subscriber::onError);
    }

    private void requestPostWithToken(Activity activity, String type, String typeKey, FavoritePostBody callBody, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, AppInfoEntity appInfoEntity) {
        accessToken(activity)
                .subscribe(accessToken -> requestPost(appInfoEntity, type, typeKey, callBody, subscriber, listType, accessToken),
                        subscriber::onError);
    }

    /**
     * Sends src as its own argument, not through basicParams, along with the JSON body and the
     * Bearer header.
     */
    private void requestPost(AppInfoEntity appInfoEntity, String type, String typeKey, FavoritePostBody callBody, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, String accessToken) {
        ApiRequestor.createServiceWithGson(FavoriteService.class)
                .postFavorite(getAppInfoUrl(appInfoEntity, WebApi.AppInfo.FAVORITE_V4), "Bearer " + accessToken, type, typeKey, "maps.android", callBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoritePostOrDeleteOrPutEntity -> onPostSuccess(subscriber, listType, favoritePostOrDeleteOrPutEntity),
                        subscriber::onError);
    }

    /**
     * The caller is notified first, then subscribePost listeners, and then the loading flag for
     * the type is set; the cached list is not changed here.
     */
    private void onPostSuccess(SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, FavoritePostOrDeleteOrPutEntity favoritePostOrDeleteOrPutEntity) {
        subscriber.onSuccess(favoritePostOrDeleteOrPutEntity);
        postResult.onNext(favoritePostOrDeleteOrPutEntity);
        setLoading(listType, true);
    }

    private void requestPutWithAppInfo(final Activity activity, final String type, final String typeKey, final FavoritePostBody callBody, final FavoriteListType listType, final ItemEntity item, final SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber) {
        appInfo()
                .subscribe(appInfoEntity -> requestPutWithToken(activity, type, typeKey, callBody, subscriber, listType, item, appInfoEntity),
                        subscriber::onError);
    }

    private void requestPutWithToken(Activity activity, String type, String typeKey, FavoritePostBody callBody, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, ItemEntity item, AppInfoEntity appInfoEntity) {
        accessToken(activity)
                .subscribe(accessToken -> requestPut(appInfoEntity, type, typeKey, callBody, subscriber, listType, item, accessToken),
                        subscriber::onError);
    }

    /**
     * Sends the same arguments as requestPost, including src and the body, but through
     * putFavorite.
     */
    private void requestPut(AppInfoEntity appInfoEntity, String type, String typeKey, FavoritePostBody callBody, SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, ItemEntity item, String accessToken) {
        ApiRequestor.createServiceWithGson(FavoriteService.class)
                .putFavorite(getAppInfoUrl(appInfoEntity, WebApi.AppInfo.FAVORITE_V4), "Bearer " + accessToken, type, typeKey, "maps.android", callBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoritePostOrDeleteOrPutEntity -> onPutSuccess(subscriber, listType, item, favoritePostOrDeleteOrPutEntity),
                        subscriber::onError);
    }

    private void onPutSuccess(SingleSubscriber<? super FavoritePostOrDeleteOrPutEntity> subscriber, FavoriteListType listType, ItemEntity item, FavoritePostOrDeleteOrPutEntity favoritePostOrDeleteOrPutEntity) {
        subscriber.onSuccess(favoritePostOrDeleteOrPutEntity);
        putResult.onNext(favoritePostOrDeleteOrPutEntity);
        // The caller, subscribePut listeners and the cached list are updated here.
        replaceInList(listType, item);
    }

    /**
     * indexOf matches by equals. When it finds the item, that slot is set to the given entity;
     * when it does not, the list is unchanged but still re-emitted. With no cache, nothing is
     * emitted.
     */
    private void replaceInList(FavoriteListType type, ItemEntity itemEntity) {
        BehaviorSubject<FavoriteGetEntity> subject = getSubject(type);
        FavoriteGetEntity cache = subject.getValue();
        if (cache == null) return;

        int index = cache.getItemEntity().indexOf(itemEntity);
        if (index >= 0) cache.getItemEntity().set(index, itemEntity);
        subject.onNext(cache);
    }

}
