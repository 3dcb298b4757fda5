package app.approach.sensor;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.db.MapCacheHelper;
import app.deeplink.deferred.BackgroundExecutorHolder;
import app.deeplink.deferred.DeferredDataAccessor;
import app.deeplink.deferred.RequestExecutorHolder;

public class ComponentFactory {
    
    /**
     * One cached thread pool is shared by every component this factory builds.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    
    public static AppConfig createApproachClient(Context context) {
        DeferredLinkManager linkManager = createDeferredLinkManager(context);
        return new AppConfig(context, linkManager, new RequestExecutorHolder(executor));
    }
    
    public static AppInfoProvider createAppInfoProvider(Context context) {
        return new AppInfoProvider(context);
    }
    
    public static DeepLinkSensorLogger createDeepLinkLogger(Context context) {
        return new DeepLinkSensorLogger(context);
    }
    
    public static SensorHub createSensorHub(Context context) {
        MapCacheHelper cache = MapCacheHelper.getInstance(context.getApplicationContext());
        // After the first call, SensorHub ignores the cache and executor holder passed here.
        return SensorHub.getInstance(cache, new BackgroundExecutorHolder(executor));
    }
    
    public static DeferredLinkManager createDeferredLinkManager(Context context) {
        // A new DeferredDataAccessor is built on each call, but DeferredLinkManager keeps only the
        // first one it received.
        DeferredDataAccessor dataAccessor = new DeferredDataAccessor(context, executor);
        return DeferredLinkManager.getInstance(context, dataAccessor);
    }
}
