package app.approach.sensor;

import android.content.Context;
import android.content.Intent;

import java.util.Properties;

import app.deeplink.deferred.RequestExecutorHolder;

/**
 * The deep-link client of the app: one per process, made by ComponentFactory. It fetches a deferred deep
 * link, opens the deferred-link page, and reports each link Intent that opens the app.
 */
public class AppConfig {
    private static final Object lock = new Object();
    private static AppConfig instance;
    private static ServerConfig serverConfig = new ServerConfig(null);

    private final Context context;
    private final DeferredLinkManager linkManager;
    private final RequestExecutorHolder executorHolder;
    private DeepLinkSensorLogger sensorLogger;

    AppConfig(Context context, DeferredLinkManager linkManager, RequestExecutorHolder executorHolder) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.linkManager = linkManager;
        this.executorHolder = executorHolder;
    }

    /**
     * The client, with the given settings (CONFIG_KEY_APPID and the keys of ServerConfig) from now on.
     */
    public static AppConfig getInstance(Context context, Properties properties) {
        synchronized (lock) {
            serverConfig = new ServerConfig(properties);
            return from(context);
        }
    }

    /**
     * The client; the first call makes it.
     */
    public static AppConfig from(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = ComponentFactory.createApproachClient(context);
            }
            return instance;
        }
    }

    public static ServerConfig getServerConfig() {
        synchronized (lock) {
            return serverConfig;
        }
    }

    /**
     * Asks the server for a deferred deep link of this app (as the user of rawIdToken when it is not null);
     * the answer goes to callback on the request thread.
     */
    public void fetchDeepLink(String rawIdToken, int timeoutSeconds, DeepLinkCallback callback) {
        linkManager.requestDeferredLink(rawIdToken, timeoutSeconds, callback);
    }

    /**
     * Opens the deferred-link page that leads to fallbackUrl, then calls callback.
     */
    public void openDeepLink(String fallbackUrl, int timeoutSeconds, DeferredLinkCallback callback) {
        linkManager.startDeferredActivity(fallbackUrl, timeoutSeconds, context.getPackageName(), callback);
    }

    /**
     * Reports the link that opened the app, if the Intent carries one.
     */
    public void handleIntent(Intent intent) {
        synchronized (lock) {
            if (sensorLogger == null) {
                sensorLogger = ComponentFactory.createDeepLinkLogger(context);
            }
        }
        sensorLogger.handleIntent(intent, ComponentFactory.createAppInfoProvider(context));
    }
}
