package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the core of the page-view/click log SDK (it ships its records to an outside beacon
 * server). It keeps the configuration, the common values and the queued records in memory, and
 * flush() hands the queue to the device log instead of the server.
 */
public class CustomLogger {
    private static final String TAG = "CustomLogger";
    private static final CustomLogger INSTANCE = new CustomLogger();

    private static final Object LOCK = new Object();
    private static final Map<String, String> commonData = new HashMap<>();
    private static final List<CustomLogMap> queue = new ArrayList<>();
    private static Properties config;
    private static boolean started;

    public CustomLogger() {
    }

    public static CustomLogger getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        synchronized (LOCK) {
            return started;
        }
    }

    public void start(Context context, Properties properties) {
        synchronized (LOCK) {
            config = new Properties();
            if (properties != null) {
                config.putAll(properties);
            }
            started = true;
        }
    }

    public void setValueToCommonData(String key, String value) {
        synchronized (LOCK) {
            commonData.put(key, value);
        }
    }

    /** Sends the queued records (here: writes them to the device log) and empties the queue. */
    public void flush() {
        List<CustomLogMap> records;
        synchronized (LOCK) {
            records = new ArrayList<>(queue);
            queue.clear();
        }
        for (CustomLogMap record : records) {
            Log.d(TAG, record.toString());
        }
    }

    /** Queues one record with the common values under it; nothing is queued before start(). */
    static void enqueue(CustomLogMap record) {
        synchronized (LOCK) {
            if (!started) {
                return;
            }
            CustomLogMap full = new CustomLogMap();
            full.putAll(commonData);
            full.putAll(record);
            queue.add(full);
        }
    }
}
