package jp.co.weltalin.pushpf.receiver;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.pushpf.PushManager;

import common.Callback2;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;

/***
 * FcmMessageService is a service of FCM for receiving and transferring.
 */
public class FcmMessageService extends FirebaseMessagingService {

    private static final String TAG = FcmMessageService.class.getSimpleName();

    /**
     * Handles push notification sent to device.
     *
     * @param remoteMessage FCM Push notification
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Logger.info(TAG, "onMessageReceived start");
        // Messages are dropped until a registration ID is stored, so nothing is broadcast before
        // registration has finished at least once.
        String registrationId = PushManager.getInstance().getRegistrationId();
        if (registrationId == null || registrationId.isEmpty()) {
            Logger.error(TAG, "consumeruri is not set. received message is ignored.");
            return;
        }
        Bundle bundle = new Bundle();
        // Each FCM data entry becomes one string extra of the broadcast, under the same key.
        Map<String, String> data = new HashMap<String, String>(remoteMessage.getData());
        for(String key: data.keySet()){
            bundle.putString(key, data.get(key));
        }
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app. The null permission
        // means receivers need no permission.
        intent.setPackage(getPackageName());
        intent.setAction(PushReceiver.ACTION_PUSH_RECEIVE);
        intent.putExtras(bundle);

        sendBroadcast(intent, null);
        Logger.info(TAG, "onMessageReceived end");
    }

    /**
     * When FCM issues a new token to the app, it calls this function.
     * if the current token reflected on PushPF is correct,
     * neither update the value in preferences nor store it on FCM.
     *
     * @param token FCM registration token
     */
    @Override
    public void onNewToken(final String token) {
        Logger.info(TAG, "onNewToken start.");
        PushManager pushManager = PushManager.getInstance();
        // A true result ends the handler here, before any registration and before the user hook.
        boolean isSkipped = pushManager.unregister(token);
        if (isSkipped) {
            Logger.info(TAG, "updateToken and onNewTokenInPushSDK have been skipped (because the token has been unregistered in updateToken)");
            return;
        }
        String registrationId = pushManager.getRegistrationId();
        // This is read before registerInBackground starts, so it reflects the state before this
        // token is registered.
        boolean isNewToken = (registrationId == null || registrationId.isEmpty());
        // A failure is only logged. Nothing here retries it.
        pushManager.registerInBackground(token, new Callback2() {
            @Override
            public void onResult(PushException e) {
                if (e != null) {
                    Logger.warning(TAG, "failed to update consumeruri on PushPF: " + e.getMessage());
                }
            }
        });
        // The user hook runs only when a registration ID already existed before this token
        // arrived.
        if (isNewToken) {
            Logger.info(TAG, "onNewTokenInPushSDK has been skipped (because the token has been unregistered in updateToken)");
        } else {
            onNewTokenInPushSDK(token);
        }
    }

    /**
     * User function executed when OnNewToken is executed in Push SDK.
     * If the user does not want to execute the user functions,
     * override onNewToken instead and conduct registration processes of FCM token.
     * <p>
     * This function can be overridden by the user.
     *
     * @param token FCM registration token
     */
    public void onNewTokenInPushSDK(final String token) {
        Logger.info(TAG, "onNewTokenInPushSDK called");
    }
}
