/*
 * Merges platform location fixes with indoor positioning fixes and decides, fix by fix, whether
 * the reported source is GPS, IndoorAtlas, PENDING or STOP. Platform fixes arrive in a(), which
 * runs the GPS fallback timers, forwards the fix, classifies it against the loaded areas and may
 * start or stop indoor mode and the indoor provider. Indoor fixes arrive in
 * onLocationChanged(IALocation), which judges accuracy, the pending state and movement. Both paths
 * share the timers lastIndoorTime, pendingSince and lastMovedTime and the flags accurate,
 * indoorReady and insideRegion, and resetState() clears most of them. Area data comes from a JSON
 * config that loadConfig() reads from a cache or fetches, with failed fetches retried from a().
 */
package jp.co.weltalin.android.totallocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.indooratlas.android.sdk.IALocation;
import com.indooratlas.android.sdk.IARegion;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TotalLocationController implements com.google.android.gms.location.g, IndoorListener, AppUtils, ProviderListener {

    /**
     * Holds the loaded areas and venues; parseConfig fills it, and classifyArea and onEnterRegion
     * read from it.
     */
    private ShowCounter areaManager;

    /**
     * Within this class it changes only through setAreaState, which can keep SMALL after a fix has
     * left the small area while indoor positioning is active.
     */
    public AreaState areaState = AreaState.DEFAULT;
    /**
     * False after construction until setEnabled(true); while false, getLocationType reports GPS
     * and classifyArea returns DEFAULT.
     */
    private boolean enabled;

    /**
     * Null when LocationSource could not be initialised; obtainSource tries the initialisation
     * again on demand.
     */
    private LocationSource locationSource;

    private Context context;
    /**
     * 現在のエリアID
     */
    private String venueId = "";

    /**
     * Last indoor accuracy in metres. The start value 30 is above the 15 m limit, so while
     * indoorReady is false the accuracy counts as poor.
     */
    private float accuracy = 30;

    /**
     * Set by the first indoor fix whose accuracy is not the pending value; until then a() reports
     * GPS on every platform fix.
     */
    private boolean accurate = false;

    /**
     * 測位の停止状態になっているかどうか
     */
    private boolean stopped = false;

    /**
     * 最後に取得した屋内測位の時刻
     */
    private long lastIndoorTime = -1;

    /**
     * PENDINGタイムアウト用の時刻
     */
    private long pendingSince = -1;

    /**
     * リージョンにいるかどうか
     */
    private boolean insideRegion = false;

    /* 屋内測位からのraw位置変化測定用*/
    private IALocation lastIALocation;

    /* 直前の移動時刻（移動停止時にリセットとしての利用を兼ねる）（初期値は1） */
    private long lastMovedTime = 1;

    // 設定ファイル読み込みのリトライ回数
    private int retryCount = 0;

    // 設定ファイル読み込みのリトライの発火時間
    private long lastRetryTime = 0;

    /**
     * Receives the fixes forwarded by both paths and the area list after each successful parse.
     */
    private IconCallback locationListener;

    private LocationEventListener eventListener;

    /**
     * Created once in initProviders, stopped by setStopped and released in destroy.
     */
    private RegionMonitor regionMonitor;

    private IARegion currentRegion;
    /**
     * Replaced with the area manager's floor plans when a region of type 1 is entered; null until
     * then.
     */
    private ArrayList<IndoorFloorInfo> floorPlans;
    private IndoorProvider indoorProvider;

    public ArrayList<IndoorFloorInfo> getFloorPlans() {
        return floorPlans;
    }

    // 屋内測位用のメンバ
    private boolean indoorReady = false;

    /**
     * While disabled this reports GPS even though locationType may still hold STOP or another
     * value.
     */
    public TotalLocationType getLocationType() {
        if (!enabled) {
            return TotalLocationType.GPS;
        }
        return locationType;
    }

    /**
     * Starts as STOP and reset() puts it back; because accurate is false at that point, the next
     * platform fix turns it into GPS.
     */
    private TotalLocationType locationType = TotalLocationType.STOP;

    private StateManager stateManager;

    private String configUrl;

    /**
     * 現在いるエリアの情報
     */
    private VenueInfo currentVenue;

    /**
     * Because enabled starts false, passing false makes setEnabled return early and StateManager
     * is not told; passing true creates the region monitor and the indoor provider.
     */
    public TotalLocationController(Context ctx, boolean enabled) {

        context = ctx.getApplicationContext();
        stateManager = StateManager.getInstance();
        areaManager = new ShowCounter();

        LocationSource.init(context);
        // If initialisation fails the controller runs without a source until obtainSource
        // succeeds.
        if (LocationSource.isInitialized()) {
            locationSource = LocationSource.getInstance();
            locationSource.setListener(this);
        }
        setEnabled(enabled);
    }

    /**
     * 初期化とstart
     */
    public void setEnabled(boolean enabled) {

        // Unsupported devices are forced to disabled, so setEnabled(true) there acts like
        // setEnabled(false).
        if (!LocationUtils.isSupported()) {
            enabled = false;
        }

        // A repeated value does nothing, so providers are created and StateManager is informed
        // only on a real change.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;

        if (enabled) {
            initProviders();
        } else {
            // Disabling resets the indoor state and stops the provider but leaves the location
            // source running; stop() also stops the source.
            stopIndoorMode();
            stopIndoorProvider();
        }
        stateManager.setEnabled(context, enabled);
    }

    /**
     * 有効状態を設定し、測位を再開する.
     */
    public void reinitialize(boolean enabled) {
        setEnabled(enabled);
        // setEnabled skips StateManager when the value is unchanged, so a disabled state is pushed
        // to it again here.
        if (!this.enabled) {
            stateManager.setEnabled(context, false);
        }
        // Fetches or creates the source again, since construction may have failed to initialise
        // it, then restarts updates.
        locationSource = obtainSource();
        if (locationSource != null) {
            locationSource.start();
        }
        // Both calls act only if the current area state and enabled already allow them.
        maybeStartIndoorSession();
        startIndoorProvider();
    }

    /**
     * Registers this controller as listener as soon as a source exists; returns null if
     * initialisation keeps failing.
     */
    private LocationSource obtainSource() {
        if (locationSource == null) {
            if (LocationSource.isInitialized()) {
                locationSource = LocationSource.getInstance();
            } else {
                LocationSource.init(context);
                if (LocationSource.isInitialized()) {
                    locationSource = LocationSource.getInstance();
                }
            }
            if (locationSource != null) {
                locationSource.setListener(this);
            }
        }
        return locationSource;
    }

    /**
     * 測位停止
     */
    public void stop() {
        Logger.log("TotalLocationController", "stopUpdateLocation");

        if (locationSource != null) {
            locationSource.stop();
        }

        // 測位停止時に屋内モードと測位停止フラグを解除
        stopIndoorMode();
        stopIndoorProvider();
        // stopIndoorMode has already cleared the timers, and reset() additionally sets the type to
        // STOP.
        reset();
    }

    /**
     * 小エリア内で屋内測位が有効ならIAStartイベントを送る
     */
    private void maybeStartIndoorSession() {
        // IAStart needs enabled, a SMALL area, indoorReady set by setSignalState and an active
        // region monitor.
        if (!enabled) {
            return;
        }
        if (areaState == AreaState.SMALL && indoorReady) {
            if (regionMonitor != null && regionMonitor.isActive()) {
                sendIAStartEvent();
            }
        }
    }

    /**
     * Always passes false, so leaving indoor mode clears the stopped flag along with the region
     * monitor and timer state.
     */
    private void stopIndoorMode() {
        setStopped(false);
    }

    /**
     * Stops the region monitor if there is one, stores the flag, and clears the accuracy, timer
     * and region fields through resetState.
     */
    private void setStopped(boolean stopped) {
        if (regionMonitor != null) {
            regionMonitor.stop();
        }
        this.stopped = stopped;
        resetState();
    }

    /**
     * 小エリアまたは大エリアにいる時に屋内プロバイダを開始
     */
    private void startIndoorProvider() {
        // Runs for LARGE as well as SMALL, so the provider can start before any venue has matched.
        if (enabled && (areaState == AreaState.SMALL || areaState == AreaState.LARGE)) {
            if (indoorProvider != null) {
                indoorProvider.start();
            }
        }
    }

    private void stopIndoorProvider() {
        if (indoorProvider != null) {
            indoorProvider.stop();
        }
    }

    /**
     * indoorReady gates the 15 m accuracy check, the IAStart event and isLocationActive; the two
     * counts go to StateManager.
     */
    @Override
    public void setSignalState(boolean level, int num, int had) {
        stateManager.updateScanState(num, had);
        indoorReady = level;
    }

    @Override
    public void setScanParams(int totalWifi, int wifiLimit) {
        stateManager.updateScanState(totalWifi, wifiLimit);
    }

    /**
     * 測位取得を受けて、クライアントリスナーへと伝達
     */
    @Override
    public void a(Location location) {

        // 再度設定ファイルを読み込むかチェック
        if (retryCount > 0 && lastRetryTime > 0 &&
                System.currentTimeMillis() - lastRetryTime > 20000) {
            // A retry is due when a failed fetch left retryCount between 1 and 3 and more than 20
            // s have passed since that failure, and it also needs a stored URL and a network
            // connection. lastRetryTime is cleared first so later fixes do not start a second
            // fetch while this one runs.
            if (configUrl != null && NetworkUtils.isConnected(context)) {
                lastRetryTime = 0;
                loadConfig(configUrl);
            }
        }

        // Until the first good indoor fix, every platform fix reports GPS.
        if (!accurate) {
            setLocationType(TotalLocationType.GPS);
        } else { //屋内測位から30秒経っているなら無条件でGPSに切り替え
            // Within 30 s of the last indoor fix, the indoor type is kept unless the accuracy is
            // poor, the type is still STOP, or a pending period has run past its limit.
            if (lastIndoorTime != -1 && System.currentTimeMillis() - lastIndoorTime <= 30000) {
                if (!indoorReady && accuracy > 15) {
                    setLocationType(TotalLocationType.GPS);
                }
                else if (locationType == TotalLocationType.STOP) {
                    setLocationType(TotalLocationType.GPS);
                } else if ((locationType == TotalLocationType.IndoorAtlas
                        || locationType == TotalLocationType.PENDING) && pendingSince != -1) {
                    // The pending limit is 15 s inside a region and 5 s outside. For example, a
                    // pendingSince 6 s old falls back to GPS when insideRegion is false but stays
                    // when it is true.
                    if (insideRegion && System.currentTimeMillis() - pendingSince > 15000) {
                        setLocationType(TotalLocationType.GPS);
                    } else if (!insideRegion && System.currentTimeMillis() - pendingSince > 5000) {
                        setLocationType(TotalLocationType.GPS);
                    }
                }
            } else {
                // An indoor fix 45 s old gives GPS but keeps the indoor state. One more than 60 s
                // old also clears that state through stopIndoorMode, so accurate turns false and
                // later fixes take the first branch.
                setLocationType(TotalLocationType.GPS);
                if (lastIndoorTime != -1 && System.currentTimeMillis() - lastIndoorTime > 60000) {
                    stopIndoorMode();
                }
            }
        }

        // Listeners get the fix before it is classified, so at that moment areaState still holds
        // its previous value.
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }

        // Classification can also change currentVenue and venueId, which go to StateManager
        // together with the area state, possibly held.
        AreaState newAreaState = classifyArea(location);
        setAreaState(newAreaState);
        stateManager.setAreaState(areaState, venueId);
        stateManager.updateLocation(location);
    }

    @Override
    public void onLocationChanged(IALocation t) {
        // Every indoor fix refreshes lastIndoorTime, which keeps a() in its indoor branch for the
        // next 30 s.
        lastIndoorTime = System.currentTimeMillis();
        accuracy = (float) t.getAccuracy();
        /* 測位安定？ 1)精度が良好な値か (m)*/
        if (!indoorReady && accuracy > 15) {
            setLocationType(TotalLocationType.GPS);
        } else {
            setLocationType(TotalLocationType.IndoorAtlas);

            // A fix whose truncated accuracy equals the configured pending value starts the
            // pending timer once. Any other value ends pending, clears insideRegion and marks
            // positioning accurate.
            if ((int)t.getAccuracy() == TotalLocationConfig.getPendingAccuracy()) {
                if (pendingSince == -1) {
                    pendingSince = System.currentTimeMillis();
                }
            } else {
                insideRegion = false;
                pendingSince = -1;

                accurate = true;
            }
            // Pending fixes that arrive before the first accurate one still report GPS.
            if (!accurate) {
                setLocationType(TotalLocationType.GPS);
            }
        }
        Location l = LocationUtils.toLocation(t, "IndoorAtlas");

        // While pending, the same 15 s and 5 s limits as in a() choose between GPS and PENDING.
        if (pendingSince != -1) {
            if (insideRegion && System.currentTimeMillis() - pendingSince > 15000) {
                setLocationType(TotalLocationType.GPS);
            } else if (!insideRegion && System.currentTimeMillis() - pendingSince > 5000) {
                setLocationType(TotalLocationType.GPS);
            } else {
                    setLocationType(TotalLocationType.PENDING);
            }
        } else {


            /* 屋内測位動作中、屋内測位からの変化があるかにより直前までの動作を調査 */
            if (lastIALocation != null && accurate && (int) accuracy != TotalLocationConfig.getPendingAccuracy()) {
                // Distance is measured only between accurate, non-pending fixes; a jump of 30 m or
                // more counts as movement.
                double d = LocationUtils.distance(lastIALocation.getLatitude(),
                        lastIALocation.getLongitude(),
                        t.getLatitude(),
                        t.getLongitude());
                if (d >= 30) {
                    /* 動いたとき無条件で時刻セット */
                    lastMovedTime = System.currentTimeMillis();
                }
                // lastMovedTime 1 means no recent move. For example, a 40 m jump at t=0 gives
                // PENDING at once and for fixes before t=3 s, and the first fix at 3 s or later
                // without a new jump resets the value to 1.
                if (lastMovedTime == 1 || System.currentTimeMillis() - lastMovedTime >= 3000) {
                    /* 30m変化が3秒以上動いていないとき(直前の移動を3秒まで許容) */
                    lastMovedTime = 1;
                } else {
                    // Only IndoorAtlas is lowered to PENDING; a GPS decision made above stays.
                    if (locationType == TotalLocationType.IndoorAtlas) {
                        setLocationType(TotalLocationType.PENDING);
                    }
                }
            }
        }
        /* 次回のために保持 */
        lastIALocation = t;

        // The indoor fix is forwarded whatever type was chosen; the type itself goes only to
        // StateManager.
        if (locationListener != null) {
            locationListener.onLocationChanged(l);
        }

        stateManager.setLocationType(locationType);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onEnterRegion(IARegion l) {
        // Any region sets insideRegion, which lengthens the pending limit to 15 s; onExitRegion
        // leaves it set, and only a non-pending fix or resetState clears it.
        insideRegion = true;

        // Only regions of type 1 change currentRegion and floorPlans.
        if (l.getType() == 1) {
            this.currentRegion = l;

            String areaId = l.getId();
            floorPlans = areaManager.getFloorPlans(areaId);

        }
        stateManager.onEnterRegion(context, l, areaManager);
    }

    @Override
    public void onExitRegion(IARegion l) {
        stateManager.onExitRegion(context, l, areaManager);
    }

    /**
     * Picks the first matching venue. Small areas that match with no venue give LARGE, and no
     * matching area gives OUT; venueId keeps its old value when no venue matches.
     */
    private AreaState classifyArea(Location location) {
        AreaState newAreaState;

        if (!enabled) {
            newAreaState = AreaState.DEFAULT;
        } else {
            ArrayList<Area> smallMatched = areaManager.findAreas(location);
            if (smallMatched.size() > 0) {
                ArrayList<VenueInfo> venues = areaManager.findVenues(smallMatched, location);
                if (venues.size() > 0) {
                    currentVenue = venues.get(0);
                    venueId = currentVenue.getId();
                    newAreaState = AreaState.SMALL;
                } else {
                    newAreaState = AreaState.LARGE;
                }
            } else {
                newAreaState = AreaState.OUT;
            }
        }
        return newAreaState;
    }

    private boolean isLocationActive() {
        // Indoor positioning counts as active while indoorReady holds and the type is STOP,
        // PENDING or IndoorAtlas.
        return indoorReady && locationType != TotalLocationType.GPS;
    }

    private void setAreaState(AreaState newAreaState) {

        stateManager.setAreaExitHeld(false);
        // 状態変化時のチェック
        if (areaState == AreaState.SMALL && areaState != newAreaState && isLocationActive()) {
            stateManager.setAreaExitHeld(true);
        } else {
            areaState = newAreaState;

            // OUT, DEFAULT and LARGE stop indoor mode and the provider; SMALL runs the IAStart
            // check and the provider start again on every fix classified SMALL.
            switch (areaState) {
                case OUT:
                case DEFAULT:
                case LARGE:
                    stopIndoorMode();
                    stopIndoorProvider();
                    break;
                case SMALL:
                    maybeStartIndoorSession();
                    startIndoorProvider();
                    break;
            }
        }
    }

    public void setLocationListener(IconCallback l) {
        this.locationListener = l;
    }

    public void setEventListener(LocationEventListener l) {
        eventListener = l;
    }

    /**
     * 直近の位置を得る
     */
    protected Location getLastLocation() {
        // May initialise LocationSource as a side effect; returns null when no source can be
        // obtained.
        locationSource = obtainSource();
        if (locationSource != null) {
            return locationSource.getLastLocation();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the type changed; setting the same type again does nothing.
     */
    private boolean setLocationType(TotalLocationType l) {

        boolean isChanged = false;
        if (locationType != l) {
            isChanged = true;
            locationType = l;
        }
        return isChanged;

    }

    /**
     * 屋内状態を返す
     */
    public IndoorState getIndoorState() {
        // Without an indoor provider, as before the first enabling, the state is UNDEFINED.
        if (indoorProvider != null) {
            return indoorProvider.getIndoorState();
        }
        return IndoorState.UNDEFINED;
    }

    private void reset() {
        setLocationType(TotalLocationType.STOP);
        resetState();
    }

    /**
     * Restores the start values of 30 m accuracy, -1 timers, not accurate and outside any region;
     * lastIALocation and lastMovedTime are kept.
     */
    private void resetState() {
        accurate = false;
        lastIndoorTime = -1;
        insideRegion = false;
        accuracy = 30;
        pendingSince = -1;
    }

    /**
     * Creates each provider at most once, so toggling enabled reuses the same instances.
     */
    private synchronized void initProviders() {
        if (regionMonitor == null) {
            regionMonitor = new RegionMonitor(context);
            regionMonitor.setListener(this);
        }

        if (indoorProvider == null) {
            indoorProvider = new IndoorProvider(context);
            indoorProvider.setListener(this);
        }

    }

    /**
     * stop() runs first, so the source, indoor mode and provider are stopped before the region
     * monitor is released.
     */
    public void destroy() {
        stop();
        if (regionMonitor != null) {
            regionMonitor.release();
        }
    }

    /**
     * With no URL the cache's default config is parsed. With a URL a cached copy is parsed, or
     * else the config is fetched and parsed later in onConfigLoaded. The URL is kept for retries
     * from a().
     */
    public void loadConfig(String url) {
        configUrl = url;
        JSONObject configJson = null;

        if (url != null) {
            configJson = ConfigCache.load(context, url);
            if (configJson == null) {
                fetchConfig(configUrl);
            } else {
                parseConfig(configJson);
            }
        } else {
            configJson = ConfigCache.loadDefault(context);
            parseConfig(configJson);
        }
    }

    private void fetchConfig(String url) {
        ConfigRequest request = new ConfigRequest();
        try {
            // ConfigRequest calls onConfigLoaded back; a malformed URL is only logged and
            // schedules no retry.
            request.request(url, this);

        } catch (MalformedURLException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onConfigLoaded(String url, Object result) {
        // A null result fails parsing through the caught NullPointerException and counts as a
        // failure.
        JSONObject configJson = (JSONObject) result;

        if (parseConfig(configJson)) {
            // Only configs that parse are cached, so a failed URL is fetched again on the next
            // retry.
            ConfigCache.save(context, url, configJson);
            // 成功時にretry処理をクリアする
            retryCount = -1;
            lastRetryTime = 0;

        } else {
            Logger.logError("TotalLocation\u7528\u8a2d\u5b9aJSON\u30d5\u30a1\u30a4\u30eb\u306e\u30ea\u30af\u30a8\u30b9\u30c8\u5931\u6557");
            // Counts retries: a first failure at 0 becomes 1, later failures make it 2 and 3, and
            // a failure at 3 sets -1, which a() treats as no more retries. A -1 left by an earlier
            // success also stays -1.
            if (retryCount < 0 || retryCount >= 3) {
                retryCount = -1;
            } else {
                retryCount++;
            }
            // The failure time starts the 20 s wait that a() checks.
            lastRetryTime = System.currentTimeMillis();
        }
    }

    /**
     * Needs a Config object and an AreaInfo array. Config is applied before AreaInfo is read, so a
     * missing AreaInfo leaves the new Config in place but still reports failure.
     */
    private boolean parseConfig(JSONObject jo) {
        boolean success = false;
        try {
            // Config
            JSONObject config = jo.getJSONObject("Config");
            TotalLocationConfig.load(config);

            // AreaInfo
            JSONArray areaInfo = jo.getJSONArray("AreaInfo");
            areaManager.loadAreas(areaInfo);
            if (locationListener != null) {
                locationListener.onAreasLoaded(areaManager.getAreas());
            }
            success = true;
        } catch (JSONException e) {
            Logger.logException(e);
        } catch (NullPointerException npe) {
            Logger.logMessage("\u8a2d\u5b9a\u7528JSON\u306e\u8aad\u307f\u8fbc\u307f\u5931\u6557");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return success;
    }

    public ArrayList<IndoorFloorInfo> getAreas() {
        return areaManager.getAreas();
    }

    private void sendIAStartEvent() {
        // The time is sent as whole seconds since the epoch.
        long time = System.currentTimeMillis() / 1000;
        String timeString = String.valueOf(time);
        if (currentVenue != null) {
            // Uses getVenueId(), not the getId() value kept in the venueId field; nothing is sent
            // without a matched venue.
            String venueId = currentVenue.getVenueId();
            HashMap<String,String> extras = new HashMap<>();
            extras.put("venueId", venueId);
            extras.put("date", timeString);
            sendEvent("IAStart", extras);
        }
    }
    private void sendEvent(String eventName, HashMap<String, String> extras) {
        // Events are dropped while no event listener is set.
        if (eventListener != null) {
        eventListener.onEvent(eventName, extras);
        }
    }

    /**
     * 現在の緯度経度の位置が、どのレベルのエリア（サービスエリア）か
     */
    enum AreaState {
        /**
         * サービスエリア外
         */
        OUT,
        /**
         * 小エリア（屋内向け追加の処理が発生）
         */
        SMALL,
        /**
         * 大エリア
         */
        LARGE,
        /**
         * デフォルト状態（位置提供を定義していない）
         */
        DEFAULT
    }

    /**
     * TotalLocationにおける測位状態
     */
    enum TotalLocationType {
        /**
         * 停止中
         */
        STOP,
        /**
         * 屋内に入ったがIndoorAtlas測位が始まる前
         */
        PENDING,
        /**
         * GPS測位
         */
        GPS,
        /**
         * IndoorAtlas測位
         */
        IndoorAtlas
    }
}
