package jp.co.weltalin.pushpf.register;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;

import jp.co.weltalin.pushpf.PushConfig;

import topic.TopicManager;
import topic.TopicManagerFactory;

import common.DeviceInfo;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;

/**
 * For FCM registration processes and device registration processes to PushPF.
 */
public class PushRegister {
    private static final String TAG = "PushRegister";
    private Context context = null;
    private String fcmToken;
    /**
     * This is the token fetched just before the last deleteInstanceId, and isTokenUnregistered
     * compares against it.
     */
    private String unregisteredToken;
    private FirebaseInstanceId firebaseInstanceId;
    private boolean tokenReady;
    /**
     * Every method that touches mutable state synchronizes on this lock. Java monitors are
     * reentrant, so the nested calls between these methods do not block.
     */
    private final Object lock = new Object();
    private TopicManager subscriptionClient;

    /**
     * Status flags of Push Registration process
     */
    private enum StatusCode {
        /**
         * Flag indicating getToken process
         */
        GET_TOKEN_STATUS,
        /**
         * Flag for initial push registration process
         */
        INIT_START_STATUS,
        /**
         * Flag indicating updateToken process
         */
        UPDATE_STATUS
    }

    /**
     * PushRegister constructor
     * Checks whether the context App passed to Push SDK is valid
     * Generate Token Manager instance for PushPF registration process (subscriptionClient)
     * Retrieve consumeruri already saved to preferences (previousConsumerUri)
     *
     * @param context App context, must not be null
     * @param config push SDK config parameter
     * @throws PushException PushException
     */
    public PushRegister(Context context, PushConfig config) throws PushException {
        synchronized (lock) {
            if (context == null) {
                Logger.warning(TAG, "Context must not be null.");
                throw new PushException("Context must not be null.");
            } else {
                subscriptionClient = TopicManagerFactory.create(context, config);
                if (subscriptionClient == null) {
                    throw new PushException("SubscriptionClient failed to build. Please check PushConfig.");
                }
                this.context = context;
                // The previously stored consumeruri, or an empty string if none is stored, is set
                // before any new registration happens.
                String previousConsumerUri = getStoredConsumerUri();
                subscriptionClient.setConsumerUri(previousConsumerUri);
                firebaseInstanceId = FirebaseInstanceId.getInstance();
            }
        }
    }

    /**
     * Fetch (Generate!) FCM Registration Token
     *
     * @return FCM registration token
     *
     * @throws PushException if no token could be fetched
     */
    private String fetchFcmToken() throws PushException {
        // This must not run on the main thread. The listener is added without an executor, so it
        // is delivered on the main thread and could never run while that thread waits here.
        synchronized (lock) {
            Logger.info(TAG, "getTokenFromFcm started.");
            // These are reset so that a token from an earlier call is never returned.
            fcmToken = null;
            tokenReady = false;
            firebaseInstanceId.getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    synchronized (lock) {
                        try {
                            if (task.isSuccessful()) {
                                fcmToken = task.getResult().getToken();
                            } else {
                                Logger.error(TAG, "FCM Error: getToken on listener failed.");
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "FCM Error: getToken throws unhandled exception: " + e.getMessage());
                        }
                        // This is set on success, failure and exception alike, so the waiting
                        // thread always wakes.
                        tokenReady = true;
                        lock.notify();
                    }
                }
            });
            try {
                // The loop makes a spurious wakeup wait again. lock.wait releases the lock so the
                // listener can enter.
                while (!tokenReady) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                Logger.error(TAG, "getToken Interrupted: " + e.getMessage());
            }
            if (fcmToken == null) {
                Logger.error(TAG, "FCM Error: getToken failed");
                throw new PushException("fcm.getToken failed");
            }
            Logger.debug(TAG, "Device registered.");
            Logger.verbose(TAG, "getTokenFromFcm finished.");

            return fcmToken;
        }
    }

    /**
     * Check the current the status code of Push registration for determining
     * what should be done next for Push Registration.
     *
     * @return StatusCode Status flag of Push registration
     */
    private StatusCode checkStatus() {
        synchronized (lock) {
            Integer registrationVersion = PushPreferences.getRegVersion(context);
            String previousConsumerUri = getStoredConsumerUri();
            // getRegVersion returns Integer.MIN_VALUE when nothing is saved, so a device that
            // never registered, or has no stored consumeruri, starts from scratch.
            if (registrationVersion < 0 || previousConsumerUri.equals("")) {
                Logger.info(TAG, "Registration ID initialized.");

                return StatusCode.INIT_START_STATUS;
            }
            Integer appVersion = DeviceInfo.getAppVersionCode(context);
            // The checks run in this order: first registration, then app version, then Android ID,
            // then age.
            if (!(PushPreferences.getRegVersion(context).equals(appVersion))) {
                Logger.info(TAG, "App version changed.");

                return StatusCode.UPDATE_STATUS;
            }
            String deviceId = PushPreferences.getDeviceId(context);
            if (!(deviceId.equals(DeviceInfo.getAndroidId(context)))) {
                Logger.info(TAG, "Android Device Id changed.");

                return StatusCode.UPDATE_STATUS;
            }
            long currentTime = System.currentTimeMillis();
            long previousAccessTime = PushPreferences.getAccessTime(context);
            Logger.debug(TAG, "currentTime: " + currentTime + "; previousAccessTime:" + previousAccessTime);
            final long oneDayMillisec = 1000L * 60L * 60L * 24L;
            // For example, an access time saved at 1,000,000 ms expires once the current time
            // passes 87,400,000 ms. A value of 0 means no time was ever saved.
            if (previousAccessTime + oneDayMillisec < currentTime || previousAccessTime == 0L) {
                Logger.info(TAG, "Access time expire.");

                return StatusCode.UPDATE_STATUS;
            }
            Logger.info(TAG, "Registration ID successfully fetched. No need to update.");

            return StatusCode.GET_TOKEN_STATUS;
        }
    }

    /**
     * Registration process for FCM
     * Calls function for fetching FCM registration ID (fetch function)
     * Sets consumeruri to SubscriptionClient (subscriptionClient)
     * Store the following information in device preferences:
     *     - consumeruri
     *     - App version code
     *     - androidId
     *     - Time of registration
     *
     * @throws PushException
     */
    private void registerFcm() throws PushException {
        synchronized (lock) {
            Logger.info(TAG, "registerFcm started.");
            // fetchFcmToken throws before anything is written, so a failed fetch leaves the stored
            // state unchanged.
            String newConsumerUri = fetchFcmToken();
            subscriptionClient.setConsumerUri(newConsumerUri);
            PushPreferences.setConsumerUri(context, newConsumerUri);
            PushPreferences.saveRegVersion(context);
            PushPreferences.saveDeviceId(context);
            PushPreferences.setAccessTime(context, System.currentTimeMillis());
            Logger.verbose(TAG, "registerFcm finished.");
        }
    }

    /**
     * Delete device token of FCM (deleteInstanceID)
     * The preference of registration ID will stay as the same.
     *
     * @throws PushException Includes IOException Exception
     */
    private void unregisterFcm() throws PushException {
        synchronized (lock) {
            try {
                // The token is fetched before deletion so that isTokenUnregistered can still
                // recognise it afterwards.
                unregisteredToken = fetchFcmToken();
                firebaseInstanceId.deleteInstanceId();
            }
            catch (IOException ex) {
                Logger.error(TAG, "FCM Unregister Error: " + ex.getMessage());
                throw new PushException(ex);
            }
            Logger.info(TAG, "RegistrationID has been unregistered.");
        }
    }

    /**
     *  Update the following that are already stored in device preferences:
     *     - Previous consumeruri
     *     - Time of registration
     *     - Android ID
     *     - App version code
     *  If registration process on PushPF (updateToken) is successful, the following must be updated:
     *     - consumeruri setting in the device setting
     *     - consumeruri in SubscriptionClient
     *
     * @throws PushException PushException
     */
    private void updateFcmAndPushPF() throws PushException {
        synchronized (lock) {
            Logger.info(TAG, "updateFcmAndPushPF started.");
            String previousConsumerUri = getStoredConsumerUri();
            if (previousConsumerUri.isEmpty()) {
                Logger.verbose(TAG, "Preference is empty. UpdateToken on PushPF skipped. registerFcm will be called.");

                registerFcm();
                return;
            }
            String newConsumerUri = fetchFcmToken();
            // With an unchanged token, PushPF is not called. Only the version, device ID and
            // access time are refreshed.
            if (newConsumerUri.equals(previousConsumerUri)) {
                Logger.info(TAG, "Consumeruri has not changed. UpdateToken on PushPF skipped.");
                subscriptionClient.setConsumerUri(getStoredConsumerUri());
                PushPreferences.saveRegVersion(context);
                PushPreferences.saveDeviceId(context);
                PushPreferences.setAccessTime(context, System.currentTimeMillis());
            } else {
                Logger.verbose(TAG, "Consumeruri successfully updated on FCM.");
                try {
                    subscriptionClient.updateToken(newConsumerUri, previousConsumerUri);
                    Logger.verbose(TAG, "Consumeruri has been updated on PushPF.");
                } catch (PushException e) {
                    // Without an error code there is no PushPF result to inspect, so the exception
                    // is rethrown.
                    if(e.response == null) {
                        Logger.warning(TAG, "UpdateToken failed: " + e.getMessage());
                        throw new PushException(e);
                    }
                    switch(e.response.code) {
                        // InvalidArgsError from PushPF
                        // no action is required
                        case -1005:
                            Logger.verbose(TAG, "InvalidArgsError from PushPF.");
                            break;
                        // Record already exists in PushPF
                        // no action is required
                        case -1006:
                            Logger.verbose(TAG, "Record already exists in PushPF.");
                            break;
                        // No record exists in PushPF
                        // no action is required
                        case -1009:
                            Logger.verbose(TAG, "No record exists in PushPF.");
                            break;
                        // Unexpected PushPF error
                        default:
                            Logger.warning(TAG, "PushPF updateToken error. Failed to register consumeruri.");
                            throw new PushException(e);
                    }
                }
                // This is reached only after a successful update or one of the tolerated codes.
                // Otherwise the stored consumeruri is kept.
                subscriptionClient.setConsumerUri(newConsumerUri);
                PushPreferences.setConsumerUri(context, newConsumerUri);
                PushPreferences.saveRegVersion(context);
                PushPreferences.saveDeviceId(context);
                PushPreferences.setAccessTime(context, System.currentTimeMillis());
                Logger.verbose(TAG, "updateFcmAndPushPF finished.");
            }
        }
    }

    /**
     * Returns the consumeruri which is currently stored in preferences
     *
     * @return String of consumeruri
     */
    public String getStoredConsumerUri() {
        synchronized (lock) {
            return PushPreferences.getConsumerUri(context);
        }
    }

    /**
     * Returns subscriptionClient (class in push sdk library)
     *
     * @return subscriptionClient
     */
    public TopicManager getSubscriptionClient() {
        return subscriptionClient;
    }

    /**
     * Returns whether the token is null or the one fetched by the last FCM unregistration.
     */
    public boolean isTokenUnregistered(String token) {

        synchronized (lock) {
            // A null token always counts as unregistered.
            return (token == null || token.equals(unregisteredToken));
        }
    }

    /**
     * Runs updateConsumerUri without a new consumeruri.
     */
    public void clearConsumerUri() throws PushException {
        updateConsumerUri(null);
    }

    /**
     * Push notification registration main process with manager class
     * This is an independent function that can be call outside of this class.
     *
     * @throws PushException PushException
     */
    public void updateConsumerUri(String newConsumerUri) throws PushException {
        synchronized (lock) {
            if(!DeviceInfo.isPlayServicesAvailable(context)) {
                Logger.error(TAG, "Google play services is not available.");
                throw new PushException("Google play services is not available.");
            }
            String previousConsumerUri = getStoredConsumerUri();
            // The argument is only compared here. The value that actually gets stored always comes
            // from FCM. A null argument never matches, so clearConsumerUri always goes on to the
            // status check.
            if (previousConsumerUri.equals(newConsumerUri)) {
                Logger.info(TAG, "Consumeruri has not changed. updateConsumeruri skipped.");
                return;
            }
            switch(checkStatus()) {
                case INIT_START_STATUS:
                    // The instance ID is deleted first so that registerFcm fetches a fresh token.
                    unregisterFcm();
                    registerFcm();
                    break;
                case UPDATE_STATUS:
                    updateFcmAndPushPF();
                    break;
                case GET_TOKEN_STATUS:
                    // Nothing has expired, so the client is only re-synced with the stored value.
                    subscriptionClient.setConsumerUri(getStoredConsumerUri());
                    break;
            }
        }
    }
}
