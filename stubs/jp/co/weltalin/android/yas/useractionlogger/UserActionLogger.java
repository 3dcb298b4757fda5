package jp.co.weltalin.android.yas.useractionlogger;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the entry point of the user-action log SDK (it ships screen and search records to
 * an outside log store). It keeps its settings and each record it is given, in memory, and ships
 * nothing. Records given before init() are dropped.
 */
public final class UserActionLogger {
    private static final List<Map<String, Object>> records = new ArrayList<>();
    private static String appId;
    private static String service;
    private static String optType;

    private UserActionLogger() {
    }

    public static synchronized void init(Context context, String appId, Map<String, String> options) {
        UserActionLogger.appId = appId;
    }

    public static synchronized void setService(String service) {
        UserActionLogger.service = service;
    }

    public static synchronized void setOptType(String optType) {
        UserActionLogger.optType = optType;
    }

    public static void logScreen(Map<String, ?> params, String spaceId) {
        Map<String, Object> record = new HashMap<>(params);
        record.put("spaceid", spaceId);
        add("screen", record);
    }

    public static void logSearch(Map<String, ?> params) {
        add("search", new HashMap<>(params));
    }

    private static synchronized void add(String kind, Map<String, Object> record) {
        if (appId == null) {
            return;
        }
        record.put("kind", kind);
        record.put("app_id", appId);
        record.put("service", service);
        record.put("opttype", optType);
        records.add(record);
    }
}
