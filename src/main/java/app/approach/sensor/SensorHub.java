package app.approach.sensor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.db.MapCacheHelper;
import app.deeplink.deferred.BackgroundExecutorHolder;

public class SensorHub {
    
    private MapCacheHelper storage;
    private BackgroundExecutorHolder logSink;
    private ExecutorService executor;
    
    private static SensorHub instance = null;
    
    private SensorHub(MapCacheHelper helper, BackgroundExecutorHolder executor) {
        this.storage = helper;
        this.logSink = executor;
        // Each instance owns its own single-thread executor, separate from the executor holder
        // passed in.
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    
    /**
     * Only the first call's helper and executor are kept. Arguments of later calls are ignored.
     */
    public static SensorHub getInstance(MapCacheHelper helper, BackgroundExecutorHolder executor) {
        if (instance == null) {
            instance = new SensorHub(helper, executor);
        }
        return instance;
    }
    
}
