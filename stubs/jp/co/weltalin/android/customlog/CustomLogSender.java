package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the log SDK's sender of one screen (space id): view, click and event records get
 * the space id and the page session id (psid) of this sender and go to the CustomLogger queue.
 */
public class CustomLogSender {
    private final String spaceId;
    private final String psid;

    public CustomLogSender(Context context, String spaceId) {
        this(context, "", spaceId);
    }

    /** An empty psid gives the sender a new one. */
    public CustomLogSender(Context context, String psid, String spaceId) {
        this.spaceId = spaceId;
        this.psid = psid == null || psid.isEmpty() ? UUID.randomUUID().toString() : psid;
    }

    public String getPsid() {
        return psid;
    }

    public void logView(String eventName, CustomLogList<CustomLogMap> links, HashMap<String, String> params) {
        CustomLogMap record = record("view", eventName, params);
        record.put("links", links);
        CustomLogger.enqueue(record);
    }

    public void logClick(String eventName, String sec, String slk, String pos, HashMap<String, String> data) {
        CustomLogMap record = record("click", eventName, data);
        record.put("sec", sec);
        record.put("slk", slk);
        record.put("pos", pos);
        CustomLogger.enqueue(record);
    }

    public void logEvent(String action, HashMap<String, String> data) {
        CustomLogger.enqueue(record("event", action, data));
    }

    private CustomLogMap record(String kind, String name, HashMap<String, String> values) {
        CustomLogMap record = new CustomLogMap(values);
        record.put("kind", kind);
        record.put("name", name);
        record.put("spaceid", spaceId);
        record.put("psid", psid);
        return record;
    }
}
