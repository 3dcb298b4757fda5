/*
 * Application entry point that stores itself as a process-wide instance and then, in onCreate,
 * initializes maps, login, storage, favorites, push, config, logging and other services in a fixed
 * order. App info and config arrive through Rx streams subscribed in initConfig. App info sets the
 * favorites base URL. Each config emission feeds the favorite-map settings and the POI page URL,
 * and on an IO thread it feeds a PushNotifier update. Both config handlers ignore null config, and
 * stream errors go to AppLogger2.
 */
package jp.co.weltalin.android.app.navi.lsp.applications;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.mapbox.maps.ResourceOptionsManager;

import tracking.AppTracker;
import tracking.DeepLinkHandler;

import favorites.FavoriteManager;

import appinfo.AppInfoUtilsKt;

import components.ComponentInitializer;

import rx.schedulers.Schedulers;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.forceupdate.ForceUpdater;
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiWebFragment;
import jp.co.weltalin.android.app.navi.lsp.haas.HaasManager;
import jp.co.weltalin.android.app.navi.lsp.miffy.Miffy;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigStringExtras;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity;
import jp.co.weltalin.android.app.navi.lsp.push.RemotePushManager;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.StartupDelayUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;

import kotlin.Unit;

import maps.MapInitializer;

import launch.LaunchTask;

import solvarix.local.PushNotifier;

public class MainApplication extends Application {
    /**
     * This is assigned in onCreate, so getInstance returns null until the application has been
     * created.
     */
    private static MainApplication instance;
    private AppTracker eventTracker;
    private DeepLinkHandler sessionTracker;

    public MainApplication() {
    }

    public static MainApplication getInstance() {
        return instance;
    }

    private void initConfig() {
        AppLogger.recordMessage("App", "InitConfig");
        // Subscribing before ensureAppInfo means the handler is already attached when that call
        // runs.
        AppInfoModel.getAppInfoStream().subscribe(MainApplication::applyAppInfo, AppLogger2::logThrowable);
        AppInfoModel.ensureAppInfo();
        ConfigModel.getInstance().getConfigObservable().subscribe(this::onConfigLoaded, AppLogger2::logThrowable);
        // This second subscription to the same observable moves the push update onto
        // Schedulers.io. onConfigLoaded stays on whatever thread emits.
        ConfigModel.getInstance().getConfigObservable().observeOn(Schedulers.io()).subscribe(this::notifyConfigUpdated, AppLogger2::logThrowable);
    }

    private void initFavoriteMap(ConfigEntity config) {
        AppLogger.recordMessage("App", "InitFavoriteMap");
        // 緊急停止モード
        boolean emergencyStop = !ConfigModel.getInstance().isAvailable(config, ConfigJsonType.FAVORITEMAP, null);

        FavoriteManager.getInstance().setEmergencyStop(emergencyStop);
        FunctionEntity function = ConfigModel.findFunctionEntity(config, ConfigJsonType.FAVORITEMAP);
        if (function != null && function.getExtras() != null) {
            // Numeric extras arrive as Double, so a value of 20.0 is stored as 20. A missing key
            // or a non-number value throws here, and the Rx subscription sends that error to
            // AppLogger2.
            int maxPoiCount = ((Double) function.getExtras().get("maxPoiCount")).intValue();
            StorageManager.write(StorageKeys.FavoriteMap.MAX_COUNT, maxPoiCount);
        }

    }

    private void initPoiEndUrl(ConfigEntity config) {
        ConfigStringExtras.loadExtraString(config, ConfigJsonType.POI_END_URL, "requestUrl", MainApplication::openPoiUrl);
    }

    private void initPushManager() {
        AppLogger.recordMessage("App", "InitPushManager");
        RemotePushManager.register();
    }

    private void initYConnect() {
        YConnectModel.getInstance().initialize(this.getApplicationContext());
    }

    private static void applyAppInfo(AppInfoEntity appInfo) {
        if (appInfo != null) {
            FavoriteManager.getInstance().setBaseUrl(AppInfoUtilsKt.getAppInfoUrl(appInfo, WebApi.AppInfo.FAVORITE_V4));
        }

    }

    private void onConfigLoaded(ConfigEntity config) {
        if (config != null) {
            this.initFavoriteMap(config);
            this.initPoiEndUrl(config);
        }
    }

    private void notifyConfigUpdated(ConfigEntity config) {
        // A failed download gives null, which PushNotifier does not take (and whose error would end this subscription).
        if (config != null) {
            (new PushNotifier(this.getApplicationContext())).update(config, this.getApplicationContext());
        }
    }

    private static Unit openPoiUrl(String url) {
        // Null or empty URLs are skipped, so PoiWebFragment keeps whatever URL it already has.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            PoiWebFragment.Companion.setUrl(uri);
        }

        // Unit is returned because the method is used as a Kotlin function-type callback.
        return Unit.INSTANCE;
    }

    public String getEiCookie() {
        return CustomLoggerManager.getEICookie();
    }

    public void onCreate() {
        super.onCreate();
        // This is set first, so every initializer below that calls getInstance sees this object.
        instance = this;
        MapInitializer.init(this);
        ForceUpdater.setUp(this);
        eventTracker = new AppTracker(this);
        sessionTracker = new DeepLinkHandler(this);
        initYConnect();
        // Storage is initialized before initConfig subscribes, because initFavoriteMap writes the
        // maximum POI count through StorageManager.
        StorageManager.initialize(this);
        FavoriteManager.init(this, AppLogger2::logWrappedException);
        this.initPushManager();
        // Config handlers can fire from here on. They rely on FavoriteManager and StorageManager,
        // which are already initialized above.
        this.initConfig();
        new LaunchTask(this).execute();
        StartupDelayUtils.delayStartup(this);
        ResourceOptionsManager.Companion.getDefault(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        ComponentInitializer.instance.initialize(this);
        ThemeUtils.applyNightMode();
        SpaceLogger.initLogger();
        YJACookieLibrary.init(this, false);
        CustomLoggerManager.init(this);
        Miffy.INSTANCE.configure(this.getApplicationContext());
        HaasManager.init(this);
        // ForceUpdater is set up at the start and has its callbacks registered again as the very
        // last step, after every other initializer has run.
        ForceUpdater.reRegisterCallbacks(this);
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
