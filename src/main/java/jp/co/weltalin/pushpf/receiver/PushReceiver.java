package jp.co.weltalin.pushpf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.pushpf.util.Logger;

/**
 * Broadcast receiver class for push notification received by FCM
 * It receives the following intent.
 * - jp.co.weltalin.pushpf.RECEIVE
 * - jp.co.weltalin.pushpf.DELETE
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * These strings must match the actions that senders set. FcmMessageService broadcasts
     * ACTION_PUSH_RECEIVE.
     */
    static final public String ACTION_PUSH_RECEIVE = "jp.co.weltalin.pushpf.RECEIVE";
    static final public String ACTION_PUSH_DELETE = "jp.co.weltalin.pushpf.DELETE";

    /**
     * Push notification received
     * Run the service subclass for handling push intent
     *
     * @param context App context
     * @param intent  Intent received
     */
    protected void onPushReceive(Context context, Intent intent) {
        Logger.info(TAG, "onPushReceive start");

        // Both paths hand the intent to the same PushService queue, which dispatches again by
        // action.
        PushService.enqueue(context, intent);

        Logger.info(TAG, "onPushReceive end");
    }

    /**
     * Push notification swiped
     * Run the service subclass for handling push intent
     *
     * @param context App context
     * @param intent  Intent received
     */
    protected void onPushDismiss(Context context, Intent intent) {
        Logger.info(TAG, "onPushDismiss start");

        // A dismissal reaches the same queue, and PushService routes it to dispatchDismiss.
        PushService.enqueue(context, intent);

        Logger.info(TAG, "onPushDismiss end");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive start");
        String action = intent.getAction();
        // Any other action is only logged and otherwise ignored.
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            Logger.info(TAG, "push receive intent.");
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            Logger.info(TAG, "push delete intent.");
            onPushDismiss(context, intent);
        }

        Logger.info(TAG, "onReceive end");
    }
}
