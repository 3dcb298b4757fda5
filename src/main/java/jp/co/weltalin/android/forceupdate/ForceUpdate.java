/*
 * Process-wide singleton that runs update checks and turns their results into dialogs on
 * FragmentActivity screens. One of the init methods must run first to create the UpdateChecker and
 * store the Configuration. register then hooks the activity lifecycle callbacks and starts a
 * check. Each check sets the LiveData to loading, runs in the background and publishes success or
 * failure. Every FragmentActivity created after registration observes that LiveData. Non-null
 * results go to handleResult, which shows the update dialog on success, or the area alert for a
 * GDPR area failure when area checks are on.
 */
package jp.co.weltalin.android.forceupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.area.AreaAlertDialogDisplayer;
import app.forceupdate.UpdateCallback;
import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.forceupdate.vo.Result;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration;

import logging.LogManager;
import logging.Logger2;
import logging.NoOpLogger;

public class ForceUpdate {
    /**
     * Kept in one static field so register can remove the same instance before adding it again.
     */
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Only a FragmentActivity has the lifecycle owner and support fragment manager
                    // the dialogs need; other activities are ignored.
                    if (activity instanceof FragmentActivity) {
                        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        // The observer is bound to the activity's lifecycle, and LiveData replays
                        // its latest value to new observers. An activity created after a success,
                        // for example after rotation, therefore receives that result too.
                        ForceUpdate.getInstance()
                                .getResult()
                                .observe(
                                        fragmentActivity,
                                        result -> handleResult(fragmentActivity, result));
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {}

                @Override
                public void onActivityResumed(Activity activity) {}

                @Override
                public void onActivityPaused(Activity activity) {}

                @Override
                public void onActivityStopped(Activity activity) {}

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                @Override
                public void onActivityDestroyed(Activity activity) {}

                // Skips null values before handing the result to the singleton.
                private static void handleResult(
                        FragmentActivity activity, Result<UpdateInfo> result) {
                    if (result != null) {
                        ForceUpdate.getInstance().handleResult(activity, result);
                    }
                }
            };
    private AvailableAreaCheckConfiguration areaCheckConfiguration;
    private UpdateChecker checker;
    /**
     * Latest check state: loading, success with an UpdateInfo, or failure with a
     * ForceUpdateException.
     */
    private final MutableLiveData<Result<UpdateInfo>> resultLiveData = new MutableLiveData<>();
    /**
     * Null until an init method runs; isStrictMode, handleResult and showAreaDialog dereference
     * it.
     */
    Configuration config;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ForceUpdate INSTANCE = new ForceUpdate();
    }

    ForceUpdate() {}

    public static ForceUpdate getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Dismisses the update dialog if it is showing.
     *
     * @param fragmentManager
     */
    void dismissDialog(FragmentManager fragmentManager) {
        // checker is null until an init method has run.
        checker.dismissDialog(fragmentManager);
    }

    /**
     * Registers the activity lifecycle callbacks to your application and starts an update check.
     * @param application
     */
    public void register(final Application application) {
        // Removing first means a second register call still leaves one callback, so results are
        // not handled twice per activity.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Starts a check with no filter.
        checkUpdate(null);
    }

    public void checkUpdate(UpdateInfo.UpdateFilter filter) {
        // setValue must run on the main thread, so checkUpdate must be called there. The callbacks
        // use postValue, which any thread may call.
        resultLiveData.setValue(Result.loading());
        checker.checkInBackground(
                new UpdateCallback() {
                    @Override
                    public void onError(ForceUpdateException exception) {
                        resultLiveData.postValue(Result.failed(exception));
                    }

                    @Override
                    public void onUpdateAvailable(UpdateInfo updateInfo) {
                        resultLiveData.postValue(Result.success(updateInfo));
                    }
                },
                filter);
    }

    public LiveData<Result<UpdateInfo>> getResult() {
        return resultLiveData;
    }

    public boolean isStrictMode() {
        // Reads config, so calling it before initialization throws NullPointerException.
        return this.config.mode == Configuration.Mode.STRICT;
    }

    void handleResult(FragmentActivity activity, Result<UpdateInfo> result) {
        // LOADING and any other state do nothing.
        switch (result.getState()) {
            case SUCCESS:
                if (result.getValue() != null) {
                    getInstance().showDialog(activity.getSupportFragmentManager(), result.getValue());
                }
                break;
            case FAILED:
                // Only failures tagged with the GDPR area type show a dialog; other failures,
                // NO_MATCH included, stay silent.
                if (config.isAreaCheckEnabled()
                        && result.getError() != null
                        && result.getError().getAreaType() == AreaType.GDPR) {
                    showAreaDialog(activity.getSupportFragmentManager());
                }
                break;
        }
    }

    /**
     * Display the update dialog.
     *
     * @param fm {@link FragmentManager}
     * @param updateInfo {@link UpdateInfo}
     */
    public void showDialog(FragmentManager fm, UpdateInfo updateInfo) {
        // Closes a showing dialog with the same tag first, so repeated successes do not stack
        // dialogs.
        dismissDialog(fm);
        checker.showDialog(fm, updateInfo);
    }

    /**
     * Display AreaCheck error message Dialog
     */
    public void showAreaDialog(FragmentManager fm) {
        // areaCheckConfiguration keeps any earlier value when a later init disables area checks,
        // so the flag is checked as well.
        if (config.isAreaCheckEnabled() && areaCheckConfiguration != null) {
            new AreaAlertDialogDisplayer()
                    .show(fm, areaCheckConfiguration.getAlertConfig());
        }
    }

    /**
     * Initialize the library with default mode
     *
     * @deprecated Use {@link #initWithConfiguration(Context, Configuration)} instead. Mode is not configurable here.
     * @param context {@link Context}
     * @param name The application's name.
     * @param logger The logger. Can be null, in which case a {@link NoOpLogger} is used.
     */
    @Deprecated
    public void initWithDefaults(Context context, String name, Logger2 logger) {
        // Passes false, which selects NORMAL mode.
        initWithOptions(context, name, logger, false);
    }

    /**
     * Initialize the library with an optional mode.
     *
     * @deprecated Use {@link #initWithConfiguration(Context, Configuration)} instead.
     * @param context {@link Context}
     * @param name The application's name.
     * @param logger The logger. Can be null, in which case a {@link NoOpLogger} is used.
     * @param strict {@code true} for {@link Configuration.Mode#STRICT} mode. Otherwise, {@link Configuration.Mode#NORMAL}
     */
    @Deprecated
    public void initWithOptions(
            Context context, String name, Logger2 logger, Boolean strict) {
        // strict is unboxed in the conditional, so it must not be null.
        initWithConfiguration(
                context,
                new Configuration.Builder(name)
                        .setLogger(logger != null ? logger : new NoOpLogger())
                        .setMode(strict ? Configuration.Mode.STRICT : Configuration.Mode.NORMAL)
                        .build());
    }

    public void initWithConfiguration(Context context, Configuration configuration) {
        // When disabled, areaCheckConfiguration is left as it was; callers guard on the flag
        // instead.
        if (!configuration.isAreaCheckEnabled()) {
            LogManager.getLogger().logInfo("Area checking is disabled.");
        } else {
            areaCheckConfiguration =
                    configuration.getAreaCheckConfiguration() != null
                            ? configuration.getAreaCheckConfiguration()
                            : new AvailableAreaCheckConfiguration(context);
        }
        // The UpdateChecker constructor installs a NoOpLogger globally, so setChecker must run
        // after it to install the configured logger. config is assigned last.
        setChecker(new UpdateChecker(context, configuration), configuration);
        config = configuration;
    }

    /**
     * Replaces the checker and installs the configuration's logger process-wide; a null logger
     * becomes a NoOpLogger.
     */
    void setChecker(UpdateChecker checker, Configuration configuration) {
        this.checker = checker;
        this.checker.setLogger(configuration.getLogger());
    }
}
