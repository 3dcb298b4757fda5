/*
 * Fetches notices and combines them with stored closed-place data into the items the notice list
 * shows. getNotice and getNoticeNoCache wait for the first app info, call the cached or no-cache
 * notice endpoint, and deliver on the main thread through an AsyncRequest callback. buildItems
 * lays out header items (type 0), notice results (type 1) and closed places (type 2). countUnread
 * counts the non-header items of such a list, reading the same stored read-id list that sets the
 * read flags.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage;
import jp.co.weltalin.android.app.navi.lsp.extension.ClosedPlaceKt;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.api.NoticeApi;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.NoticeEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.ResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.NoticeItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.R;

import org.apache.commons.lang.StringUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;


public class NoticeModel extends BaseModel {

    public static class NoticeModelBuilder {
        private Map<String, String> params = new HashMap<>();

        /**
         * Every built map starts with appid set to the client id, and no setter touches that key.
         */
        public NoticeModelBuilder() {
            params.put("appid", ApiKeys.getClientId());
        }

        private NoticeModelBuilder putIfNotEmpty(String key, String value) {
            if (StringUtils.isNotEmpty(value)) {
                params.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return params;
        }

        public NoticeModelBuilder device(String device) {
            return putIfNotEmpty("device", device);
        }

        /**
         * String.valueOf of an int is never empty, so id and results are always added, even for 0
         * or negative values. For example, id(0) puts "0".
         */
        public NoticeModelBuilder id(int id) {
            return putIfNotEmpty("id", String.valueOf(id));
        }

        public NoticeModelBuilder results(int results) {
            return putIfNotEmpty("results", String.valueOf(results));
        }
    }

    private String getNoticeUrl(AppInfoEntity entity) {
        return getAppInfoUrl(entity, WebApi.AppInfo.NOTICE);
    }

    private boolean isRead(ResultEntity entity) {
        // Read ids are kept in storage as a list. A missing or empty list means nothing has been
        // read, so the result is false.
        List<Integer> readIdList = (List<Integer>) StorageManager.read(StorageKeys.Notice.READ_ID_LIST);
        Integer id = entity.getId();
        boolean result = false;
        if (EmptyUtils.isNotEmptyCollection(readIdList)) {
            result = readIdList.contains(id);
        }
        return result;
    }

    private static int compareByStatusChangeTime(ClosedPlaceData first, ClosedPlaceData second) {
        // second is compared against first, so sorting puts the latest status change first: times
        // 5 and 9 sort as 9, 5.
        return Long.compare(second.getPoiStatusChangeTime(), first.getPoiStatusChangeTime());
    }

    private void requestCachedNotice(
        final Map<String, String> params, final SingleSubscriber<? super NoticeEntity> callback, final AppInfoEntity entity
    ) {
        // Uses the cached endpoint. requestUncachedNotice is identical except that it calls
        // fetchNoticeNoCache.
        ApiRequestor.createServiceWithGson(NoticeApi.class)
            .fetchNotice(getNoticeUrl(entity), params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callback::onSuccess, error -> callback.onError(error));
    }

    private void loadCachedNotice(final Map<String, String> params, final SingleSubscriber<? super NoticeEntity> callback) {
        // If app info fails, its error goes to the callback and no notice request is made.
        appInfo().subscribe(entity -> requestCachedNotice(params, callback, entity), callback::onError);
    }

    public Single<NoticeEntity> getNotice(final Map<String, String> params) {
        return new AsyncRequest<NoticeEntity>()
            .fetch(callback -> loadCachedNotice(params, callback));
    }

    private void requestUncachedNotice(
        final Map<String, String> params, final SingleSubscriber<? super NoticeEntity> callback, final AppInfoEntity entity
    ) {
        ApiRequestor.createServiceWithGson(NoticeApi.class)
            .fetchNoticeNoCache(getNoticeUrl(entity), params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callback::onSuccess, error -> callback.onError(error));
    }

    private void loadUncachedNotice(final Map<String, String> params, final SingleSubscriber<? super NoticeEntity> callback) {
        appInfo().subscribe(entity -> requestUncachedNotice(params, callback, entity), callback::onError);
    }

    public Single<NoticeEntity> getNoticeNoCache(final Map<String, String> params) {
        return new AsyncRequest<NoticeEntity>()
            .fetch(callback -> loadUncachedNotice(params, callback));
    }

    private boolean isNewHeader(String header, List<NoticeItemContainerEntity> items) {
        // Looks only at the last header in the list, so a date header repeats only when it differs
        // from the most recent header added. The notice section title counts as that header too.
        for (int i = items.size() - 1; i >= 0; i--) {
            NoticeItemContainerEntity item = items.get(i);
            if (item.getType() == 0) {
                return !item.getSubHeader().equals(header);
            }
        }
        // If the list has no header at all yet, a header is needed.
        return true;
    }

    public int countUnread(List<NoticeItemContainerEntity> items) {
        List<Integer> readIdList = (List<Integer>) StorageManager.read(StorageKeys.Notice.READ_ID_LIST);
        int count = 0;
        if (items == null || items.isEmpty()) {
            return count;
        }
        for (NoticeItemContainerEntity item : items) {
            ResultEntity result = item.getResultEntity();
            ClosedPlaceData closedPlace = item.getClosedPlaceData();
            // Headers are never counted. A result item counts unless its id is in the read list, a
            // closed-place item always counts, and an item with neither is skipped. Example: a
            // header, a read result, an unread result and a closed place give 2.
            if (item.getType() != 0) {
                if (result != null) {
                    if (readIdList != null && readIdList.contains(result.getId())) {
                        continue;
                    }
                } else if (closedPlace == null) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the closed-place section first and the notice section after it. Without notice
     * results only the closed-place section comes back, or an empty list if there is none.
     */
    public List<NoticeItemContainerEntity> buildItems(NoticeEntity notice) {
        List<NoticeItemContainerEntity> items = new ArrayList<>();
        List<ClosedPlaceData> closedPlaceList = (List) StorageManager.readValue(
            ClosedPlaceStorage.ClosedStorageList
        );
        Context context = MainApplication.getInstance();

        if (!closedPlaceList.isEmpty()) {
            // Sorting puts the newest status change first, so the 10-item cap keeps the most
            // recent confirmed closed places.
            Collections.sort(closedPlaceList, (first, second) -> compareByStatusChangeTime(first, second));

            for (ClosedPlaceData closedPlace : closedPlaceList) {
                if (!ClosedPlaceKt.isConfirmed(closedPlace)) {
                    continue;
                }
                items.add(new NoticeItemContainerEntity(2, closedPlace));
                // The cap is checked before the section header is inserted, so the list keeps up
                // to 10 closed-place items plus one header.
                if (items.size() == 10) {
                    break;
                }
            }

            // The header goes in only if at least one closed place was confirmed. With none
            // confirmed, the whole section is left out.
            if (!items.isEmpty()) {
                items.add(0, new NoticeItemContainerEntity(
                    0, context.getString(R.string.closed_place_notice_header_title)));
            }
        }

        if (notice != null && notice.getResults() != null && !notice.getResults().isEmpty()) {
            items.add(new NoticeItemContainerEntity(
                0, context.getString(R.string.normal_notice_header_title)));

            for (ResultEntity result : notice.getResults()) {
                String stringDate = result.getDeliveryDate();
                // Results without a delivery date are left out of both the items and the date
                // headers.
                if (stringDate == null) {
                    continue;
                }
                String header = DateTimeUtil.formatDateToMonthDayWeekday(stringDate);
                // Grouping follows consecutive dates. Adjacent results on the same day share one
                // header, but the same day appearing again after a different day gets a second
                // header.
                if (isNewHeader(header, items)) {
                    items.add(new NoticeItemContainerEntity(0, header));
                }
                NoticeItemContainerEntity entity = new NoticeItemContainerEntity(1, result);
                // Read state is looked up in storage for each result at build time.
                entity.setRead(isRead(result));
                items.add(entity);
            }
        } else if (items.isEmpty()) {
            // Collections.emptyList is immutable, unlike the list returned on the other paths, so
            // callers cannot add to the result in this case.
            return Collections.emptyList();
        }

        return items;
    }
}
