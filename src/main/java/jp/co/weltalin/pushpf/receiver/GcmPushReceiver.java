/*
 * Forwards GCM push intents inside the app. onReceive gets the message type from the
 * GoogleCloudMessaging instance. Send-error and deleted types are only logged. A regular message
 * is re-broadcast under an app-specific action, restricted to this package and carrying the
 * original extras. The receiver ends by setting the result code to OK.
 */
package jp.co.weltalin.pushpf.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.co.weltalin.pushpf.util.Logger;

/**
 * BroadcastReceiver class used to catch GCM push notification.
 */
public class GcmPushReceiver extends BroadcastReceiver {

    /**
     * reference for log message.
     */
    private static final String TAG = GcmPushReceiver.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug(TAG, "onReceive start");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // The getMessageType() intent parameter must be the intent you received in your
        // BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        Logger.debug(TAG, "Intent action: " + intent.getAction());
        // If extras are empty, no branch runs, so nothing is logged or forwarded and only the
        // result code is set.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Logger.debug(TAG, "MESSAGE_TYPE_SEND_ERROR: " + messageType
                + ",body:" + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
            .equals(messageType)) {
                Logger.debug(TAG, "MESSAGE_TYPE_DELETED: " + messageType
                + ",body:" + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
            .equals(messageType)) {
                Logger.debug(TAG, "MESSAGE_TYPE_MESSAGE: " + messageType
                + ",body:" + extras.toString());
                // setPackage keeps delivery inside this app, and putExtras(intent) copies every
                // extra of the GCM intent, so listeners see the same keys as the push payload.
                Intent intentPostNotification = new Intent("jp.co.weltalin.pushpf.RECEIVE");
                intentPostNotification.setPackage(context.getPackageName());
                intentPostNotification.putExtras(intent);
                // Passing a null permission means receivers need no permission to get this
                // broadcast.
                context.sendBroadcast(intentPostNotification, null);
            }
        }

        // Reached for every message type, including unrecognised ones and empty extras.
        setResultCode(Activity.RESULT_OK);
        Logger.debug(TAG, "onReceive end");
    }

}
