/*
 * Keeps one shared manager that owns an encrypted Realm holding a single cached favorites
 * Response, refills it page by page from the API, and serves stored items ranked by distance from
 * a point. init must run first; it stores the application context and key listener, starts Realm
 * and builds the instance. sync wipes the store and pushes offset 1 into a PublishSubject:
 * requestFavorites fetches on the IO scheduler, processItem merges each page in an async
 * transaction, and advanceProgress either emits the next offset or finishes the run. The Realm,
 * the instance and the updating flag are static, so every caller sees the same state.
 */
package favorites;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import api.ApiClient;
import api.ApiClientBuilder;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmFileException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.maps.favoritelib.modules.FavoriteLibraryModule;
import jp.co.weltalin.android.maps.favoritelib.util.DefaultKeyProvider;
import jp.co.weltalin.android.maps.favoritelib.util.EncryptionKeyProvider;
import jp.co.weltalin.android.maps.favoritelib.util.KeyProvider;

import app.model2.Category;
import app.model2.Item;
import app.model2.Response;
import app.model2.Revision;

public class FavoriteManager
{
    private String sessionId = "";
    private String userId;
    /**
     * Written into every fetched response as its cursor; getNearby serves stored data only while
     * that cursor still equals this value.
     */
    private String targetKey = "";
    private String baseUrl = "https://api.example/";

    public static final Long CODE_ONE = 1L;
    public static final Long CODE_TWO = 2L;
    public static final Long CODE_THREE = 3L;

    private static FavoriteManager instance;
    private static RealmAsyncTask pendingQuery = null;
    private static boolean initialized = false;
    /**
     * Set by sync and cleared on completion, on a fetch error or by deleteAll; while it is true,
     * sync refuses to start another run.
     */
    private static boolean updating = false;

    private static Realm realm = null;
    private static CompositeDisposable disposables = new CompositeDisposable();
    private static CompositeDisposable syncDisposables = new CompositeDisposable();

    private static Context appContext;
    /**
     * Static because the constructor hands it to the key provider before any instance exists, so
     * init stores it first.
     */
    private static ErrorListener keyListener;
    /**
     * One-shot: notifyProgress clears it after the first report, so a new listener must be set for
     * each report.
     */
    private ProgressListener progressCallback;
    private ResultCallback errorCallback = null;
    private SuccessListener successListener = null;

    /**
     * While true, sync reports an error and getNearby returns an empty list.
     */
    private boolean emergencyStop = false;

    private ApiClient apiClient = new ApiClientBuilder().build();
    private KeyProvider keyProvider = new DefaultKeyProvider();
    private FavoriteManager(final Context context)
    {
        // The Realm file is encrypted with this key, so a different key on a later launch makes
        // the file unreadable.
        EncryptionKeyProvider encryptionKeyProvider = new EncryptionKeyProvider(context, keyListener);
        byte[] key = encryptionKeyProvider.getEncryptionKey();
        RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(4)
            .name("library.favorite.realm")
            .modules(new FavoriteLibraryModule())
            .encryptionKey(key)
            .build();
        try {
            // Realm reports FileNotFoundException when no file exists yet, as on a first launch;
            // that case is only logged.
            Realm.migrateRealm(config, new FavoriteMigration());
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(RealmFileException e){
            // An unreadable file is deleted, dropping the cached favorites until the next sync
            // refills them.
            Realm.deleteRealm(config);
        }
        Realm.setDefaultConfiguration(config);

        try {
            // If opening still fails, the file is deleted and opened once more; a second failure
            // propagates out of the constructor and getInstance.
            realm = Realm.getDefaultInstance();
        } catch (RealmFileException e) {
            Realm.deleteRealm(config);
            realm = Realm.getDefaultInstance();
        }

    }

    public FavoriteManager setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
        return this;
    }

    public void setEmergencyStop(boolean emergencyStop)
    {
        this.emergencyStop = emergencyStop;
    }

    public void setErrorCallback(ResultCallback errorCallback)
    {
        this.errorCallback = errorCallback;
    }

    public FavoriteManager setUserId(String userId)
    {
        this.userId = userId;
        return this;
    }

    public void setProgressCallback(ProgressListener progressCallback)
    {
        this.progressCallback = progressCallback;
    }

    public FavoriteManager setBaseUrl(String url)
    {
        baseUrl = url;
        return this;
    }

    public FavoriteManager setTargetKey(String key)
    {
        targetKey = key;
        return this;
    }

    public static synchronized void reset()
    {
        // Wipes the store and clears the session and target key, so getNearby serves nothing until
        // a sync stores data under a new key.
        deleteAll();
        instance.setSessionId("");
        instance.setTargetKey("");
    }


    private Observable<Response> requestFavorites(Integer offset) throws Exception
    {
        // The offset comes from the subject in startUpdate: 1 for the first page, then the next
        // start computed by advanceProgress.
        return getApiClient().fetchFavorites(getBaseUrl(),
            getSessionId(),
            getUserId(),
            offset)
            .map(r->this.assignKey(r))
            .toObservable();
    }

    private Response assignKey(Response response) throws Exception
    {
        // The stamp is applied before storing; mergeItem keeps only the first page's Response, so
        // the stored cursor comes from that page.
        response.setNextCursor(targetKey);
        return response;
    }

    private static void mergeItem(Response res, int progress, Realm realm)
    {
        Response r = realm.where(Response.class)
            .findFirst();
        if (r == null) {
            Revision rv = res.getRevision();
            // The first page is stored with its revision number lowered by one; advanceProgress
            // raises it back only after the last page, so an unfinished run never shows the
            // server's revision.
            if (rv.getNumber() != null) {
                rv.setNumber(rv.getNumber() - 1);
            }
            realm.copyToRealm(res);
        }
        else {
            RealmList<Item> items = res.getItems();
            // Later pages only append items and update the loaded count on the existing Response.
            r.addItems(items);
            r.getResultInfo().setTotal(progress);
        }
    }

    private void advanceProgress(final int pos, final int offset, final int total, PublishSubject<Integer> ps)
    {
        // Pages continue while the loaded count reaches past this page: with start 1, count 20 and
        // total 50, 50 > 20 emits 21, then 41; at start 41 with count 10, 50 > 50 fails and the
        // run completes.
        if (pos > (offset+total-1)){
            ps.onNext(offset+total);
            return;
        }
        if (realm == null || realm.isClosed()) {
            ps.onError(new IllegalStateException("Realmの不正アクセス"));
            return;
        }
        try {
            //リビジョン番号を1つ進める
            Response res = realm.where(Response.class).findFirst();
            if (res != null) {
                Revision rev = res.getRevision();
                if (rev.getNumber() != null) {
                    realm.beginTransaction();
                    rev.setNumber(rev.getNumber() + 1);
                    realm.commitTransaction();
                }
            }
        } catch(IllegalStateException | NullPointerException e) {
            ps.onError(e);
            return;
        }

        ps.onComplete();
        // Only a completed run clears the flag here; failures clear it in handleSyncError.
        updating = false;
        if (errorCallback != null) {
            errorCallback.onFinished();
        }

    }

    private static void reportError(PublishSubject<Integer> ps, Throwable e)
    {
        ps.onError(e);
    }

    private void processItem(PublishSubject<Integer> ps, Response res) throws Exception
    {
        // The three values are read before the transaction starts, for advanceProgress to use once
        // it commits.
        final int total = res.getResultInfo().getCount();
        final int offset = res.getResultInfo().getStart();
        final int pos = res.getResultInfo().getTotal();
        if (realm == null || realm.isClosed()) {
            ps.onError(new IllegalStateException("Realmの不正アクセス"));
            return;
        }
        // Kept so cancelPending can cancel a merge that has not finished.
        pendingQuery = realm.executeTransactionAsync(
            r -> mergeItem(res, pos, r),
            //成功時
            () -> advanceProgress(pos, offset, total, ps),
            //エラー時
            err -> reportError(ps, err)
        );
    }

    private void handleSyncError(Throwable e) throws Exception
    {
        // Clearing the flag lets a later sync start again after a failed run.
        updating = false;
        if (getErrorCallback() != null) {
            getErrorCallback().onError(e);
        }
    }

    private void notifyProgress(RealmResults<Item> items)
    {
        if (progressCallback == null) {
            return;
        }

        // Reports the number of distinct first categories and the number of items, for example 2
        // and 3 for items in categories 5, 5 and 7.
        int base = countDistinctIds(items);
        int pos = items.size();
        progressCallback.onProgress(base, pos);
        // Cleared so the listener is told only once.
        progressCallback = null;
    }

    // =======================================
    // お気に入り情報の全データを削除
    // 　＜ 紐づく Item や Category もすべて削除される。
    // =======================================
    private static void deleteAll(){
        // Pending merges and subscriptions are stopped first, so no page from a stopped run is
        // written after the wipe.
        cancelPending();
        if (realm != null && !realm.isClosed()) {
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        }
        updating = false;
    }

    private static void cancelSubscriptions()
    {
        if (disposables != null) {
            // clear disposes the current subscriptions but leaves the containers reusable for the
            // next run.
            disposables.clear();
        }
        if (syncDisposables != null) {
            syncDisposables.clear();
        }
    }

    public static synchronized void cancelPending() {
        if (pendingQuery != null && !pendingQuery.isCancelled()) {
            pendingQuery.cancel();
        }
        cancelSubscriptions();
    }

    public static synchronized void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
        if (instance != null){
            // With the instance dropped, the next init builds a fresh manager and reopens the
            // Realm.
            instance=null;
        }
        initialized = false;
    }

    private int countDistinctIds(RealmResults<Item> items)
    {
        // Only the first category of each item counts; items with no categories, a null first
        // category or a null id are skipped.
        Set<Integer> distictIds = new HashSet<>();
        for (Item item : items) {
            RealmList<Category> categories = item.getProperty().getKeepInfo().getLists();
            if (categories.isEmpty()) {
                continue;
            }
            Category category = categories.first();
            if (category == null) {
                continue;
            }
            Integer categoryId = category.getId();
            if (categoryId == null) {
                continue;
            }
            distictIds.add(categoryId);
        }
        return distictIds.size();
    }

    public static synchronized FavoriteManager getInstance()
    {
        // An instance built here rather than through init stays uninitialized, because only init
        // sets the flag, and init returns early once an instance exists.
        if (instance == null){
            initialized = false;
            instance = new FavoriteManager(appContext);
        }
        return instance;
    }

    //緯度経度を渡したとき距離を計算する
    //戻り値　double型単位：メートル
    //引数：1.基準にする緯度　2.基準にする経度  3.ソートしたい緯度  4.ソートしたい経度
    static double distance(double lat2, double lng2, double lat1, double lng1) {

        lat1 = lat1 * Math.PI / 180; //緯度１
        lng1 = lng1 * Math.PI / 180; //経度１
        lat2 = lat2 * Math.PI / 180; //緯度２
        lng2 = lng2 * Math.PI / 180; //経度２

        // Spherical law of cosines: the central angle in degrees times 60 nautical miles per
        // degree times 1853.15962 m; points one degree of latitude apart give about 111,190 m.
        double theta = Math.acos(Math.sin(lat2) * Math.sin(lat1) + Math.cos(lat2) * Math.cos(lat1) * Math.cos(lng1 - lng2));
        theta = theta * 180 / Math.PI;
        //degree to nautical mile
        double nm = theta * 60;
        //nautical_mile to meter
        double dist = 1853.15962 * nm;
        return dist;
    }

    // SDKの初期化
    public static synchronized void init(Context context, final ErrorListener keyGeneratedListener)
    {
        if (instance != null){
            return;
        }
        try {
            // The application context is kept so the static field does not hold the passed
            // component.
            appContext = context.getApplicationContext();
            keyListener = keyGeneratedListener;

            Realm.init(appContext);
            FavoriteManager.getInstance();
            initialized = true;
        }
        catch(RuntimeException e){
            // On failure the flag stays false and the instance stays null, so init can be retried
            // and sync reports the failure in the meantime.
            return;
        }
    }

    //距離順に並べ替え
    public List<Item> getNearby(int precision, double myLat, double myLng)
    {
        List<Item> results = new ArrayList<>();

        if (emergencyStop) {
            return results;
        }
        if (!isInitialized()) {
            return results;
        }
        if (realm == null || realm.isClosed()){
            return results;
        }
        Response r = realm.where(Response.class).findFirst();
        // Data fetched under a different target key is treated as absent.
        if (r == null || !r.getNextCursor().equals(targetKey)){
            return results;
        }
        try {
            RealmResults<Item> items = realm.where(Item.class).sort("sortKey", Sort.ASCENDING).findAll();
            // Writes each item's distance into its sortKey in one transaction on the shared Realm.
            updateDistances(items, myLat, myLng);
            List<Item> located = new ArrayList<>();
            for (Item item : items) {
                if (item.realmGet$sortKey() != null) {
                    located.add(item);
                }
            }
            // precision caps how many items are returned; a negative value makes subList throw,
            // which the catch turns into an empty list.
            results.addAll(realm.copyFromRealm(located.subList(0, Math.min(precision, located.size()))));
            // Progress is computed over all stored items, not only the ones returned.
            notifyProgress(items);
        }
        catch (IllegalArgumentException | IndexOutOfBoundsException e){
            results.clear();
        }
        return results;
    }

    void updateDistances(RealmResults<Item> items, double myLat, double myLng)
    {
        // Must not be called while another write transaction is open on this Realm.
        realm.beginTransaction();
        for(Item p : items){
            Double dist = null;
            try {
                Double lat = p.getLatitude();
                Double lng = p.getLongitude();
                if (lat != null && lng != null) {
                    dist = distance(myLat, myLng, lat, lng);
                }
            }
            catch(NullPointerException e) {
                dist = null;
            }
            // Items without coordinates get a null key, clearing any distance left from an earlier
            // call, and getNearby drops them.
            p.setSortKey(dist);
        }
        realm.commitTransaction();
    }

    //成功の通知
    public void notifyReady(SuccessListener succeeded)
    {
        // Reports success at once, without checking any state.
        succeeded.onSuccess(true);
    }

    public void sync()
    {
        // Checks run in this order and stop at the first failure; without an error callback, a
        // refused sync is silent.
        if (emergencyStop) {
            if (getErrorCallback() != null) {
                getErrorCallback().onError(new IllegalStateException("緊急停止"));
            }
            return;
        }
        if (!isInitialized()){
            if (getErrorCallback() != null) {
                getErrorCallback().onError(new IllegalStateException("SDKの初期化失敗"));
            }
            return;
        }

        if (getRealm() == null || getRealm().isClosed()) {
            if (getErrorCallback() != null) {
                getErrorCallback().onError(new IllegalStateException("Realmの不正アクセス"));
            }
            return;
        }

        if (isUpdating()) {
            if (getErrorCallback() != null) {
                getErrorCallback().onError(new IllegalStateException("データ更新中"));
            }
            return;
        }

        // The old data is wiped before the first page is fetched, so getNearby returns nothing
        // until the first page is stored.
        deleteAll();
        updating = true;
        startUpdate();

        return;

    }

    // =======================================
    // お気に入り情報の取得
    // =======================================
    protected void startUpdate()
    {
        // The subject drives the paging loop: each value it emits is the offset of the next page
        // to fetch.
        final PublishSubject<Integer> ps = PublishSubject.create();
        final Disposable dp = ps
            .observeOn(getKeyProvider().ioScheduler())
            .flatMap( n -> requestFavorites(n))
            .observeOn(getKeyProvider().mainScheduler())
            .subscribe(
                //非同期の結果から登録
                r -> processItem(ps, r),
                //エラーの通知
                e -> handleSyncError(e)
            );
        // Drops the subscription of any earlier run, so only the latest run delivers pages.
        disposables.clear();
        disposables.add(dp);
        // Emitted only after subscribing, since a PublishSubject does not replay earlier values.
        ps.onNext(1);
    }

    boolean isInitialized()
    {
        return initialized;
    }

    String getSessionId()
    {
        return sessionId;
    }

    ApiClient getApiClient()
    {
        return apiClient;
    }

    Realm getRealm()
    {
        return realm;
    }

    ResultCallback getErrorCallback()
    {
        return errorCallback;
    }

    KeyProvider getKeyProvider()
    {
        return keyProvider;
    }

    String getUserId()
    {
        return userId;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public boolean isUpdating(){
        return updating;
    }
}
