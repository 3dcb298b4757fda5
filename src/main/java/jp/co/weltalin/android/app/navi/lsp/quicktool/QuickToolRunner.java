/*
 * Drives the quick tool notification. execute checks QuickToolState and either shows the
 * notification and then persists push times and logs events, or cancels it. run shows directly
 * from stored state. Showing and cancelling use the same BACKGROUND id.
 */
package jp.co.weltalin.android.app.navi.lsp.quicktool;

import android.app.Notification;
import android.content.Context;
import android.util.AndroidRuntimeException;

import jp.co.weltalin.android.app.navi.lsp.consts.ForegroundNotificationId;
import jp.co.weltalin.android.app.navi.lsp.exceptions.QuickToolSettingException;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

/**
 * クイックツール通知の表示と更新を行う
 */
public class QuickToolRunner {

    private final Context context;
    private final QuickToolState state;

    public QuickToolRunner(Context context, QuickToolState state) {
        this.context = context;
        this.state = state;
    }

    private static void showForegroundNotification(Notification notification) {
        NotificationUtil.postNotificationById(ForegroundNotificationId.BACKGROUND.getId(), notification);
    }

    public static void cancelForegroundNotification(Context context) {
        NotificationUtil.cancelNotification(ForegroundNotificationId.BACKGROUND.getId());
    }

    /**
     * 保存済みの状態でクイックツール通知を表示する
     * @param context Context
     */
    public static void run(Context context) {
        // Stored state has no location, so isEnabled would be false; run therefore calls show
        // instead of execute.
        QuickToolState state = QuickToolState.loadState();

        QuickToolRunner quickToolRunner = new QuickToolRunner(context, state);

        quickToolRunner.show();
    }

    public void execute() {
        AppLogger.recordMessage("CurrentAreaS_qtn_exec");
        // saveState and logEvents follow show so they use the badge flags computed for this
        // display. show catches AndroidRuntimeException, so both still run if posting failed.
        if (state.isEnabled()) {
            if (state.shouldShow()) {
                show();
                state.saveState();
                state.logEvents();
            }
        } else {
            // When disabled (no location, or the setting is off), any quick tool notification
            // under this id is cancelled.
            cancelForegroundNotification(context);
        }
    }

    public void show() {
        try {
            AppLogger.recordMessage("CurrentAreaS_qtn_show");
            // The notify flags fill the notifier's badge slots. isAvailable, which always returns
            // true, makes the notification ongoing.
            QuickToolNotifier notifier = new QuickToolNotifier(context, state.getMapStatus(), state.getRainStatus(), state.isMapNotify(), state.isRainNotify(), state.isAvailable());
            notifier.buildNotification(QuickToolRunner::showForegroundNotification);
        } catch (AndroidRuntimeException e) {
            // Failures while building or posting are logged, not rethrown.
            AppLogger2.logException(new QuickToolSettingException(e));
        }
    }
}
