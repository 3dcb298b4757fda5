/*
 * Hosts the map screen: it sets up the window, location, storage, background work and the root
 * container fragment, and shows at most one launch-time guide or dialog. The first-run chain of
 * start guide, video guide, telemetry license and launch moves forward through the didFinish
 * callbacks, which the guide fragments call. Lifecycle callbacks come in pairs: onResume registers
 * the connectivity receiver and refreshes app info, and onPause unregisters it; onStart and onStop
 * flip the stopped flag and start or stop location updates. Location permission results from both
 * onActivityResult and onRequestPermissionsResult end in initLocationManager. Fragment stack calls
 * are passed to FragmentNavigator, and navigation fragments to NaviFragmentManager, which also
 * observes this activity's lifecycle.
 */
package jp.co.weltalin.android.apps.mic.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.AnalyticsInitializer;
import appinfo.AppInfoUtilsKt;
import app.approach.sensor.AppConfig;
import tracking.DeepLinkHandler;
import favorites.FavoriteManager;
import app.result.LoginResult;
import mapstyle.MapStyleHolder;
import mapstyle.MapStyleViewModel;
import monitor.ActivityMonitor;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import shortcut.ShortcutHandler;
import app.lifecycle2.TouchEventHandler;
import tracking.ActivityTracker;
import jp.co.weltalin.android.app.carnavi.engine.LifeCycleObservableActivity;
import jp.co.weltalin.android.app.carnavi.engine.MainActivityHolder;
import jp.co.weltalin.android.app.carnavi.engine.OnNaviService;
import jp.co.weltalin.android.app.carnavi.engine.NaviRoutingController;
import jp.co.weltalin.android.app.map.offline.OfflineMapActivity;
import jp.co.weltalin.android.app.map.offline.OfflineMapExpirationWorker;
import jp.co.weltalin.android.app.navi.lsp.activities.AppLaunchDispatcher;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.EventInfo;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TopCardIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.VideoGuide;
import jp.co.weltalin.android.app.navi.lsp.crime.CrimeWorker;
import jp.co.weltalin.android.app.navi.lsp.currentarea.CurrentAreaWorker;
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.ContainerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.OfflineMapIntroductionFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.OverlayFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.StartGuideFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TelemetryLicenseFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TopCardIntroductionFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.UpdateDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.VideoGuideFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment;
import jp.co.weltalin.android.app.navi.lsp.haas.HaasManager;
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapInstanceStateStorage;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.ReviewAppealDisplayModel;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoUpdatePolicy;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.info.UpdateDialogEntity;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.push.RemotePushManager;
import jp.co.weltalin.android.app.navi.lsp.ult.AppLaunchUltInfo;
import jp.co.weltalin.android.app.navi.lsp.ult.OpnUltSender;
import jp.co.weltalin.android.app.navi.lsp.utils.MapLoadingLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.PermissionResultChecker;
import jp.co.weltalin.android.app.navi.lsp.utils.PlayServicesUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.app.navi.lsp.worker.ClosedPlaceCheckWorker;
import jp.co.weltalin.android.app.navi.lsp.worker.ConfigWorker;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;

public class MainActivity extends LifeCycleObservableActivity {
    /**
     * Saved-state key holding the dark-mode flag captured at creation, so hasChangedTheme can tell
     * after recreation whether the theme flipped.
     */
    private static final String BUNDLE_KEY_IS_DARK = "is_dark";

    /**
     * Carries LoginResult events from onActivityResult to observers; assigned in onCreate, so
     * onActivityResult relies on onCreate having run.
     */
    private StateEventViewModel loginViewModel;

    /**
     * Dark-mode state as it was when the UI was built; compared with the current resources to
     * decide whether a recreate is needed.
     */
    private boolean isShowingDarkUiMode;
    /**
     * Set once the start guide finishes, after which checkLocationServicesExceptFirstStart no
     * longer runs the location checks.
     */
    private boolean isCheckedPermissionWhenStartGuide = false;

    /**
     * Each of these three is unsubscribed in onPause if it is still subscribed.
     */
    private final Subscription appinfoSubscription = Subscriptions.empty();
    private final Subscription configSubscription = Subscriptions.empty();
    private final Subscription recommendSubscription = Subscriptions.empty();
    /**
     * Receives user-switch broadcasts; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver userBackgroundReceiver;

    // ネットワーク有効化監視用
    private BroadcastReceiver connectivityReceiver = null;
    // ネットワーク状態フラグ
    private boolean isOffline = false;

    /**
     * Starts true and is cleared in onStart and set again in onStop, so isStopped reports true
     * before the first start and after every stop.
     */
    private boolean stopped = true;
    /**
     * Drives the first-run guides, the launch sequence and scheme intents; the guide-shown flags
     * it holds are what isShowingStartGuide reads.
     */
    final AppLaunchDispatcher appLaunchDispatcher = new AppLaunchDispatcher(this, false);
    /**
     * Consulted in registration order by dispatchTouchEvent; fragments add and remove themselves.
     */
    private final List<TouchEventHandler> fragmentTouchListeners = new ArrayList<>();
    private final ShortcutHandler shortcutHandler = new ShortcutHandler();
    // fragment managed by MainActivity itself
    private final NaviFragmentManager naviFragmentManager = new NaviFragmentManager(this);

    // fragment managed by FragmentManager of MainActivity
    private final FragmentNavigator fragmentNavigator = new FragmentNavigator(this);

    /**
     * Starts indoor positioning when the permission state allows it, and otherwise asks the
     * controller to check the location requirements again.
     */
    private void checkLocationServices() {
        final IndoorLocationController manager = IndoorLocationController.getInstance();
        if (manager.updatePermissionState(MainActivity.this)) {
            IndoorLocationController.getInstance().initIndoorAtlas(this);
        } else {
            manager.checkLocationRequirements(this);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code in the first group takes the same login-result path. Each one resets
        // the token refresh attempt and publishes a LoginResult carrying that request code, so
        // observers can tell which flow finished.
        switch (requestCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 300:
            case 401:
            case 500:
            case 503: {
                YConnectModel.getInstance().resetRefreshAttempt();
                checkLocationServicesExceptFirstStart();
                final LoginResult result = new LoginResult(requestCode, YConnectModel.getInstance().isLoggedIn(this), YConnectModel.getInstance().getYid(this));
                loginViewModel.getStateEvents().setValue(result);
                break;
            }
            // Result of the location-settings request: any result other than RESULT_OK is treated
            // as a cancelled permission request.
            case 2: {
                initLocationManager(resultCode != RESULT_OK);
                break;
            }
            default: {
                break;
            }
        }

        // Request 100 with RESULT_OK starts a route from the file path of the returned URI; other
        // codes need no handling here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:
                        NaviRoutingController.startRoute(getPath(getApplicationContext(), data.getData()));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Common end point for location permission results. When permission is usable it starts indoor
     * positioning and schedules the area and crime work; otherwise a cancelled request shows an
     * error and still fires the LocationViewModel ready trigger so startup can go on without a
     * position, and a request that was not cancelled re-checks the requirements.
     */
    private void initLocationManager(boolean onRequestLocationPermissionCanceled) {
        final IndoorLocationController manager = IndoorLocationController.getInstance();
        if (manager.updatePermissionState(MainActivity.this)) {
            IndoorLocationController.getInstance().initIndoorAtlas(this);
            CurrentAreaWorker.scheduleWork();
            CrimeWorker.scheduleNextRun();
        } else {
            // 権限要求がキャンセルされた場合はエラーを出し、現在地未取得の状態でも一旦そのままシーケンスを進める
            if (onRequestLocationPermissionCanceled) {
                ToastMessages.showLocationRequestError();
                new ViewModelProvider(this)
                        .get(LocationViewModel.class)
                        .getReadyTrigger()
                        .setValue(true);
            } else {
                manager.checkLocationRequirements(this);
            }
        }
    }

    /**
     * Runs on every resume; needs Play Services and either fine or coarse location, so coarse
     * alone is enough to start indoor positioning.
     */
    public void initLocationServicesIfGranted() {
        if (PlayServicesUtils.isPlayServicesAvailable(this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                IndoorLocationController.getInstance().initIndoorAtlas(this);
            }
        }
    }

    /**
     * Makes the status bar transparent and drawn by the app, using dark status-bar icons only in
     * light mode.
     */
    private void setTranslucentStatus() {
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        View decor = getWindow().getDecorView();
        if (!ThemeUtils.isDarkMode(getResources())) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(0);
        }

        // From API 27 the navigation bar takes the surface color, and light mode adds
        // light-navigation-bar to the existing flags with a bitwise OR so the light status bar
        // flag set above stays.
        if (Build.VERSION.SDK_INT >= 27) {
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.common_surface_ui2021));
            if (!ThemeUtils.isDarkMode(getResources())) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                // In dark mode every system UI flag is cleared.
                decor.setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Lays content out behind the system bars; the flags are set on the content view, not the
     * decor view.
     */
    private void setFullScreen() {
        final View contentView = findViewById(android.R.id.content);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Turns a picked URI into a path for route loading. A content URI is looked up through the
     * media DATA column; a file URI gives its path; anything else, or a failed lookup (including a
     * null cursor, which throws inside the try and is caught), falls back to the URI string.
     * Example: a content URI with no rows skips moveToFirst and returns the URI string.
     */
    private String getPath(Context context, Uri contentUri) {
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            final String[] projection = { MediaStore.Images.Media.DATA };
            try (Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null)) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column);
                }
            } catch (Exception e) {
                // 握りつぶす
                AppLogger2.logThrowable(e);
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return contentUri.toString();
    }

    /**
     * Returns false on a fresh start. Example: saved flag true and the current configuration light
     * gives true, so onCreate skips the launch dialogs on that recreation.
     */
    private boolean hasChangedTheme(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        final boolean isSavedStateDark = savedInstanceState.getBoolean(BUNDLE_KEY_IS_DARK, false);
        return isSavedStateDark != ThemeUtils.isDarkMode(getResources());
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ActivityMonitor.register(this);
        MapLoadingLogger.logMapLoadStart();
        super.onCreate(savedInstanceState);
        MainActivityHolder.registerMainActivity(this);
        MapInstanceStateStorage.init(this);

        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setTranslucentStatus();
        // The login view model must exist before onActivityResult can publish login results.
        loginViewModel = ViewModelProviders.of(this).get(StateEventViewModel.class);
        IndoorLocationController.getInstance().initIndoorAtlas(this);

        final Context appContext = getApplicationContext();
        FavoriteManager.init(appContext, AppLogger2::logWrappedException);

        ConfigModel.getInstance().reset();

        ScreenUtils.refreshDensity();
        IndoorLocationController.getInstance().requestBackgroundLocationPermission(this);
        AppLaunchUltInfo.INSTANCE.populateSupParams();

        // When the initial screen is launched the pending shortcut is prepared; otherwise the
        // activity is tracked.
        if (appLaunchDispatcher.launchInitialScreen()) {
            shortcutHandler.prepare();
        } else {
            ActivityTracker.track(this);
        }

        // Launch-time dialogs appear only when the start guide is not showing and the activity was
        // not recreated for a theme change. The branches are tried in order and only the first
        // match runs, so at most one guide or dialog appears per creation.
        if (!isShowingStartGuide() && !hasChangedTheme(savedInstanceState)) {
            // A launch intent carrying any URI scheme suppresses the offline map, shortcut and top
            // card introductions, which should not cover a scheme launch.
            final boolean isIntentForAppLaunch = getIntent().getScheme() != null;
            // Example: video guide not yet shown and telemetry license needed shows the video
            // guide; once it was shown but the license is still needed, the next branch shows the
            // license.
            if (!(boolean) StorageManager.readValue(VideoGuide.SHOWN) && AppLaunchDispatcher.shouldShowTelemetryLicense()) {
                appLaunchDispatcher.showVideoGuide();
            } else if (AppLaunchDispatcher.shouldShowTelemetryLicense()) {
                appLaunchDispatcher.showTelemetryLicense();
            } else if (!isIntentForAppLaunch && (boolean) StorageManager.readValue(OfflineMapIntroduction.NEED_SHOW_DIALOG)) {
                // ReviewAppealよりもオフラインマップウェルカムを優先的に表示する
                OfflineMapIntroductionFragment welcomeFragment = new OfflineMapIntroductionFragment();
                welcomeFragment.show(getSupportFragmentManager(), OfflineMapIntroductionFragment.class.getSimpleName());
            } else if (naviFragmentManager.showReviewAppealDialog(isIntentForAppLaunch)) {
                // レビューアピール表示時は他の案内を出さない
            } else if(!isIntentForAppLaunch
                && !shortcutHandler.tryHandleIntent(this, getIntent())
                && shortcutHandler.hasPendingShortcut()) {
                shortcutHandler.showPendingShortcut(this);
            } else if (!isIntentForAppLaunch
                    && (boolean) StorageManager.readValue(TopCardIntroduction.NEED_SHOW_DIALOG)) {
                TopCardIntroductionFragment welcomeFragment = new TopCardIntroductionFragment();
                welcomeFragment.show(getSupportFragmentManager(), TopCardIntroductionFragment.class.getSimpleName());
            } else if (!isIntentForAppLaunch) {
                shortcutHandler.handleIntent(this, getIntent());
            }
        }

        // True when the activity is rebuilt from saved state, in which case the offline map
        // cancelled dialog is skipped.
        final boolean isActivityResult = savedInstanceState != null;
        // The dialog's positive button opens OfflineMapActivity with DIALOG as its origin;
        // showAllowingStateLoss lets it be shown during onCreate.
        if (!isActivityResult && AppLaunchDispatcher.consumeOfflineMapDownloadRunning()) {
            Intent intent = new Intent(this, OfflineMapActivity.class);
            intent.putExtras(OfflineMapActivity.createArguments(OfflineMapActivity.From.DIALOG));
            BaseDialogFragment.PositiveButtonListener listener = () -> startActivity(intent);
            CommonDialogFragment dialogFragment = CommonDialogFragment.createDialogOfTypeWithListeners(
                    CommonDialogFragment.DialogType.OFFLINE_MAP_CANCELLED,
                    listener,
                    null
            );
            dialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        }
        setFullScreen();

        // Background jobs are scheduled on every creation, not only the first.
        CurrentAreaWorker.scheduleWork();
        CrimeWorker.scheduleNextRun();
        ConfigWorker.scheduleWork();
        ClosedPlaceCheckWorker.scheduleWork();
        OfflineMapExpirationWorker.scheduleExpirationWork();

        if (PlayServicesUtils.isPlayServicesAvailable(this)) {
            RemotePushManager.initialize();
        }

        AnalyticsInitializer.initialize(this, "", "", "");

        HaasManager.startOneTime(this);

        // The staging flag is true only when WebApi points at STAGING; HTTP logging is set to
        // BODY.
        YTransitSDKManager.initialize(ApiKeys.getClientId(), WebApi.getDirection() == WebApi.Direction.STAGING, this, YTransitSDKManager.HttpLogLevel.BODY);

        // A false login status, meaning logged out, clears the favorites; true leaves them as they
        // are. Errors are logged rather than ending the app.
        subscriptions.add(
                YConnectModel.getInstance().getLoginStatusSubject()
                        .subscribe(
                                (result) -> {
                                    if (result) {
                                        return;
                                    }
                                    FavoriteManager.reset();
                                },
                                AppLogger2::logThrowable)
        );

        // On ACTION_USER_BACKGROUND the navigation is stopped in the fragment manager and in
        // OnNaviService, the car and bicycle navigation fragments are cleared, and the activity
        // finishes.
        final IntentFilter userBackgroundFilter = new IntentFilter();
        userBackgroundFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        userBackgroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                naviFragmentManager.stopNavi();
                Intent i = new Intent(MainActivity.this, OnNaviService.class);
                i.putExtra("send", "stop_navi");
                startService(i);
                naviFragmentManager.tidyCarnaviFragment();
                naviFragmentManager.tidyBicycleNavi();
                finish();
            }
        };
        registerReceiver(userBackgroundReceiver, userBackgroundFilter);

        // The root ContainerFragment is added only on a fresh start, because after recreation the
        // FragmentManager restores it and a second add would duplicate it.
        if (savedInstanceState == null) {
            final ContainerFragment containerFragment = new ContainerFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.map_container,
                            containerFragment,
                            FragmentUtils.getFragmentName(containerFragment)
                    )
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
        // Registered after the container fragment so NaviFragmentManager follows this activity's
        // lifecycle events from here on.
        getLifecycle().addObserver(naviFragmentManager);

        // Captured at the end of creation and written out in onSaveInstanceState for the next
        // hasChangedTheme check.
        isShowingDarkUiMode = ThemeUtils.isDarkMode(getResources());

        observeMapStyle();
    }

    @Override
    public void onDestroy() {
        // A pending route search keeps a progress notification visible after the activity goes
        // away.
        if (RouteSearchManager.getInstance().isPendingRoute()) {// 経路探索中
            NotificationUtil.showProgressNotification(getString(R.string.navi_stats_bar_text), null);
        }
        // The navigation service is stopped and the user-switch receiver unregistered here,
        // pairing with their start and registration in onCreate.
        stopService(new Intent(this, OnNaviService.class));
        if (userBackgroundReceiver != null) {
            unregisterReceiver(userBackgroundReceiver);
        }
        IndoorLocationController.getInstance().stopIndoorAtlas();
        FavoriteManager.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, final KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A theme flip recreates the activity unless the car navigation fragment is on top, so
        // active navigation is not torn down; in that case the old theme stays until a later
        // recreate.
        if (needRecreateForThemeChange()) {
            boolean isNaviVisible = naviFragmentManager.getCarnaviFragment() != null && isFragmentOnTop(naviFragmentManager.getCarnaviFragment());

            if (!isNaviVisible) {
                recreate();
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back handling goes to FragmentNavigator, which calls defaultOnBackPressed when it does
        // not handle the press itself.
        fragmentNavigator.onBackPressed();
    }

    void defaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so later getIntent calls, including the scheme handling in
        // onResume, see it; unlike onCreate, both shortcut handlers and the deep-link handler run
        // on every new intent.
        setIntent(intent);
        AppConfig.from(this).handleIntent(intent);
        shortcutHandler.tryHandleIntent(this, intent);
        shortcutHandler.handleIntent(this, intent);
        DeepLinkHandler.handle(intent, getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each subscription is unsubscribed only when it is still live, and the connectivity
        // receiver is removed, to pair with registerReceiver in onResume.
        if (!appinfoSubscription.isUnsubscribed()) {
            appinfoSubscription.unsubscribe();
        }

        if (!configSubscription.isUnsubscribed()) {
            configSubscription.unsubscribe();
        }

        if (!recommendSubscription.isUnsubscribed()) {
            recommendSubscription.unsubscribe();
        }

        unregisterReceiver();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled here. An empty grant result array comes back when the
        // request was interrupted, and it is ignored.
        if (PermissionResultChecker.matches(requestCode, 0)) {
            if (grantResults.length == 0) {
                return;
            }
            // From Android R background location is requested as a separate step after the
            // foreground result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                IndoorLocationController.getInstance().requestBackgroundLocationPermission(this);
            }
            // The first entry decides the result: anything but GRANTED is treated as a cancelled
            // request.
            initLocationManager(grantResults[0] != PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bottom sheet size is recalculated whenever focus changes, once the map fragment and
        // its top card sheet exist.
        MapViewFragment mapViewFragment = getMapViewFragment();
        if (mapViewFragment != null && mapViewFragment.getTopCardBottomSheet() != null) {
            mapViewFragment.calculateBottomSheetSize();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
        // App info is refreshed when online, or offline when earlier data is already cached;
        // onAppInfoChanged itself returns at once when offline.
        if (NetworkUtils.isConnected() || AppInfoModel.getAppInfoData().getValue() != null) {
            AppInfoModel.update(this, this::onAppInfoChanged);
        }

        new ViewModelProvider(this).get(TopCardViewModel.class).refresh(this);

        initLocationServicesIfGranted();
        new OpnUltSender(getApplicationContext()).send(this);
        // High-accuracy updates start only when the permission state allows it; onStop stops them
        // unless a route is pending.
        if (IndoorLocationController.getInstance().updatePermissionState(this)) {
            IndoorLocationController.getInstance().startHighAccuracyUpdates(this);
        }

        // Scheme intents are handled only when the start guide is not showing; clearing the data
        // afterwards removes the scheme, so the same intent is not handled again on the next
        // resume and later scheme checks read false.
        if (!isShowingStartGuide()) {
            final Intent launchIntent = getIntent();
            if (launchIntent != null && launchIntent.getScheme() != null) {
                appLaunchDispatcher.handleIntent(launchIntent);
                launchIntent.setData(null);
            }
        }

        // The "send" extra comes from the navigation notification flow: "stop_service" stops the
        // navigation fragment on top, and "running_activity" asks OnNaviService to move to the
        // foreground; other values and an empty extra do nothing.
        final Intent intent = getIntent();
        final String send = intent.getStringExtra("send");
        if (TextUtils.isEmpty(send)) {
            return;
        }
        if (send.equals("stop_service")) {
            naviFragmentManager.stopNaviFragment(fragmentNavigator.getTopFragment());
        } else if (send.equals("running_activity")) {
            final Intent service = new Intent(this, OnNaviService.class);
            service.putExtra("send", "goto_foreground");
            doForegroundService(service);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the dark flag from creation, not the current theme, so a theme change after
        // creation shows up as a mismatch on recreation.
        outState.putBoolean(BUNDLE_KEY_IS_DARK, isShowingDarkUiMode);
    }

    @Override
    protected void onStart() {
        // Cleared before super.onStart so code running during the start already sees the activity
        // as not stopped.
        stopped = false;
        super.onStart();
        AppConfig.from(this).handleIntent(getIntent());
    }

    @Override
    public void onStop() {
        stopped = true;
        // While a route search is pending, positioning keeps running in the background; otherwise
        // location updates stop with the activity.
        if (RouteSearchManager.getInstance().isPendingRoute()) {// 経路探索中
            AppLogger2.logDebug("####XXX ナビ中:測位停止しない");
        } else {
            // 停止
            IndoorLocationController.getInstance().stopLocationUpdates(this);
        }
        // Pending favorite work is cancelled on every stop, route or not.
        FavoriteManager.cancelPending();
        super.onStop();
    }

    public NaviFragmentManager getNaviFragmentManager() {
        return naviFragmentManager;
    }

    // FragmentNavigator -----
    public void addFragmentTouchListener(final TouchEventHandler listener) {
        fragmentTouchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Listeners are asked in order, and the first that returns true consumes the event, so
        // neither later listeners nor the view hierarchy receive it.
        for (TouchEventHandler listener : fragmentTouchListeners) {
            if (listener.onTouchEvent(event)) {
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Nullable
    public Fragment getLastFragmentOfManager() {
        return fragmentNavigator.getTopFragment();
    }

    public FragmentNavigator getFragmentNavigator() {
        return fragmentNavigator;
    }

    public void didFinishStartGuide(final StartGuideFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Finishing the start guide marks permissions as checked, pops the guide with
        // popBackStackImmediate so the fragment below can be resumed at once, resets the review
        // appeal status, and then moves on to the video guide.
        appLaunchDispatcher.setStartGuideShown(false);
        this.isCheckedPermissionWhenStartGuide = true;
        getSupportFragmentManager().popBackStackImmediate();
        ReviewAppealDisplayModel.resetDisplayStatus();
        fragmentNavigator.resumeCurrentFragment();
        appLaunchDispatcher.showVideoGuide();
    }

    public void didFinishVideoGuide(final VideoGuideFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Unlike the start guide, this pop is asynchronous; the video guide is recorded as shown
        // in storage, so onCreate will not pick it again, and the telemetry license follows after
        // a 700 ms delay on the main looper.
        appLaunchDispatcher.setVideoGuideShown(false);
        getSupportFragmentManager().popBackStack();
        StorageManager.write(VideoGuide.SHOWN, true);
        fragmentNavigator.resumeCurrentFragment();
        // delay
        new Handler(Looper.getMainLooper()).postDelayed(appLaunchDispatcher::showTelemetryLicense, 700);
    }

    public void didFinishTelemetryLicense(final TelemetryLicenseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Last step of the first-run chain: a scheme launch skips login, otherwise the normal
        // launch runs, and the intent is then handed to the dispatcher in both cases.
        final boolean isIntentForAppLaunch = getIntent().getScheme() != null;
        if (isIntentForAppLaunch) {
            appLaunchDispatcher.startLaunchSkippingLogin();
        } else {
            appLaunchDispatcher.startLaunch();
        }
        appLaunchDispatcher.handleIntent(getIntent());
    }

    public void changeBottomSheetInitialHeight() {
        // Looks up the map fragment by container ID rather than through FragmentNavigator; it does
        // nothing when the fragment or its sheet is missing.
        final MapViewFragment mapViewFragment = (MapViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        if (mapViewFragment != null && mapViewFragment.getTopCardBottomSheet() != null) {
            mapViewFragment.getTopCardBottomSheet().setInitialHeight();
        }
    }

    public void removeFragmentTouchListener(final TouchEventHandler listener) {
        fragmentTouchListeners.remove(listener);
    }

    /**
     * スキーム起動経由のスタートガイドをキャンセル
     */
    public void didCancelStartGuideByScheme() {
        // Does nothing unless the start guide is showing; otherwise it hides the guide and
        // continues the launch without login.
        if (!isShowingStartGuide()) {
            return;
        }
        appLaunchDispatcher.setStartGuideShown(false);
        appLaunchDispatcher.startLaunchSkippingLogin();
        fragmentNavigator.resumeCurrentFragment();
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isShowingStartGuide() {
        return appLaunchDispatcher.isStartGuideShown();
    }

    // スタートガイド終了後は位置情報サービスのチェックを行わない
    public void checkLocationServicesExceptFirstStart() {
        // Once the start guide has finished, login results no longer trigger the location checks.
        if (isCheckedPermissionWhenStartGuide) {
            return;
        }
        checkLocationServices();
    }

    /**
     * Puts the top card into mode three and pops every outer fragment so the map is visible for
     * the scheme-driven card.
     */
    public void createSchemeTopCardView() {
        final TopCardViewModel topCardViewModel = new ViewModelProvider(this).get(TopCardViewModel.class);
        topCardViewModel.enterModeThree();
        fragmentNavigator.popToRoot();
    }

    /**
     * The null check makes repeated calls register one receiver at most; unregisterReceiver clears
     * the field so the next onResume registers a fresh one.
     */
    private void registerReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Only the offline-to-online change fetches app info. Example: a
                        // disconnected broadcast sets isOffline; the next connected broadcast
                        // clears it and calls ensureAppInfo; a further connected broadcast does
                        // nothing.
                        if (NetworkUtils.isConnected() && isOffline) {
                            isOffline = false;
                            AppInfoModel.ensureAppInfo();
                        } else if (!NetworkUtils.isConnected()) {
                            isOffline = true;

                        }
                    } catch (Exception e) {
                        AppLogger2.logThrowable(e);
                    }
                }
            };
            // Listens for the connectivity change broadcast action by its string name.
            registerReceiver(connectivityReceiver, new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    private void unregisterReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Runs when app info arrives while online: map style URLs are refreshed first, then an update
     * dialog is shown only when no review appeal is showing or has been shown and
     * ContainerFragment is on top. updateConfig runs before those checks, so its event logging
     * happens even when the dialog is then held back.
     */
    private void onAppInfoChanged(final AppInfoEntity info) {
        if (!NetworkUtils.isConnected()) {
            return;
        }

        onMapStyleUrlUpdate(info);

        // MAP_UPDATE_DIALOGイベントがあるか判定
        final UpdateDialogEntity updateDialogEntity = updateConfig(info);

        if (naviFragmentManager.isReviewAppealShowing()) {
            // レビューアピール表示中はアップデートダイアログ出さない
            return;
        }

        final Object readResult = StorageManager.readEnumValue(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED);
        if (ReviewAppealDisplayModel.DisplayStatus.NOT_DISPLAY != readResult) {
            // レビューアピールの表示状態が未表示以外なら出さない
            return;
        }
        if (fragmentNavigator.isNotCurrentFragmentOfClass(ContainerFragment.class)) {
            // ContainerFragment以外が最前面のときは出さない
            return;
        }

        // The dialog's positive action opens the market page for the app package, and its ID is
        // saved so the update policy can take into account that it was shown.
        if (updateDialogEntity != null) {
            UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(updateDialogEntity, () -> {
                final IntentLauncher intentLauncher = new IntentLauncher(this);
                intentLauncher.openMarket("jp.co.weltalin.android.apps.map");
            }, null);
            dialogFragment.showAllowingStateLoss(getSupportFragmentManager());
            AppInfoUpdatePolicy.getInstance().saveDialogId(updateDialogEntity.getId());
        }
    }

    /**
     * After the style URLs change, the current style is replaced with the entry of the same type,
     * so it picks up the new URLs; a null style or a THEME_MASS style is left unchanged.
     */
    private void onMapStyleUrlUpdate(@NonNull AppInfoEntity info) {
        MapStyles.updateUrls(info);

        final ViewModelProvider vmProvider = new ViewModelProvider(this);
        final MapStyleViewModel mapStyleViewModel = vmProvider.get(MapStyleViewModel.class);
        final MapStyle currentStyle = mapStyleViewModel.getMapStyle().getValue();
        if (currentStyle != null && !currentStyle.getType().equals(MapStyles.THEME_MASS.getType())) {
            mapStyleViewModel.getMapStyle().setValue(MapStyles.findByType(currentStyle.getType()));
        }
    }

    /**
     * 条件一致したらMAP_UPDATE_DIALOGイベントを返す、そうでないなら null を返す
     *
     * @param entity アプリ情報
     * @return アップデートダイアログ、ダイアログ表示しない場合は null
     */
    private UpdateDialogEntity updateConfig(@NonNull final AppInfoEntity entity) {

        // The update policy decides using the entity and the launch intent's data string. A match
        // returns the MAP_UPDATE_DIALOG event detail, cast to UpdateDialogEntity.
        final boolean isUpdateRequired = AppInfoUpdatePolicy.getInstance().shouldShowDialog(entity, getIntent().getDataString());
        if (isUpdateRequired) {
            return (UpdateDialogEntity) AppInfoUtilsKt.getEventDetail(entity, EventInfo.MAP_UPDATE_DIALOG);
        } else {
            // When no update is needed an "inevent" event with value "0" is logged through the
            // current fragment, which is cast to BaseFragment; nothing is logged when there is no
            // current fragment.
            final HashMap<String, String> emptyProp = new HashMap<>();
            emptyProp.put("inevent", "0");
            if (fragmentNavigator.getCurrentFragment() != null) {
                ((BaseFragment) fragmentNavigator.getCurrentFragment()).getCustomLoggerManager().logEvent("inevent", emptyProp, false);
            }
            return null;
        }
    }

    /**
     * Mirrors every map style change into the static MapStyleHolder for readers outside the view
     * model; the observer is bound to this activity's lifecycle.
     */
    private void observeMapStyle() {
        final ViewModelProvider vmProvider = new ViewModelProvider(this);
        final MapStyleViewModel mapStyleViewModel = vmProvider.get(MapStyleViewModel.class);
        // 現在のスタイルを保持する
        mapStyleViewModel.getMapStyle().observe(this, style -> {
            MapStyleHolder.currentStyle = style;
        });
    }

    /**
     * True when the dark mode captured at creation differs from the current resources.
     */
    boolean needRecreateForThemeChange() {
        return isShowingDarkUiMode != ThemeUtils.isDarkMode(getResources());
    }

    // Fragment Navigation ----------------------------------------

    public void backOuterFragmentAll() {
        fragmentNavigator.popToRoot();
    }

    /**
     * Pops by tag, optionally notifying the fragments of the back; the other overloads below
     * select by class, pop to the tag without notifying, or pop exclusive of the tag.
     */
    public boolean backOuterFragment(String tag, boolean notifyBack) {
        return fragmentNavigator.popBackStackByTag(tag, notifyBack);
    }

    public boolean backOuterFragmentWithoutNotify(String tag) {
        return fragmentNavigator.popBackStackToTag(tag);
    }

    public void backOuterFragmentAll(boolean animate, boolean notifyBack) {
        fragmentNavigator.popToRoot(animate, notifyBack);
    }

    /**
     * The open methods differ in how FragmentNavigator shows the fragment: add, push with a
     * transition, or switch with a transition without adding to the back stack.
     */
    public void openOuterFragment(Fragment fragment) {
        fragmentNavigator.addFragment(fragment);
    }

    public void openOuterFragmentWithTransit(Fragment fragment, int transit) {
        fragmentNavigator.pushFragment(fragment, transit);
    }

    public void openOuterFragmentWithTransitNonBack(Fragment fragment, int transit) {
        fragmentNavigator.switchFragment(fragment, transit);
    }

    /**
     * 渡されたフラグメントが自分自身かを判定
     * @param fragment 判定対象のフラグメント
     * @return true:一致
     */
    public boolean sameAsLastFragmentOnTopView(Fragment fragment) {
        return fragmentNavigator.isCurrentFragment(fragment);
    }

    /**
     * 渡されたフラグメントが自分自身かを判定
     * @param fragmentClass 判定対象のフラグメントクラス
     * @return true:一致
     */
    public boolean sameAsLastFragmentOnTopView(Class<? extends Fragment> fragmentClass) {
        return fragmentNavigator.isCurrentFragmentOfClass(fragmentClass);
    }

    public MapViewFragment getMapViewFragment() {
        return fragmentNavigator.getMapViewFragment();
    }

    /**
     * Looks up the navigation fragment by its class name used as the tag, bypassing
     * FragmentNavigator.
     */
    public Fragment getNaviFragment() {
        return getSupportFragmentManager().findFragmentByTag(NaviFragment.class.getName());
    }

    public boolean isFragmentOnTop(Fragment fragment) {
        return fragmentNavigator.isTopFragment(fragment);
    }

    public <T extends Fragment> boolean backOuterFragment(Class<T> fragmentClass, boolean notifyBack) {
        return fragmentNavigator.popBackStackByClass(fragmentClass, notifyBack);
    }

    public boolean backOuterFragment(String fragmentTag) {
        return fragmentNavigator.popBackStackExclusive(fragmentTag);
    }

    public void openOverlayFragment(OverlayFragment fragment) {
        fragmentNavigator.showOverlayFragment(fragment);
    }
    // ----- FragmentNavigator

    // ----- NaviFragment related
    public void doForegroundService(final Intent intent) {
        // From Android S a foreground service start from the background can throw
        // ForegroundServiceStartNotAllowedException; it is logged and the service is simply not
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                startForegroundService(intent);
            } catch (ForegroundServiceStartNotAllowedException e) {
                AppLogger2.logWrappedException("start foreground service on background", e);
            }
        } else {
            // Below Android S that exception class does not exist, so the start is called without
            // a catch.
            startForegroundService(intent);
        }
    }
    // ------ NaviFragment related

}
