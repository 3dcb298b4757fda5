package jp.co.weltalin.pushpf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.Callback2;
import jp.co.weltalin.pushpf.register.PushRegister;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;
import topic.TopicManager;

/**
 * Entry point of the push SDK: registers the device with FCM and the push platform and manages
 * its topic subscriptions. Every request runs in order on one background thread, since FCM
 * registration blocks until its token arrives.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private static final PushManager instance = new PushManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PushRegister register;

    private Context context;

    private PushConfig config;

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Sets the SDK up and starts the device registration in the background.
     */
    public synchronized void initialize(Context context, PushConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        try {
            register = new PushRegister(this.context, config);
        } catch (PushException e) {
            Logger.error(TAG, "initialize failed: " + e.getMessage());
            register = null;
            return;
        }
        registerInBackground(null, null);
    }

    private synchronized PushRegister requireRegister() throws PushException {
        if (register == null) {
            throw new PushException("PushManager is not initialized.");
        }
        return register;
    }

    /**
     * The settings given to initialize, or null before it.
     */
    public synchronized PushConfig getConfig() {
        return config;
    }

    /**
     * The consumeruri under which the device is registered, or an empty string.
     */
    public synchronized String getRegistrationId() {
        return register != null ? register.getStoredConsumerUri() : "";
    }

    /**
     * True when the token is the one that the SDK itself unregistered (or null): such a token needs
     * no registration.
     */
    public synchronized boolean unregister(String token) {
        return register == null || register.isTokenUnregistered(token);
    }

    /**
     * Registers the device (again) with FCM and the push platform; the callback, if any, gets the
     * result.
     */
    public void registerInBackground(final String token, final Callback2 callback) {
        executor.execute(() -> {
            PushException error = null;
            try {
                requireRegister().updateConsumerUri(token);
            } catch (PushException e) {
                Logger.warning(TAG, "registration failed: " + e.getMessage());
                error = e;
            }
            if (callback != null) {
                callback.onResult(error);
            }
        });
    }

    public void subscribe(final String topicId) {
        executor.execute(() -> {
            try {
                requireRegister().getSubscriptionClient().subscribe(topicId);
            } catch (PushException e) {
                Logger.warning(TAG, "subscribe failed: " + e.getMessage());
            }
        });
    }

    public void unsubscribe(final String topicId) {
        executor.execute(() -> {
            try {
                requireRegister().getSubscriptionClient().unsubscribe(topicId);
            } catch (PushException e) {
                Logger.warning(TAG, "unsubscribe failed: " + e.getMessage());
            }
        });
    }

    /**
     * Replaces the subscriptions to oldTopicIds (comma separated, "%" for all) by newTopicIds with
     * the given flag. accessToken is the login token where the push platform authenticates by
     * login, else null. The callback gets the result on the main thread, where the callers set
     * their views.
     */
    public void changeTopic(final boolean subflag, final String accessToken, final String oldTopicIds,
                            final String newTopicIds, final Callback2 callback) {
        executor.execute(() -> {
            PushException error = null;
            try {
                TopicManager client = requireRegister().getSubscriptionClient();
                client.changeTopic(subflag, accessToken, oldTopicIds, newTopicIds);
            } catch (PushException e) {
                Logger.warning(TAG, "changeTopic failed: " + e.getMessage());
                error = e;
            }
            if (callback != null) {
                final PushException result = error;
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        });
    }
}
