/*
 * Fetches update entries and picks the first one displayable for the installed app at the current
 * time. It delivers the outcome to a callback through an executor. checkInBackground starts a
 * thread running check, which calls findUpdate. findUpdate fails fast on a stored version error,
 * then gets the list and area type through the FetchConverter and scans them under a shared lock.
 * ForceUpdateExceptions reach onError directly; any other exception is wrapped as unknown with the
 * UNKNOWN area type. The class also shows and dismisses the update dialog under one fixed fragment
 * tag and sets the process-wide logger.
 */
package jp.co.weltalin.android.forceupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.Executor;

import app.forceupdate.UpdateCallback;
import app.forceupdate.dialog.UpdateDialogFragment2;
import forceupdate.fetch.FetchConverter;
import forceupdate.fetch.RemoteContentSupplier;
import forceupdate.fetch.Supplier2;
import forceupdate.fetch.UpdateInfoParser;
import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.forceupdate.vo.VersionInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;
import logging.LogManager;
import logging.Logger2;
import logging.NoOpLogger;
import android.util.Pair;

class UpdateChecker {
    /**
     * Static, so the list scan is serialized across every UpdateChecker instance.
     */
    private static final Object LOCK = new Object();
    private final Executor executor;
    UpdateInfo latestInfo = null;
    /**
     * Pairs the remote supplier with an UpdateInfoParser; fetch yields the parsed list together
     * with the area type.
     */
    private final FetchConverter<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> cache;

    /**
     * Built from the Context; it can carry an error that aborts every check, and isDisplayable
     * receives it for each entry.
     */
    private VersionInfo resultState;
    private TimeSource timeSource;

    UpdateChecker(Context context, Configuration configuration) {
        // Starts with a NoOpLogger; ForceUpdate.setChecker replaces it with the configured logger
        // afterwards.
        this(
                new RemoteContentSupplier(
                        configuration.getSource(),
                        configuration.getStore(),
                        configuration.getAreaSettings()),
                context,
                new NoOpLogger());
    }

    void checkInBackground(final UpdateCallback callback, final UpdateInfo.UpdateFilter filter) {
        // A new thread per call, so overlapping calls fetch in parallel and only the list scan is
        // locked.
        new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                check(callback, filter);
                            }
                        })
                .start();
    }

    void check(UpdateCallback callback, UpdateInfo.UpdateFilter filter) {
        final Logger2 logger = LogManager.getLogger();
        try {
            // The fetch and scan run on the worker thread; only the notification goes through the
            // executor.
            notifySuccess(callback, findUpdate(filter));
        } catch (ForceUpdateException e) {
            // NO_MATCH is logged as info, other codes as errors; the callback gets onError in both
            // cases.
            if (e.getCode() == ForceUpdateException.Code.NO_MATCH) {
                logger.logInfo("該当するアップデートはありませんでした");
            } else {
                logger.logError("アップデート情報の確認に失敗しました", e);
            }
            notifyError(callback, e);
        } catch (Exception e) {
            logger.logError("例外が発生しました", e);
            notifyError(callback, ForceUpdateException.areaType(
                    AreaType.UNKNOWN,
                    ForceUpdateException.unknown(e)
            ));
        }
    }

    private void notifyError(final UpdateCallback callback, final ForceUpdateException e) {
        // In production the executor posts to the main looper, so callbacks run on the main
        // thread.
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
    }

    private void notifySuccess(final UpdateCallback callback, final UpdateInfo updateInfo) {
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpdateAvailable(updateInfo);
                    }
                });
    }

    UpdateInfo findUpdate(UpdateInfo.UpdateFilter filter) throws ForceUpdateException {
        // A version error stops the check before any fetch.
        if (resultState.hasError()) {
            throw resultState.getError();
        }

        Pair<List<UpdateInfo>, AreaType> updateInfoWithAreaType = fetchAreaInfo();
        List<UpdateInfo> updates = updateInfoWithAreaType.first;
        AreaType areaType = updateInfoWithAreaType.second;
        // A null list is treated the same as a list with no match.
        if (updates != null) {
            UpdateInfo update = findMatchingUpdate(updates, filter);
            // Overwritten even with null when nothing matches; left unchanged when the list is
            // null.
            latestInfo = update;
            if (update != null) {
                return update;
            }
        }
        // For example, three fetched entries with none displayable give a NO_MATCH exception
        // tagged with the fetched area type, which ForceUpdate checks for GDPR.
        throw ForceUpdateException.areaType(areaType, ForceUpdateException.nomatch());
    }

    UpdateInfo findMatchingUpdate(List<UpdateInfo> updates, UpdateInfo.UpdateFilter filter) {
        synchronized (LOCK) {
            for (UpdateInfo updateInfo : updates) {
                // The first match in list order wins, and the time is read again for each entry.
                if (updateInfo.isDisplayable(resultState, timeSource.now(), filter)) {
                    return updateInfo;
                }
            }
            return null;
        }
    }

    void dismissDialog(FragmentManager fragmentManager) {
        // The same tag is used by showDialog.
        Fragment fragment = fragmentManager.findFragmentByTag("jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Dialog dialog = dialogFragment.getDialog();
            // Only a dialog that exists and is showing is dismissed; otherwise the fragment is
            // left alone.
            if (dialog != null && dialog.isShowing()) {
                dialogFragment.dismiss();
            }
        }
    }

    Pair<List<UpdateInfo>, AreaType> fetchAreaInfo() throws ForceUpdateException {
        return cache.fetch();
    }

    void showDialog(FragmentManager fragmentManager, UpdateInfo updateInfo) {
        UpdateDialogFragment2 fragment = UpdateDialogFragment2.newInstance(updateInfo);
        fragment.show(fragmentManager, "jp.co.weltalin.android.forceupdate.ForceUpdate.dialog");
    }

    /**
     * Sets the logger shared by every LogManager user, not just this instance.
     */
    void setLogger(Logger2 logger) {
        if (logger == null) {
            LogManager.setLogger(new NoOpLogger());
        } else {
            LogManager.setLogger(logger);
        }
    }

    private UpdateChecker(
            Supplier2<Pair<String, AreaType>> remoteContentSupplier, Context context, Logger2 logger) {
        // Default wiring: parser, version info from the Context, system clock and main-thread
        // executor.
        this(
                new FetchConverter<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>>(
                        remoteContentSupplier, new UpdateInfoParser()),
                new VersionInfo(context),
                logger,
                new SystemTimeSource(),
                new MainThreadExecutor());
    }

    UpdateChecker(
            FetchConverter<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> cache,
            VersionInfo version,
            Logger2 logger,
            TimeSource timeSource,
            Executor executor) {
        this.cache = cache;
        this.resultState = version;
        // Replaces the process-wide logger as a side effect of construction.
        LogManager.setLogger(logger);
        this.timeSource = timeSource;
        this.executor = executor;
    }

    private static class MainThreadExecutor implements Executor {

        private final Handler handler;

        private MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            // Posting queues the command even when the caller is already on the main thread, so it
            // runs later.
            handler.post(command);
        }
    }

    static class SystemTimeSource implements TimeSource {

        @Override
        public long now() {
            // Wall-clock milliseconds, so changing the device clock changes which entries count as
            // displayable.
            return System.currentTimeMillis();
        }
    }
}
