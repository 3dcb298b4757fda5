/*
 * Throttles fetches of nearby favorite items and publishes the results to subscribers. Public
 * calls store a location and then either refresh (after adding a favorite) or request (after a
 * location change). Both run only when the status is NONE; otherwise they leave a single
 * reservation in the status. Each fetch reads the stored maximum count and location, emits the
 * list, then waits 500 ms on the main thread before returning to NONE and running any reserved
 * call. Source callbacks either fetch directly or, on error, reset the status and emit the error.
 */
package jp.co.weltalin.android.app.navi.lsp.favoritemap;

import com.mapbox.geojson.Point;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;

import app.model2.Item;

import rx.Observable;
import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

import rx.subjects.PublishSubject;

import rx.Subscription;

class FavoriteMapModelImpl implements FavoriteMapSource.Listener {

    private static class Location2 {
        double latitude;
        double longitude;

        void set(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * 更新処理の状態
     */
    private enum Status {
        NONE,
        REQUESTING,
        REFRESHING,
        /**
         * Reserved states record that a call arrived while busy; only one reservation is held, and
         * a refresh reservation outranks a request one.
         */
        RESERVED_REQUESTING,
        RESERVED_REFRESHING,
    }

    private FavoriteMapSource source;
    /**
     * Shared by addFavorite and updateLocation, read by fetchFavorites; both coordinates are 0.0
     * until the first set.
     */
    private Location2 location = new Location2();
    private Status status = Status.NONE;

    private PublishSubject<List<Item>> favoritesSubject = PublishSubject.create();
    private PublishSubject<Throwable> errorSubject = PublishSubject.create();

    FavoriteMapModelImpl(FavoriteMapSource source) {
        this.source = source;
        this.source.setListener(this);
    }

    /**
     * 取得後の待機時間が過ぎたときに呼ばれるコールバック
     * 予約されている更新があればそれを実行する
     */
    private void onReservedTimeout(Long __) {
        Status current = status;
        // Reset before dispatching, because refresh() and request() only proceed from NONE and
        // would otherwise just reserve again.
        this.status = Status.NONE;

        if (current == Status.RESERVED_REFRESHING) {
            refresh();
        } else if (current == Status.RESERVED_REQUESTING) {
            request();
        }
    }

    /**
     * 受動的な更新
     */
    private void refresh() {
        if (status != Status.NONE) {
            // Any busy state, including a reserved request, is overwritten, so a pending request
            // turns into a refresh.
            status = Status.RESERVED_REFRESHING;
            return;
        }

        status = Status.REFRESHING;
        // When isAvailable() is true nothing starts here and the status stays REFRESHING until a
        // later fetchFavorites timer or onError resets it.
        if (source.isAvailable()) {
            return;
        }

        source.startObserving();
    }

    /**
     * 能動的な更新
     */
    private void request() {
        if (status != Status.NONE) {
            // A reserved refresh is kept and the request is dropped; e.g. REQUESTING, then
            // addFavorite, then updateLocation leaves RESERVED_REFRESHING.
            if (status != Status.RESERVED_REFRESHING) {
                status = Status.RESERVED_REQUESTING;
            }
            return;
        }

        status = Status.REQUESTING;
        fetchFavorites();
    }

    /**
     * お気に入りを取得して通知し、500ms 後に状態を戻す
     */
    private void fetchFavorites() {
        // The stored MAX_COUNT must be an Integer: a missing value fails on unboxing to int,
        // another type on the cast.
        List<Item> list =
                source.fetchFavorites(
                        (Integer) StorageManager.read(StorageKeys.FavoriteMap.MAX_COUNT),
                        location.latitude,
                        location.longitude);

        // PublishSubject keeps no history, so only subscribers present now receive the list.
        favoritesSubject.onNext(list);

        // The status stays busy until this timer fires on the main thread, which limits fetches
        // started by refresh or request to one per 500 ms window.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReservedTimeout);
    }

    // Listener Impl

    @Override
    public void onRefresh() {
        fetchFavorites();
    }

    @Override
    public void onResult(boolean latest) {
        if (latest) {
            source.cancelRequest();
        } else {
            fetchFavorites();
        }
    }

    @Override
    public void onError(Throwable error) {
        // Clears the busy state directly, dropping any reservation, so the next call can fetch at
        // once.
        this.status = Status.NONE;
        this.errorSubject.onNext(error);
    }

    // Public APIs

    public void addFavorite(String categoryId, String eventId, Point point) {
        source.addFavorite(categoryId, eventId);
        location.set(point.latitude(), point.longitude());
        refresh();
    }

    public void updateLocation(double latitude, double longitude) {
        location.set(latitude, longitude);
        request();
    }

    /**
     * Both listeners observe on the main thread; unsubscribing the returned CompositeSubscription
     * detaches them together.
     */
    public Subscription subscribe(
            Action1<List<Item>> successListener, Action1<Throwable> errorListener) {

        CompositeSubscription request = new CompositeSubscription();
        request.add(
                favoritesSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(successListener));
        request.add(
                errorSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(errorListener));

        return request;
    }
}
